/*
 * Shows the main settings menu. Each row starts another settings activity, the privacy row opens a
 * web page through AppSettings, and the info row shows a dialog with the app's version. In that
 * dialog, tapping the cydero view plays an ExplosionField effect on it and closes the dialog.
 */
package com.cydero.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cydero.pro.R;

import tyrantgit.explosionfield.ExplosionField;

import x.AppStartup;
import common.AppSettings;
import androidx.appcompat.app.AlertDialog;

public class CydeRoSettingsActivity extends AppCompatActivity {
	
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {        
        AppSettings.applyTheme(this);        
     
        // The enter transition is set before super.onCreate, and onPause sets the matching exit
        // transition.
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
       
        super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);
		
		AppSettings.initContentToolbar(findViewById(android.R.id.content), this, getTitle());

		AppSettings.configureWindow(this);
		
		findViewById(R.id.common_settings).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(CydeRoSettingsActivity.this, CydeRoCommonSettingsActivity.class));				
			}
		});
		
		findViewById(R.id.use_screen_led).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(CydeRoSettingsActivity.this, CydeRoScreenLEDSettingsActivity.class));				
			}
		});

        findViewById(R.id.nightmode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(CydeRoSettingsActivity.this, CydeRoNightModePreferenceActivity.class));
            }
        });
		
		findViewById(R.id.extras).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(CydeRoSettingsActivity.this, CydeRoExtrasActivity.class));				
			}
		});
		
		findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				AppSettings.openUrl(CydeRoSettingsActivity.this, "https://blog.example/privacy-policy-led-blinker" );				
			}
		}); 
		
		findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Any exception in this block, such as a failed package lookup, ends the handler
				// silently, so no dialog appears.
				try{
					AppStartup.init(getBaseContext());	        		
				    
				    PackageManager manager = CydeRoSettingsActivity.this.getPackageManager();
				    // Flags of 0 request only basic package data, which includes the versionName
				    // and versionCode shown in the message.
				    PackageInfo info = manager.getPackageInfo(CydeRoSettingsActivity.this.getPackageName(), 0);
				    String version = info.versionName;

				    View infoLayout = getLayoutInflater().inflate(R.layout.infopreferencetext, null);
	        	    
	        		// The dialog is created here but shown only at the end, after the optional
	        		// explosion handler is attached, so that handler can dismiss it.
	        		final AlertDialog ad = new AlertDialog.Builder(CydeRoSettingsActivity.this)
	        			.setTitle(getString(R.string.led_blinker_app_name))
	        			.setView(infoLayout)
	        			.setMessage(getString(R.string.info) + "\nVersion: " + version + "\nCode: " + info.versionCode + "\n")
	        			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {				
	    					@Override
	    					public void onClick(DialogInterface dialogx, int which) {
	    						if (dialogx != null)
	    							dialogx.dismiss();
	    					}
	    				}).create();
	        		
	        		View cydeRoView;
		            final ExplosionField explosionField;
		            // This inner try lets the dialog still show, without the tap handler, if
		            // attaching the effect fails.
		            try{
				        explosionField = ExplosionField.attach2Window(CydeRoSettingsActivity.this);
				        cydeRoView = infoLayout.findViewById(R.id.cydero);
				        cydeRoView.setOnClickListener(new View.OnClickListener() {				
							@Override
							public void onClick(View v) {
								try{
							        explosionField.explode(v);
							        ad.dismiss();
							        // Clearing the listener stops a second tap from starting the
							        // effect or dismissing again.
							        v.setOnClickListener(null);
								}catch(Exception e){}
							}
						});
		            }catch(Exception e){}
	        		
	        		ad.show();
	        	}catch(Exception e){}			
			}
		});				
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case android.R.id.home:
	        	finish();
	            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onPause() {    	
    	overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause(); 
    }
}
