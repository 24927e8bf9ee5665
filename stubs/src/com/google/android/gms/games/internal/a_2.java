// Stand-in for Play Games' GamesClientImpl (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.internal;

import android.content.Intent;
import android.os.Bundle;
import android.os.IInterface;
import android.view.View;
import com.google.android.gms.common.api.internal.bj;
import com.google.android.gms.games.Game;
import com.google.android.gms.games.multiplayer.realtime.d;
import com.google.android.gms.games.snapshot.Snapshot;

/**
 * Every method in this stub throws UnsupportedOperationException, and none of them reaches a games
 * service, unlike the Play Games client class, which carries out these calls. Code that runs
 * against this stub therefore fails at its first call on the client.
 */
public class a_2 implements com.google.android.gms.common.api.a.c {
    public IInterface x() {
        throw new UnsupportedOperationException("stand-in");
    }

    public int a(byte[] data, String matchId) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void d(String invitationId, int type) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void b(String invitationId, int type) {
        throw new UnsupportedOperationException("stand-in");
    }

    public Intent c(int minPlayers, int maxPlayers, boolean autoMatch) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void a(bj roomUpdate, bj roomStatus, bj messages, d config) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void c(bj roomUpdate, bj roomStatus, bj messages, d config) {
        throw new UnsupportedOperationException("stand-in");
    }

    public Integer a(bj listener, byte[] data, String roomId, String participantId) {
        throw new UnsupportedOperationException("stand-in");
    }

    public int ad() {
        throw new UnsupportedOperationException("stand-in");
    }

    public int af() {
        throw new UnsupportedOperationException("stand-in");
    }

    public Intent a(String title, boolean allowAdd, boolean allowDelete, int maxSnapshots) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void a(Snapshot snapshot) {
        throw new UnsupportedOperationException("stand-in");
    }

    public Intent I() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void c(bj listener) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void M() {
        throw new UnsupportedOperationException("stand-in");
    }

    public Intent a(int minPlayers, int maxPlayers, boolean autoMatch) {
        throw new UnsupportedOperationException("stand-in");
    }

    public int Y() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void a(String matchId) {
        throw new UnsupportedOperationException("stand-in");
    }

    public Intent ah() {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean aj() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void g(bj listener) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void al() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void a(String eventId, int increment) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void a(String id, com.google.android.gms.games.e.e_2 call) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void b(com.google.android.gms.games.e.f call) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void c(int gravity) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void a(View view) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String z() {
        throw new UnsupportedOperationException("stand-in");
    }

    public String W() {
        throw new UnsupportedOperationException("stand-in");
    }

    public Intent S() {
        throw new UnsupportedOperationException("stand-in");
    }

    public Bundle e() {
        throw new UnsupportedOperationException("stand-in");
    }

    public int U() {
        throw new UnsupportedOperationException("stand-in");
    }

    public Game D() {
        throw new UnsupportedOperationException("stand-in");
    }

    public Intent J() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void a(bj listener) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void K() {
        throw new UnsupportedOperationException("stand-in");
    }
}
