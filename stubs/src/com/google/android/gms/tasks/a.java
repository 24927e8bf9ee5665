// Stand-in for Play services tasks' Continuation (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.tasks;

public interface a<TR, TC> {
    TC a(g<TR> task) throws Exception;
}
