/*
 * A settings screen that hosts SettingsFragment and also handles the results of the settings
 * export and import requests. The toolbar comes from AppHelper.setupToolbar, and its menu clicks
 * go through onOptionsItemSelected. An import replaces the settings only after the user confirms,
 * and the app restarts only when the import reports success.
 */
package com.cydero.activity.preferences;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.pro.R;

import common.AppHelper;
import common.SettingsFragment;

public class ExtrasActivity extends AppCompatActivity {

		@Override
		public void onActivityResult(int requestCode, int resultCode, final Intent data) {
			// The Uri returned for request code 122018 goes to exportSettings; a result with no
			// data, such as a cancelled pick, is ignored.
			if (requestCode == 122018) {
				if (data != null) {
					AppHelper.exportSettings(this, data.getData());
				}
			} else if (requestCode == 1220180) {
				if (data != null) {
					// The dialog cannot be cancelled, so only yes or no closes it, and the
					// settings are imported only on yes.
					new MaterialAlertDialogBuilder(this)
							.setMessage(getText(R.string.import_settings_question))
							.setCancelable(false)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// The app restarts only when importSettings returns true, so a
									// failed import leaves the running app as it was.
									if (AppHelper.importSettings(ExtrasActivity.this, data.getData())) {
										AppHelper.restartApp(ExtrasActivity.this);
									}
								}
							})
							.setNegativeButton(android.R.string.no, null).show();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			setContentView(R.layout.fragment);

			Toolbar myToolbar = AppHelper.setupToolbar(findViewById(android.R.id.content), this, this.getTitle());
			myToolbar.inflateMenu(R.menu.menu_test);
			// The toolbar has its menu inflated directly, so its item clicks are forwarded here to
			// share the handling in onOptionsItemSelected.
			myToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					return onOptionsItemSelected(item);
				}
			});
			AppHelper.applyTheme(this);
			super.onCreate(savedInstanceState);

			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.main_container, new SettingsFragment())
					.commit();

		}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The test item is found by comparing its title text, not its id.
		if (AppHelper.isSameTitle(item.getTitle(), getText(R.string.test))) {
			CydeRoMainActivity.launchTest(
					getPackageName(), (String) getText(R.string.led_blinker_app_name), "", this);
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			finish();
			return true;

		}
		return false;
	}
}
