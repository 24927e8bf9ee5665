// Stand-in for Play services tasks' Task, as the Firebase files name it, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.tasks;

public abstract class Task<T> {
}
