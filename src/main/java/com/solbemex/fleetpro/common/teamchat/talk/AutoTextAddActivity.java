/*
 * Lets the user type one new predefined text. Save returns it to AutoTextActivity under
 * AUTO_TEXT_ADDED with RESULT_OK and closes. Empty input shows a toast and keeps the screen open.
 * The home button closes with RESULT_CANCELED, so nothing is added.
 */
package com.solbemex.fleetpro.common.teamchat.talk;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.type.BaseActivity;

public class AutoTextAddActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.auto_textadd);		
		Button save = (Button)findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText edit = (EditText)findViewById(R.id.autotext_edit_add);
					String str = edit.getText().toString();
					// An empty string is rejected here, so the list screen never receives a blank
					// entry.
					if (str == null || str.length() < 1) {
						Toast.makeText(AutoTextAddActivity.this, R.string.no_text_send, Toast.LENGTH_LONG).show();
					}
					else {
						FlurryLog.addLog("ACTION_ADD_PREDEFINED_TEXT");
						Intent intent = new Intent();
			            intent.putExtra(AutoTextActivity.AUTO_TEXT_ADDED, str);
			            setResult(RESULT_OK, intent);           
			            finish();
					}
				}
			});
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {		
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			return true;		
		default:
			break;		
		}
		return false;		
	}	
}
