// Stand-in for Play Games' GameEntity, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games;

import android.net.Uri;

public final class GameEntity {
    public GameEntity(String applicationId, String displayName, String primaryCategory, String secondaryCategory,
            String description, String developerName, Uri iconImageUri, Uri hiResImageUri, Uri featuredImageUri,
            boolean playEnabledGame, boolean instanceInstalled, String instancePackageName, int gameplayAclStatus,
            int achievementTotalCount, int leaderboardCount, boolean realTimeEnabled, boolean turnBasedEnabled,
            String iconImageUrl, String hiResImageUrl, String featuredImageUrl, boolean muted,
            boolean identitySharingConfirmed, boolean snapshotsEnabled, String themeColor, boolean hasGamepadSupport) {
    }
}
