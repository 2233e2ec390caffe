/*
 * Shows a "what's new" screen titled with the app's version name. The close button records that
 * the news was shown, under the key from CydeRoRootActivity.getNewsShownKey, and then finishes.
 * The up arrow finishes without recording it.
 */
package com.cydero.lib;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import core.ResourceIds;
import core.SettingsHelper;

public class NewsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SettingsHelper.applyTheme(this);

		// The title is set before super.onCreate. If the package lookup throws, the failure is
		// ignored and the default title stays.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			setTitle(getText(ResourceIds.string.news) + " "
					+ packageInfo.versionName);
		} catch (Exception e) {
		}

		super.onCreate(savedInstanceState);

		ActionBar bar = getSupportActionBar();

		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setDisplayShowHomeEnabled(true);
		}

		overridePendingTransition(ResourceIds.anim.pull_in, ResourceIds.anim.pull_out);
		setContentView(ResourceIds.layout.whatsnew);
		SettingsHelper.configureSocialButtons(findViewById(ResourceIds.id.buttons));

		Button okButton = (Button) findViewById(ResourceIds.id.closeButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This is the only path that marks the news as shown.
				SettingsHelper.putBoolean(NewsActivity.this,
						CydeRoRootActivity.getNewsShownKey(NewsActivity.this), true);
				NewsActivity.this.finish();
			}
		});

		SettingsHelper.setupContentView(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The up arrow closes the screen without setting the news-shown flag, unlike the close
		// button.
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		overridePendingTransition(ResourceIds.anim.pull_back_in, ResourceIds.anim.pull_back_out);
		super.onPause();
	}

}
