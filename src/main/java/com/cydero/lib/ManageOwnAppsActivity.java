/*
 * Lists installed packages sorted by label and returns the tapped package's name and label to the
 * caller as the activity result. Each onResume starts a worker thread that queries the packages,
 * sorts them, builds the adapter and posts refreshTask through the handler made in onStart;
 * refreshTask attaches the adapter on the UI thread and dismisses the progress dialog.
 * installedPackages and appAdapter are shared between that thread and the UI thread. In the free
 * version a tap shows a toast instead of returning a result.
 */
package com.cydero.lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import util.AppResources;
import util.ListUtils;
import util.ProVersion;

public class ManageOwnAppsActivity extends SherlockFragmentActivity implements AdapterView.OnItemClickListener {

	PackageAdapter appAdapter;
	ListView appList;
	ProgressDialog progressDialog;
	/**
	 * Written by the loader thread; the adapter wraps this same list, so a list position in
	 * onItemClick indexes it directly.
	 */
	List<PackageInfo> installedPackages = null;

	/**
	 * Created in onStart, which runs before onResume starts the loader, so the thread has a
	 * handler bound to the UI thread to post refreshTask through.
	 */
	Handler handler;

	private void loadInstalledApps() {

		setProgressBarIndeterminateVisibility(true);

		// Stays up until refreshTask finds a non-empty package list.
		progressDialog = ProgressDialog.show(this, "", "Please wait");

		new Thread(new Runnable() {

			@Override
			public void run() {

				final PackageManager pm = getPackageManager();

				// Flags 0 asks the package manager for basic PackageInfo only; the pm local above
				// is used by the comparator to load labels.
				installedPackages = getBaseContext().getPackageManager().getInstalledPackages(0);

				try {

					Comparator<PackageInfo> cmp = new Comparator<PackageInfo>() {

						@Override
						public int compare(PackageInfo left, PackageInfo right) {

							return compareByLabel(left, right);
						}

						public int compareByLabel(PackageInfo left, PackageInfo right) {

							// Compares case-insensitively, so "alpha" and "Beta" sort before
							// "gamma". Styled labels compare by their text.
							return left.applicationInfo.loadLabel(pm).toString().compareToIgnoreCase(right.applicationInfo
									.loadLabel(pm).toString());

						}
					};

					if (installedPackages != null) {
						// Sorting in place means the adapter and onItemClick both see the sorted
						// order; each comparison loads both labels again.
						Collections.sort(installedPackages, cmp);
					}

					appAdapter = new PackageAdapter(ManageOwnAppsActivity.this, AppResources.layout.image_textview, installedPackages);

					// Posting moves the view work onto the UI thread, since the list and dialog
					// may only be touched there.
					handler.post(refreshTask);

				} catch (Exception e) {

				}

			}

		}).start();

	}

	protected Runnable refreshTask = new Runnable() {

		@Override
		public void run() {

			// With a null or empty list the spinner and the progress dialog are left showing.
			if (!ListUtils.isEmpty(installedPackages)) {
				setProgressBarIndeterminateVisibility(false);
				// The adapter is set in a further post on the list itself; setItemsCanFocus(false)
				// keeps row clicks going to onItemClick.
				appList.post(new Runnable() {

					@Override
					public void run() {
						appList.setAdapter(appAdapter);
						appList.setItemsCanFocus(false);
					}
				});

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		ActionBar bar = getSupportActionBar();

		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayUseLogoEnabled(true);
		bar.setDisplayShowHomeEnabled(true);

		super.onCreate(savedInstanceState);
		setContentView(AppResources.layout.manage_apps);

		appList = (ListView) findViewById(AppResources.id.listview_apps);
		appList.setOnItemClickListener(this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean consumed = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			consumed = true;
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
		}

		return consumed;

	}

	class PackageAdapter extends ArrayAdapter<PackageInfo> {

		public PackageAdapter(Context context, int resource, List<PackageInfo> items) {
			super(context, resource, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			AppViewHolder viewHolder;

			PackageInfo item = getItem(position);

			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) ManageOwnAppsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(AppResources.layout.image_textview, null);

				viewHolder = new AppViewHolder();

				viewHolder.label = (TextView) convertView.findViewById(AppResources.id.textView);
				viewHolder.icon = (ImageView) convertView.findViewById(AppResources.id.imageView);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (AppViewHolder) convertView.getTag();
			}

			ApplicationInfo appInfo = item.applicationInfo;
			viewHolder.label.setText(appInfo.loadLabel(getPackageManager()));
			viewHolder.icon.setImageDrawable(appInfo.loadIcon(getPackageManager()));

			return convertView;
		}

	}

	/**
	 * Row view cache stored as the row's tag so getView skips findViewById for recycled rows.
	 */
	static class AppViewHolder {
		TextView label;
		ImageView icon;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (!ProVersion.isProVersion(this)) {

			Toast.makeText(this, AppResources.string.buying_version, Toast.LENGTH_LONG).show();

		} else {

			Intent i = new Intent();
			PackageInfo info = installedPackages.get(position);

			// The caller reads the package name and label from these two extras; the label is
			// passed as the loaded CharSequence.
			i.putExtra("APP_PACKAGENAME_", info.packageName);
			i.putExtra("APP_LABEL", info.applicationInfo.loadLabel(getPackageManager()));

			// The result is set before finish so the caller receives RESULT_OK with the extras.
			setResult(RESULT_OK, i);
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadInstalledApps();
	}

	@Override
	protected void onStart() {
		super.onStart();

		handler = new Handler();
	}

}
