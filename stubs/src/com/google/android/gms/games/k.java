// Stand-in for Play Games' GamesMetadataClient (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games;

public class k {
}
