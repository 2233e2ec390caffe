/*
 * Lists installed apps so the user can pick one, and hands the pick back to the caller in the
 * result intent. On every resume, loadApps fetches packages on a background thread, drops
 * incomplete entries and sorts them by label. It then posts showListRunnable through the handler
 * made in onStart, which shows the list. The search box rebuilds the adapter from packages on each
 * keystroke, so adapter always holds the rows on screen and click positions resolve against it.
 * Labels come from getAppLabel, which caches them by package name in a map that both the loader
 * thread and the UI thread fill.
 */
package com.cydero.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cydero.pro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common.BitmapUtils;
import app.common.LedUtils;
import com.cydero.service.CydeRoMainService;
import common.LicenseHelper;
import util.CommonUtils;
import util.PurchaseHelper;

/**
 * The activity is its own click and long-click listener for the list, and a click returns an app
 * only for licensed users.
 */
public class ManageGenericAppsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Maps each package name to its label, stored before sanitizing and with the dialer suffix
     * added. It is a concurrent map because the loader thread's sort and the UI thread's getView
     * and filter both read and write it.
     */
    public final Map<String, String> labelCache = new ConcurrentHashMap<>();
    /**
     * Replaced on every load and on every filter keystroke, and returnSelectedApp and
     * onItemLongClick resolve positions against whichever adapter was set last.
     */
    public AppAdapter adapter;
    /**
     * Created on the main thread in onStart, so a post from the loader thread runs
     * showListRunnable on the UI thread.
     */
    public Handler handler;
    /**
     * Holds the cleaned, sorted list from the last load. It stays empty until the first load
     * finishes, so keystrokes before then change nothing.
     */
    public List<PackageInfo> packages = new ArrayList<>();
    public ListView listView;

    /**
     * Draws one row per package with its cached label and an icon requested at size 50.
     */
    public class AppAdapter extends ArrayAdapter<PackageInfo> {
        public AppAdapter(Context context, int textViewResourceId, List<PackageInfo> packages) {
            super(context, textViewResourceId, packages);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PackageInfo pkg = getItem(position);
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered, and the ViewHolder tag
            // spares the two findViewById lookups on reuse.
            if (convertView == null) {
                convertView =
                        ((LayoutInflater) getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE)
                        ).inflate(
                                R.layout.image_textview,
                                null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.textView);
                holder.icon =
                        (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ApplicationInfo info = pkg.applicationInfo;
            holder.title.setText(getAppLabel(info));
            // The icon is fetched again on every bind, recycled rows included.
            holder.icon.setImageBitmap(CydeRoMainService.getAppIconBitmap(info.packageName,
                    50, false, getContext()));
            return convertView;
        }

    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content is set, so both calls come ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        // Plays the entry animation, and onPause plays the reverse pair.
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        setContentView(R.layout.manage_apps);

        LedUtils.setupToolbarView(findViewById(android.R.id.content), this, getTitle());

        listView = (ListView) findViewById(R.id.listview_apps);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        final EditText filter = (EditText) findViewById(R.id.search);
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Before the first load finishes there is nothing to filter, and the current list
                // is left as it is.
                if (BitmapUtils.isEmpty(packages))
                    return;

				// Labels shorter than the typed text cannot contain it, so they are skipped before
				// any lowercase compare. The length counts the trimmed text, as the match does.
				int filterLength = filter.getText().toString().trim().length();
				List<PackageInfo> lst = new ArrayList<>();
                // Iterates over a copy, so a reload that replaces packages leaves this loop alone.
                for (PackageInfo pk : new ArrayList<>(packages)) {
                    String label = getAppLabel(pk.applicationInfo);
                    if (filterLength > label.length())
                        continue;

                    // The match is a case-insensitive substring test on the trimmed text: typing "
                    // ab " keeps "Tab", while "A" is skipped because its length of 1 is below 2.
                    if (label.toLowerCase().contains(filter.getText().toString().toLowerCase().trim()))
                        lst.add(pk);
                }
				
                // A fresh adapter on the filtered rows replaces the old one, so click positions
                // refer to the filtered list. An empty query matches every label, because every
                // string contains the empty string.
                adapter = new AppAdapter(ManageGenericAppsActivity.this, R.layout.image_textview, lst);
                listView.setAdapter(adapter);
            }
        });
        LedUtils.prepareActivity(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so apps installed while the screen was in the background appear
        // on return.
        loadApps();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so handler exists before the thread started by loadApps
        // posts to it.
        handler = new Handler();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Plays the reverse of the entry animation when the screen is left.
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Licensed users get the tapped app returned at once. Others are sent to the purchase
        // flow, with a toast first when canStartPurchase is false, and nothing is returned.
        if (LicenseHelper.isLicensed(this)) {
            returnSelectedApp(position);
            return;
        }

        if (PurchaseHelper.canStartPurchase(ManageGenericAppsActivity.this)) {
            PurchaseHelper.startPurchase(ManageGenericAppsActivity.this);
        } else {
            Toast.makeText(this, R.string.buying_version, Toast.LENGTH_LONG).show();
            PurchaseHelper.startPurchase(ManageGenericAppsActivity.this);
        }
    }

    public final void returnSelectedApp(int position) {
        // The position indexes the adapter set last, which after filtering holds the filtered
        // list, so the returned app is the row the user saw.
        setResult(RESULT_OK, buildResultIntent(adapter.getItem(position)));
        finish();
    }

    public final Intent buildResultIntent(PackageInfo packageInfo) {
        Intent intent = new Intent();
        // The caller reads these two extra keys, and the label is the sanitized cached one, with
        // the dialer suffix when it applies.
        intent.putExtra("APP_PACKAGENAME_", packageInfo.packageName);
        intent.putExtra("APP_LABEL", getAppLabel(packageInfo.applicationInfo));
        return intent;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> l, View v, int position,
                                   long id) {

        PackageInfo item = adapter.getItem(position);
        Toast.makeText(this,
                "" + item.applicationInfo.loadLabel(getPackageManager()) + "\n"
                        + item.packageName, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    public Runnable showListRunnable = new Runnable() {
        public void run() {
            setProgressBarIndeterminateVisibility(false);
            setProgressBarVisibility(false);
            // With no packages, the circular spinner stays and the list and search box stay
            // hidden.
            if (BitmapUtils.isEmpty(packages))
                return;

            listView.post(new Runnable() {
                public void run() {
                    // Swaps the circular spinner for the search box and the list, then attaches
                    // the adapter built by the loader.
                    findViewById(R.id.progressBarCircularIndeterminate).setVisibility(View.GONE);
                    findViewById(R.id.search).setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(adapter);
                    listView.setItemsCanFocus(false);
                }
            });

        }
    };

    public final void loadApps() {
        setProgressBarIndeterminateVisibility(true);
        setProgressBarVisibility(true);
        new Thread(new Runnable() {
            public void run() {
                // The local list shadows the field until it has been cleaned and sorted.
                List<PackageInfo> packages = getInstalledPackagesSafe(ManageGenericAppsActivity.this, 0);

                try {
                    if (packages != null) {
                        Iterator<PackageInfo> packagesIterator = packages.iterator();
                        while (packagesIterator.hasNext()) {
                            PackageInfo next = packagesIterator.next();
                            // Drops entries without ApplicationInfo or package name, because
                            // getAppLabel and the result intent read both.
                            if (next == null || next.applicationInfo == null || next.packageName == null) {
                                packagesIterator.remove();
                            }
                        }
                        Comparator<PackageInfo> labelComparator = new Comparator<PackageInfo>() {
                            public int compare(PackageInfo o1, PackageInfo o2) {
                                String label1 = getAppLabel(o1.applicationInfo);
                                String label2 = getAppLabel(o2.applicationInfo);
                                // Collator compares by the rules of the default locale rather than
                                // by char code. Calling getAppLabel here fills labelCache during
                                // the sort.
                                return Collator.getInstance().compare(label1, label2);
                            }
                        };
                        Collections.sort(packages,
                                labelComparator);
                    }
                    // The adapter gets its own copy, so later filtering or loads never alter the
                    // rows it shows.
                    adapter = new AppAdapter(ManageGenericAppsActivity.this, R.layout.image_textview, new ArrayList<>(
                            packages));
                    // The field takes the list only once it is cleaned and sorted, so the search
                    // filter never copies it while it changes.
                    ManageGenericAppsActivity.this.packages = packages;
                    // Hands the UI work to the main thread. An exception anywhere above ends the
                    // load without posting, which leaves the spinner shown.
                    handler.post(showListRunnable);
                } catch (Exception ignored) {
                }

            }
        }).start();
    }

    /**
     * Asks PackageManager for all packages with the given flags. If that throws, it builds the
     * list from the pm shell command instead, one package at a time.
     */
    public final List<PackageInfo> getInstalledPackagesSafe(Context context, int flags) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getInstalledPackages(flags);
        } catch (Exception e) {
            // Fall back to the package list printed by the pm shell command
            List<PackageInfo> result = new ArrayList<>();

            BufferedReader br = null;
            try {
                Process p = Runtime.getRuntime().exec("pm list packages");
                br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    // A line such as package:com.example keeps everything after the first colon,
                    // and a line without one is kept whole because indexOf gives -1.
                    line = line.substring(line.indexOf(':') + 1);

                    try {
                        // Names the package manager cannot resolve are skipped, so the fallback
                        // can return fewer entries than there were lines.
                        result.add(pm.getPackageInfo(line, flags));
                    } catch (Exception ignored) {
                    }
                }
                // Waits for the process only after its output has been read to the end.
                p.waitFor();
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }

            // If the fallback itself fails, the result is empty or partial but not null.
            return result;
        }
    }

    /**
     * Looks up the cache by package name and, on a miss, loads the label and appends the
     * missed-call text for the dialer, so "Phone" becomes "Phone - " followed by that string. The
     * cache stores the unsanitized text, and sanitize runs on every call.
     */
    public final String getAppLabel(ApplicationInfo applicationInfo) {
        String label = labelCache.get(applicationInfo.packageName);
        if (label == null) {
            label = applicationInfo.loadLabel(getPackageManager()).toString();
            if (LedUtils.isDialerPackage(applicationInfo.packageName, this))
                label += " - " + getText(R.string.missed_call);
            labelCache.put(applicationInfo.packageName, label);
        }
        return CommonUtils.sanitize(label);
    }
}
