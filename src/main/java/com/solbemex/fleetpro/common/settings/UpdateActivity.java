/*
 * Lets the user change their nickname and profile picture and send the change to the server. A new
 * picture is first staged as a temporary icon in UserDataManager. Camera captures are aimed at the
 * temp icon file, and gallery picks are loaded and saved as the temp icon. Leaving through back or
 * home deletes that temp icon. Submit stores the nickname locally and calls Proxyer.updateUser
 * with the shared listener, which dismisses the progress dialog and, on success, refreshes the
 * icon and own member entry before finishing.
 */
package com.solbemex.fleetpro.common.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.type.NetworkListener;
import com.solbemex.fleetpro.common.util.Util;

import org.json.JSONObject;

public class UpdateActivity extends BaseActivity
{
	/**
	 * These two codes tell camera and gallery results apart in onActivityResult, so they must stay
	 * distinct.
	 */
	public final int REQUEST_CAMERA_CODE = 1000;
	public final int REQUEST_IMAGE_CODE = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.update);
		setTitle(R.string.update_title);

		((EditText)findViewById(R.id.account)).setText(UserDataManager.getInstance().getNickname());
		((Button)findViewById(R.id.submit)).setOnClickListener(new OnClickListener()
		{
			@Override
            public void onClick(View v)
            {
				// Coverage is checked first, so nothing is changed locally while offline.
				if(Util.isOutOfCoverage())
				{
					showError(getString(R.string.no_network));
					return;
				}
				
				String new_name = ((EditText)findViewById(R.id.account)).getText().toString();
				// Names shorter than three characters are rejected; for example "ab" shows an info
				// message and sends no request.
				if(new_name == null || new_name.length() < 3)
				{
					showInfo(getString(R.string.no_user_name));
				}
				else
				{
					// The nickname is stored before the request is sent, and onFailed does not
					// undo it, so a failed update still leaves the local nickname changed.
					UserDataManager.getInstance().setNickname(new_name);
					FlurryLog.addLog("ACTION_SETTING_SET_PROFILE");
					Proxyer.getInstance().updateUser(Util.getLocalPtnString(), listener);
					// The progress dialog is not cancelable and is closed by dismiss() in both
					// listener callbacks.
					showProgress(R.string.waiting, false);
				}
            }
		});

		// Tapping anywhere on the background hides the soft keyboard.
		findViewById(R.id.root_layout).setOnClickListener(new OnClickListener()
		{
			@Override
            public void onClick(View v)
            {
				Util.hideKeySoftInput(UpdateActivity.this);
            }
		});
		
		((Button)findViewById(R.id.btn_camera)).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Util.hideKeySoftInput(UpdateActivity.this);
				final CharSequence[] items = { getString(R.string.camera), getString(R.string.gallery) };
	            AlertDialog.Builder builder = new AlertDialog.Builder(UpdateActivity.this);
	            
                builder.setTitle(R.string.select_from);
                
	            builder.setItems(items, new DialogInterface.OnClickListener()
	            {
		            @Override
		            public void onClick(DialogInterface dialog, int item)
		            {
		                // The item index is the position in items: 0 is camera and 1 is gallery.
		                switch(item)
		                {
		                	case 0:
		                	{
		                		startCamera();
		                		break;
		                	}
		                	
		                	case 1:
		                	{
		                		startImageLib();
		                		break;
		                	}
		                	
		                	default:
		                		break;
		                }
		            }
	            });
	            
	            AlertDialog alert = builder.create();
	            
                alert.show();
			}
		});
		
		
		// A temp icon left by an earlier unfinished edit wins over the saved icon. Otherwise the
		// saved icon is shown on a transparent background, or the placeholder on blue when there
		// is none.
		Bitmap usericon = UserDataManager.getInstance().getTempUserIcon();
		
	    if(usericon == null)
        {
	    	usericon = UserDataManager.getInstance().getUserIcon();
	    	
	    	if(usericon != null)
	    	{
	    		((ImageView)findViewById(R.id.update_usericon)).setBackgroundColor(Color.TRANSPARENT);
	    		((ImageView)findViewById(R.id.update_usericon)).setImageBitmap(usericon);
	    	}
	    	else
	    	{
	    		((ImageView)findViewById(R.id.update_usericon)).setBackgroundColor(getResources().getColor(R.color.contact_blue));
	    		((ImageView)findViewById(R.id.update_usericon)).setImageResource(R.drawable.no_profile_image_filler);
	    	}
        }
	    else
	    {
	    	((ImageView)findViewById(R.id.update_usericon)).setImageBitmap(usericon);
	    }
	}
	
	private void startCamera()
	{
		Util.captureImage(UpdateActivity.this,
                UserDataManager.getInstance().getTempUserIconFile(),REQUEST_CAMERA_CODE);
	}
	
	private void startImageLib()
	{
		Intent intent = new Intent();
	    intent.setType("image/*");
	    intent.setAction(Intent.ACTION_GET_CONTENT);
	    startActivityForResult(intent, REQUEST_IMAGE_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
		    case (REQUEST_CAMERA_CODE):
		    {
		    	// In Android, 0 is RESULT_CANCELED, so any other result, such as RESULT_OK (-1),
		    	// is treated as a taken photo.
		    	if(resultCode != 0)
	            {
		    		Bitmap usericon = UserDataManager.getInstance().getTempUserIcon();
	                
	                if(usericon != null)
	                {
		                // The captured bitmap is checked against its file for rotation; the temp
		                // icon and view are updated only when a bitmap comes back.
		                Bitmap new_usericon = Util.checkRotateImage(usericon, UserDataManager.getInstance().getTempUserIconFile());
		                if(new_usericon != null)
		                {
		                	UserDataManager.getInstance().saveTempUserIcon(new_usericon);
		                	((ImageView)findViewById(R.id.update_usericon)).setImageBitmap(new_usericon);
		                }
	                }
	            }
		    	
		    	break;
		    }
		    
		    case (REQUEST_IMAGE_CODE):
		    {
		    	// Same cancel rule as the camera branch; a result without data picked nothing.
		    	if(resultCode != 0 && data != null)
	            {
		    		// The picked image is loaded with a 96 by 96 size argument, and a null result
		    		// leaves the current icon unchanged.
		    		Bitmap usericon = Util.loadImage(data.getData(), 96, 96);
		    		if(usericon != null)
		    		{
		    	    	UserDataManager.getInstance().saveTempUserIcon(usericon);
		    			((ImageView)findViewById(R.id.update_usericon)).setImageBitmap(usericon);
		    		}
	            }
		    	
		    	break;
		    }
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the home item is consumed and returns true; any other item returns false.
		boolean back = false;
		
		switch (item.getItemId())
		{
		    case android.R.id.home:
		    {
		    	// The staged icon is deleted so an abandoned change is not shown the next time
		    	// onCreate reads the temp icon.
		    	UserDataManager.getInstance().deleteTempUserIcon();
		            
		    	finish();
		            
		    	back = true;
		    }
		    break;

		    default:
		    	break;
		}
		
		return back;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Back navigation applies the same cleanup as home after the default handling closes the
		// screen.
		UserDataManager.getInstance().deleteTempUserIcon();
	}
	
	NetworkListener listener = new NetworkListener()
	{
        @Override
        public void onSuccessed(String response, JSONObject json)
        {
        	dismiss();

    		// dismiss runs directly in the callback, while the refresh and finish are posted to
    		// the UI thread.
    		runOnUiThread(new Runnable()
    		{
                @Override
                public void run()
                {
                    // The stored icon and own member entry are refreshed before the screen closes.
                    UserDataManager.getInstance().updateUserIcon();
                    MemberManager.getInstance().updateSelf();

                    finish();
                }
    		});
        }

        @Override
        public void onFailed(String response, String reason)
        {
        	dismiss();
        	// On failure the screen stays open and the server's reason is shown as a short toast.
        	showToast(reason, Toast.LENGTH_SHORT);
        }
	};
}
