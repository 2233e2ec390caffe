/*
 * Shows apps in a RecyclerView for multi-selection and applies the choice when the user confirms.
 * The intent picks the mode: default apps, whose selection is switched on through preferences, or
 * every installed package, whose selection is added to GenericAppRepository. Loading, filtering
 * and sorting all run synchronously in onCreate. The first tap on a row opens an action mode whose
 * title carries the selection count. Its ready item calls applySelectedApps, sets RESULT_OK and
 * finishes, while closing the mode any other way clears the selection.
 */
package com.cydero.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydero.pro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.common.AppInfo;
import app.common.KeyUtils;
import app.common.LedUtils;
import com.cydero.service.CydeRoMainService;
import common.LicenseHelper;
import util.AppSelectionAdapter;
import util.CommonUtils;
import util.GenericAppRepository;
import util.ItemClickListener;
import util.PurchaseHelper;
import util.Utils;

public class ManageStandardAppsActivity extends AppCompatActivity {
    /**
     * Maps each ApplicationInfo object to its label, stored unsanitized and with the dialer
     * suffix. A plain HashMap serves because getAppLabel is only reached from onCreate on the main
     * thread.
     */
    public final Map<ApplicationInfo, String> labelCache = new HashMap<>();
    /**
     * Non-null only while the selection action mode is open: onCreateActionMode sets it and
     * onDestroyActionMode clears it.
     */
    public ActionMode actionMode = null;
    /**
     * Set in onCreate from the intent, and it decides what applySelectedApps writes.
     */
    public boolean standardAppsMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooseapps);
        Toolbar toolbar;
        // The search menu is added only when setupToolbarView returns a toolbar.
        if ((toolbar = LedUtils.setupToolbarView(findViewById(android.R.id.content), this, getTitle())) != null) {
            toolbar.inflateMenu(R.menu.menu_search);
            SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.search_bar).getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Toast.makeText(ManageStandardAppsActivity.this, query, Toast.LENGTH_SHORT).show();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    Toast.makeText(ManageStandardAppsActivity.this, newText, Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }
        LedUtils.prepareActivity(this);
        // The progress indicators stay on through the synchronous load and are turned off at the
        // end of onCreate.
        setProgressBarIndeterminateVisibility(true);
        setProgressBarVisibility(true);
        List<AppInfo> list;
        // When ADD_NEW_GENERIC_APPS_KEY is present, the list shows every installed package and
        // standardAppsMode is false, so chosen apps go to GenericAppRepository. Otherwise the
        // standard apps are shown and chosen apps are enabled.
        if (getIntent().getSerializableExtra("ADD_NEW_GENERIC_APPS_KEY") != null) {
            standardAppsMode = false;
            list = collectAppItems(this);
        } else {
            standardAppsMode = true;
            list = CydeRoMainActivity.getDefaultApps(this);
        }

        List<AppInfo> appItems = CydeRoMainActivity.filterAppsByInstalled(list, false, this);

        Iterator<AppInfo> iterator = appItems.iterator();
        PackageManager pm = getPackageManager();
        while (iterator.hasNext()) {
            AppInfo item = iterator.next();
            try {
                // Package entries whose ApplicationInfo lookup returns null or throws are removed,
                // and entries that are not package entries are kept.
                if (item.isPackageEntry() && CydeRoMainService.getApplicationInfoForPackage(item.key, pm) == null) {
                    iterator.remove();
                }
            } catch (Exception e) {
                iterator.remove();
            }
        }

        Collections.sort(appItems, CydeRoMainActivity.createLabelComparator());
        final AppSelectionAdapter adapter = new AppSelectionAdapter(this, appItems);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerListApps);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        final ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_choose_apps, menu);
                // toggleItem reads this field right after calling startActionMode.
                actionMode = mode;
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // The action mode bar takes the toolbar's place, and onDestroyActionMode shows the
                // toolbar again.
                findViewById(R.id.toolbar).setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == R.id.menu_ready) {
                    // Only the ready item is handled here, and returning false leaves any other
                    // item unhandled.
                    applySelectedApps(adapter);
                    setResult(RESULT_OK);
                    finish();
                    return true;
                }

                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Closing the mode discards the selection, and notifyDataSetChanged redraws every
                // row against the now empty selection.
                adapter.getSelectedItems().clear();
                ManageStandardAppsActivity.this.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                actionMode = null;
                adapter.notifyDataSetChanged();
            }
        };
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                toggleItem(position, view);
            }

            // Shared by tap and long press. It opens the action mode if none is open, stops
            // unlicensed users, then flips the item's membership in the selection.
            public final void toggleItem(int position, View view) {
                if (actionMode == null) {
                    startActionMode(callback);
                }

                AppInfo choosenApp = adapter.getItem(position);

                // Unlicensed users may only pick apps the repository allows. For any other app,
                // the title is refreshed with the unchanged count, the purchase flow starts and
                // the item is not toggled.
                if (!LicenseHelper.isLicensed(ManageStandardAppsActivity.this) &&
                        !GenericAppRepository.getInstance().isAppAllowed(choosenApp.key, ManageStandardAppsActivity.this)) {
                    if (actionMode != null)
                        actionMode.setTitle(String.format(getText(R.string.choosen_apps)
                                .toString(), adapter.getSelectedItems().size()));
                    if (PurchaseHelper.canStartPurchase(ManageStandardAppsActivity.this)) {
                        PurchaseHelper.startPurchase(ManageStandardAppsActivity.this);
                    } else {
                        Toast.makeText(ManageStandardAppsActivity.this, R.string.buying_version, Toast.LENGTH_SHORT).show();
                        PurchaseHelper.startPurchase(ManageStandardAppsActivity.this);
                    }
                    return;
                }

                // If no action mode exists at this point, the tap does nothing further.
                if (actionMode == null)
                    return;

                // With two apps chosen, tapping a third raises the count in the title to 3, and
                // tapping it again brings it back to 2.
                if (adapter.getSelectedItems().contains(choosenApp))
                    adapter.getSelectedItems().remove(choosenApp);
                else
                    adapter.getSelectedItems().add(choosenApp);
                actionMode.setTitle(String.format(getText(R.string.choosen_apps).toString(), adapter.getSelectedItems().size()));
                // Only the tapped row is redrawn.
                adapter.notifyItemChanged(position);
            }

            @Override
            public boolean onItemLongClick(int position, View view) {
                toggleItem(position, view);
                return true;
            }
        });
        setProgressBarIndeterminateVisibility(false);
        setProgressBarVisibility(false);
        // The circular spinner is hidden once the adapter and click listener are in place.
        findViewById(R.id.progressBarCircularIndeterminate).setVisibility(View.GONE);
    }

    public final void applySelectedApps(AppSelectionAdapter adapter) {
        if (standardAppsMode) {
            // The switch-off-after-first-ring setting is read once. Only when it is on is the
            // colour of each newly enabled app set to -2 (its app icon) as well.
            boolean switchOffAfterFirstRingNewGenericApps = Utils.isSwitchOffAfterFirstRing(this);
            for (AppInfo choosenApp : adapter.getSelectedItems()) {
                // Each chosen app is switched on by writing true under its enabledKey.
                LedUtils.putBooleanPref(this, choosenApp.enabledKey, true);
                if (switchOffAfterFirstRingNewGenericApps)
                    CydeRoMainActivity.saveIntPreference(-2, this, choosenApp.colorKey);
            }
        } else {
            // Generic mode stores each choice in GenericAppRepository with its package key and
            // label.
            for (AppInfo choosenApp : adapter.getSelectedItems()) {
                GenericAppRepository.getInstance().addApp(choosenApp.key, choosenApp.label, this);
            }
        }
    }

    /**
     * Builds a generic entry (KeyUtils keys, as loadGenericApps does) for every installed package. A
     * null package list gives an empty result. An exception stops collection and returns the items
     * built so far.
     */
    public final List<AppInfo> collectAppItems(Context context) {
        List<AppInfo> appItemRows = new ArrayList<>();
        List<PackageInfo> packages = getInstalledPackagesFor(getBaseContext(), 0);

        if (packages == null) {
            return appItemRows;
        }
        try {
            Iterator<PackageInfo> packagesIterator = packages.iterator();
            while (packagesIterator.hasNext()) {
                PackageInfo next = packagesIterator.next();
                // Incomplete entries are removed first, so the loop below reads applicationInfo
                // and packageName without checks.
                if (next == null || next.applicationInfo == null || next.packageName == null) {
                    packagesIterator.remove();
                }
            }


            for (PackageInfo pack : packages) {
                String packageName = pack.packageName;
                // The colour and enabled preference keys are both derived from the package name
                // through KeyUtils.
                String colorKey = KeyUtils.getColorPrefKey(packageName);
                String label = getAppLabel(pack.applicationInfo);
                String enabledKey = KeyUtils.getEnabledPrefKey(packageName);
                appItemRows.add(new AppInfo(label, colorKey, packageName, enabledKey, true, true));
            }
        } catch (Exception ignored) {
        }
        return appItemRows;
    }

    /**
     * Returns PackageManager's package list. On failure, it runs the pm shell command and resolves
     * each listed name, skipping names that do not resolve.
     */
    public final List<PackageInfo> getInstalledPackagesFor(Context context, int flags) {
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
                    // A line such as package:com.example keeps the part after the first colon, and
                    // with no colon the whole line is kept.
                    line = line.substring(line.indexOf(':') + 1);

                    try {
                        result.add(pm.getPackageInfo(line, flags));
                    } catch (Exception ignored) {
                    }
                }
                // Waits for the command only after its whole output has been read.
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

            // The fallback result may be partial or empty but is not null.
            return result;
        }
    }

    /**
     * Caches by ApplicationInfo object and, on a miss, loads the label and adds the missed-call
     * suffix for the dialer, giving "Phone - " followed by that text. Sanitizing runs on each
     * call, on the cached raw value.
     */
    public final String getAppLabel(ApplicationInfo applicationInfo) {
        String label = labelCache.get(applicationInfo);
        if (label == null) {
            label = applicationInfo.loadLabel(getPackageManager()).toString();
            if (LedUtils.isDialerPackage(applicationInfo.packageName, this))
                label += " - " + getText(R.string.missed_call);
            labelCache.put(applicationInfo, label);
        }
        return CommonUtils.sanitize(label);
    }
}
