/*
 * Camera helper for the lowest level: it resets zoom to 0 when zoom is supported, fixes the
 * display rotation at 90 degrees, and reports neither a good preview nor a front camera.
 */
package com.solbemex.fleetpro.common.sdklayer;

import android.hardware.Camera;

public class SDK_Level_7 implements SDK_Level {
    private static final String TAG = "SDK_Level_7";

    @Override
    public void setCameraZoom(Camera.Parameters parameters) {
        if (parameters.isZoomSupported()) {
            parameters.setZoom(0);
        }
    }

    public void setCameraDisplayOrientation(Camera camera) {
        camera.setDisplayOrientation(90);
    }

    @Override
    public boolean isGoodCameraPreview() {
        return false;
    }

    @Override
    public boolean isSupportFrontCamera() {
        return false;
    }
}
