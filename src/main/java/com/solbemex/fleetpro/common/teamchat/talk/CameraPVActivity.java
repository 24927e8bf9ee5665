/*
 * Shows a full-screen camera preview, takes one photo and writes it as a JPEG to the path given in
 * the FILE_PATH_STRING extra. onResume opens the camera and picks preview and picture sizes;
 * onPause releases it. The surface callbacks attach the preview, set the preview size and focus
 * mode, and start the preview. The capture button autofocuses when possible and then takes the
 * picture. The callback decodes it at half size, rotates it, saves it and finishes with RESULT_OK;
 * the caller reads the image from the path it supplied.
 */
package com.solbemex.fleetpro.common.teamchat.talk;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.sdklayer.Device_Android;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraPVActivity extends BaseActivity implements SurfaceHolder.Callback {

	private SurfaceView		 mPreview;
	private Camera			 mCamera;
	/**
	 * Set on the first tap and never reset, so each activity instance takes at most one picture.
	 */
	private boolean          mbFinishCapture;
	public static String     FILE_PATH_STRING = "FILE_PATH_STRING";
	private String		     imagePath;
	/**
	 * Chosen in setCamera and applied in surfaceChanged, so setCamera has to run before the
	 * surface is configured.
	 */
	private Camera.Size      mPreviewSize;
	/**
	 * Written in surfaceChanged and read by the capture button to choose between autofocus and an
	 * immediate shot.
	 */
	private boolean          mbSupportAutoFocus;
	
	MyPictureCallback m_PicCallback = new MyPictureCallback();

	public class MyPictureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] bitmap, Camera camera) {
			
			// Decode at half resolution
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves each side: a 2000x1600 capture decodes to 1000x800, a
			// quarter of the pixels.
			options.inSampleSize = 2;
			Bitmap bmp = BitmapFactory.decodeByteArray(bitmap, 0,
					bitmap.length, options);
			bmp = checkRotateImage(bmp);
			File file = new File(imagePath);
			try {
				BufferedOutputStream bufferOutstream = new BufferedOutputStream(
						new FileOutputStream(file));
				try {
					// Quality 98; the stream is closed in finally even if compress or flush
					// throws.
					bmp.compress(Bitmap.CompressFormat.JPEG, 98, bufferOutstream);
					bufferOutstream.flush();
				} finally {
					bufferOutstream.close();
				}
				bmp.recycle();
				
				// The result carries no data; the image is only at imagePath.
				setResult(RESULT_OK);
				finish();
			} catch (FileNotFoundException e) {
				// A failure to open the output file shows a warning and finishes when it is
				// dismissed, with no setResult, so the caller gets RESULT_CANCELED.
				showInfo(getString(R.string.warning),
						getString(R.string.no_sdcard),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								finish();
							}
						});
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be asked for before the base class sets up the action bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		mbFinishCapture			  =  false;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		imagePath = intent.getStringExtra(FILE_PATH_STRING);
		setContentView(R.layout.cameraview);
		
		Button button = (Button) findViewById(R.id.capture_btn);
		button.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {						
				if(!mbFinishCapture) {
					mbFinishCapture = true;					
					if(mbSupportAutoFocus) {
						// The picture is taken whether or not focusing succeeded, since success is
						// not checked.
						mCamera.autoFocus(new Camera.AutoFocusCallback() {
							@Override
							public void onAutoFocus(boolean success, Camera camera) {
								mCamera.takePicture(null, null, m_PicCallback);
							}							
						});						
					}
					else {
						mCamera.takePicture(null, null, m_PicCallback);
					}
				}
			}
		});
		
		mPreview = (SurfaceView) findViewById(R.id.capture_preview);
		SurfaceHolder holder = mPreview.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		setCamera();
		SurfaceHolder holder = mPreview.getHolder();
		// If the surface is still valid from before the pause, the surface callbacks will not fire
		// again, so they are called directly to attach and configure the newly opened camera.
		if (mCamera != null && holder.getSurface().isValid()) {
			surfaceCreated(holder);
			surfaceChanged(holder, 0, mPreview.getWidth(), mPreview.getHeight());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			mCamera.release();
			// Cleared so the surface callbacks and onResume treat the camera as closed until
			// setCamera opens it again.
			mCamera = null;
		}
	}

	public void setCamera() {
		mCamera = Camera.open();

		if (mCamera != null) {
			List<Camera.Size> sizes = mCamera.getParameters().getSupportedPreviewSizes();
			List<Camera.Size> pictureSizes = mCamera.getParameters().getSupportedPictureSizes();
			if(sizes != null) {
				// Preview target is 1000x800 = 800,000 pixels; the picture target below is
				// 2000x1600 = 3,200,000 pixels.
				mPreviewSize = getOptimalSize(sizes, 1000, 800);
			}
			if(pictureSizes!=null) {
				Camera.Size size = getOptimalSize(pictureSizes, 2000, 1600);
				Camera.Parameters param = mCamera.getParameters();
				param.setPictureSize(size.width, size.height);
				mCamera.setParameters(param);
			}
		}
		Device_Android.getInstance().setCameraDisplayOrientation(mCamera);
	}

	
	/**
	 * The first pass picks the smallest size whose area is at least width*height and below
	 * 8,388,608. For a target of 800,000, with 640x480, 1280x720 and 1920x1080, it picks 1280x720
	 * (921,600). If nothing qualifies, the second pass takes the size whose area is closest to the
	 * target. For a target of 3,200,000 with 1920x1080 as the largest size, that is 1920x1080, a
	 * difference of 1,126,400.
	 */
	private Camera.Size getOptimalSize(List<Camera.Size> sizes, int width, int height) {
		
		int targetArea = width * height;
		Camera.Size size = null;
		if (sizes != null) {

			// Smallest size that covers the target area
			long bestArea = 2048 * 2048 * 2;
			for (Camera.Size tempSize : sizes) {
				if (tempSize.height * tempSize.width >= targetArea && (tempSize.width * tempSize.height) < bestArea) {
					size = tempSize;
					bestArea = tempSize.width * tempSize.height;
				}
			}

			// Otherwise the size closest to the target area
			int largeDiff = 2048 * 2048 * 2;
			if (size == null) {
				for (Camera.Size tempSize : sizes) {
					int area = Math.abs(tempSize.height * tempSize.width - targetArea);
					if (area < largeDiff) {
						largeDiff = area;
						size = tempSize;
					}
				}
			}
			Log.v("CameraPVActivity", "optimalSize.height:" + size.height + " optimalSize.width:" + size.width);
		}
		
		return size;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if(mCamera!=null) {
				mCamera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, 
			int format, int w, int h) {
		
		// Relies on mPreviewSize from setCamera, which onResume calls first.
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
		Device_Android.getInstance().setCameraZoom(parameters);
		final List<String> supportedFoucedModes = parameters.getSupportedFocusModes();
		// Auto focus is used only when the camera lists it, and the flag tells the capture button
		// whether to call autoFocus.
		if (supportedFoucedModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			mbSupportAutoFocus = true;
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		else {
			mbSupportAutoFocus = false;
		}
				
		mCamera.setParameters(parameters);
		mCamera.startPreview();
	}

	protected Bitmap checkRotateImage(Bitmap bitmap) {
		
		Matrix m = new Matrix();
		int rotation = 0;
		try {
			rotation = Util.getRotation();
		} catch (Throwable t) {

		}
		// A rotation of 0 from Util.getRotation, or an exception, which leaves rotation at 0,
		// turns the image 90 degrees; any other value turns it 270. The copy is filtered and
		// returned in place of the input.
		if (rotation == 0) {
			m.postRotate(90);
		} else {
			m.postRotate(270);
		}
		Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), m, true);
		return bm;
	}
}
