/*
 * Shows the saved apps that can still be launched, sorted, in a list where the user picks some and
 * confirms. A long press opens a contextual action mode, and from then on every tap toggles an app
 * in the adapter's selected set. The actionMode field and that set are the state the callback and
 * the click listener share. Selection is open only to apps allowed by the Pro check or the
 * free-app check. Confirming writes a true flag under each selected app's key and finishes with
 * RESULT_OK.
 */
package com.cydero.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import util.AppClickListener;
import util.AppListAdapter;
import util.BlinkerApp;
import util.ProVersion;
import util.Utils;

public class ChooseAppsActivity extends AppCompatActivity {

    /**
     * Non-null only while the contextual action mode is shown: onCreateActionMode sets it and
     * onDestroyActionMode clears it. Taps made before the first long press therefore select
     * nothing.
     */
    private ActionMode actionMode = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses it.
        Utils.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chooseapps);
        Utils.setupToolbar(findViewById(android.R.id.content), this, getTitle());
        Utils.setupWindow(this);

        List<BlinkerApp> apps = CydeRoMainActivity.buildAppList(CydeRoMainActivity.getSavedApps(this), false, this);

        // Drop apps that can no longer be launched
        Iterator<BlinkerApp> iter = apps.iterator();
        PackageManager packageManager = getPackageManager();
        while (iter.hasNext())
        {

            BlinkerApp app = iter.next();
            try {
                // Only entries that report isApp are checked for a launch intent, and other
                // entries are kept. Any exception during the check also drops the entry.
                if (app.isApp()) {
                    if (null == CydeRoMainService.getLaunchIntent(app.packageName, packageManager)) {
                        iter.remove();
                    }
                }
            } catch (Exception e1) {
                iter.remove();
            }
        }


        // Sorting runs after filtering, so it covers only the apps that stay.
        Collections.sort(apps, CydeRoMainActivity.getAppComparator());

        final AppListAdapter adapter = new AppListAdapter(this, apps);


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerListApps);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        recyclerView.setAdapter(adapter);

        final ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.menu_choose_apps, menu);
                actionMode = mode;
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // The app toolbar is hidden while the contextual bar covers it, and
                // onDestroyActionMode shows it again.
                findViewById(R.id.toolbar).setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_ready:
                        // The flags are stored before finish(). The result carries no data, so the
                        // caller must read the stored flags.
                        saveChosenApps(adapter);

                        setResult(RESULT_OK);
                        finish();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clearing the set here means the next action mode starts empty.
                // notifyDataSetChanged then redraws every row in its unselected state.
                adapter.getSelectedApps().clear();

                findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                actionMode = null;
                adapter.notifyDataSetChanged();
            }
        };

        adapter.setClickListener(new AppClickListener() {
            @Override
            public boolean onItemLongClick(int position, View v) {
                // Only the first long press starts the mode. The same press then goes through
                // toggleSelection, so the pressed row becomes the first selection.
                if (actionMode == null) {
                    startActionMode(callback);
                }
                toggleSelection(position, v);
                return true;
            }

            @Override
            public void onItemClick(int position, View v) {
                toggleSelection(position, v);
            }

            private void toggleSelection(int position, View v) {
                BlinkerApp app = adapter.getApp(position);

                if (ProVersion.isPro(ChooseAppsActivity.this) || CydeRoMainActivity.isFreeApp(app.packageName)) {
                    if (actionMode != null) {
                        EasyFlipView flipper = (EasyFlipView) v.findViewById(R.id.flipView);
                        if (adapter.getSelectedApps().contains(app)) {
                            adapter.getSelectedApps().remove(app);
                        }
                        else {
                            adapter.getSelectedApps().add(app);
                        }
                        flipper.a(true);
                        // The title format gets the selected count, for example 3 after three
                        // toggles that each added an app.
                        actionMode.setTitle(String.format(getText(R.string.choosen_apps).toString(), adapter.getSelectedApps().size()));
                    }
                } else {
                    if (actionMode != null) {
                        // The title is refreshed with the unchanged count, and the app stays
                        // unselected.
                        actionMode.setTitle(String.format(getText(R.string.choosen_apps).toString(), adapter.getSelectedApps().size()));
                    }
                    Toast.makeText(ChooseAppsActivity.this, R.string.buying_version, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });

    }

    private void saveChosenApps(AppListAdapter adapter) {
        for(BlinkerApp app : adapter.getSelectedApps())
        {
            // Only true is written, so apps left unselected keep whatever value was stored for
            // them before.
            Utils.setBoolean(this, app.key, true);
        }
    }



}
