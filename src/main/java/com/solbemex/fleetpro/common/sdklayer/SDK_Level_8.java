/*
 * Repeats SDK_Level_7's zoom reset and fixed 90-degree rotation, and inherits its false answers
 * for preview quality and front camera.
 */
package com.solbemex.fleetpro.common.sdklayer;

import android.hardware.Camera;

public class SDK_Level_8 extends SDK_Level_7
{

    @Override
    public void setCameraZoom(Camera.Parameters parameters)
    {
        if(parameters.isZoomSupported())
        {
            parameters.setZoom(0);
        }
    }
	
	@Override
	public void setCameraDisplayOrientation(Camera camera)
	{
		camera.setDisplayOrientation(90);
	}

}
