/*
 * Settings preference whose dialog shows the app name, launcher icon, an info text and the
 * installed version name, closing through its single remaining button.
 */
package com.cydero.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.cydero.pro.R;

public class InfoPreference extends DialogPreference {

	public InfoPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.infopreference);
		// A null label hides the negative button.
		setNegativeButtonText(null);

		setDialogLayoutResource(R.layout.infopreferencetext);
		setDialogTitle(context.getString(R.string.app_name));
		setDialogIcon(R.drawable.ic_launcher);

		PackageInfo packageInfo;
		try {
			// Looks up this app's own package; flags 0 is enough, since versionName comes with
			// basic package info.
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			final String version = packageInfo.versionName;
			// For version 2.1 the message reads the info text, then "Version 2.1" on its own line.
			setDialogMessage(context.getString(R.string.info) + "\nVersion " + version + "\n");
		} catch (final Exception e) {
			// Dialog message stays unset if the version can't be read
		}

	}

}
