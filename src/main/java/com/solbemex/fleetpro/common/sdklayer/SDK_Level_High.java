/*
 * Camera helper used for newer API levels and as the fallback when no level class loads. It
 * reports a good preview and front-camera support, and sets the display orientation from the top
 * activity's screen rotation and the chosen camera's mounting angle.
 */
package com.solbemex.fleetpro.common.sdklayer;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.view.Surface;

import com.solbemex.fleetpro.common.MobileNowApp;

public class SDK_Level_High extends SDK_Level_8 {

    @Override
    public void setCameraDisplayOrientation(Camera camera) {
        int degrees = 0;
        int result;
        Activity activity = (Activity) MobileNowApp.getInstance()
                .getTopActivity();
        // With no top activity the orientation is left as it was.
        if (activity != null) {
            switch (activity.getWindowManager().getDefaultDisplay()
                    .getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            }
            int cameraFacing = 0;
            // 0--back
            CameraInfo info = new CameraInfo();
            // Keeps the last index whose facing is 0 (back); if none matches, index 0 is used.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == 0) {
                    cameraFacing = i;
                }
            }
            CameraInfo info2 = new CameraInfo();
            Camera.getCameraInfo(cameraFacing, info2);
            // Worked example: a back camera at 90 with the screen at ROTATION_90 gives
            // (90-90+360)%360 = 0; a front camera at 270 with ROTATION_0 gives 270, then
            // (360-270)%360 = 90, which mirrors the front view.
            if (info2.facing == CameraInfo.CAMERA_FACING_FRONT) {
                result = (info2.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                result = (info2.orientation - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(result);

        }
    }

    @Override
    public boolean isGoodCameraPreview() {
        return true;
    }

    @Override
    public boolean isSupportFrontCamera() {
        return true;
    }
}
