package com.solbemex.fleetpro.common.sdklayer;

import android.hardware.Camera;

/**
 * Camera behaviour for each API level, picked at runtime by Device_Android.
 */
public interface SDK_Level 
{

	/**
	 * Sets the camera zoom
	 * @return void
	 */
	public void setCameraZoom(Camera.Parameters parameters);
	
	/**
	 * setDisplayOrientation the Camera()
	 * @return void
	 */
	public void setCameraDisplayOrientation(Camera camera);
	
	/**
	 * IsGoodCameraPreview()
	 * @return boolean
	 */
	boolean isGoodCameraPreview();
	
	public boolean isSupportFrontCamera();
}
