/*
 * Shows the notification settings for one app, passed in the launching intent, and switches
 * between flash, sound, extras and vibration fragments from a bottom navigation bar. The AppInfo
 * read in onCreate is kept in a field, handed to each new fragment as an argument and used by the
 * test action. Leaving by back press or by the toolbar navigation goes through validateSettings.
 * That check blocks the exit and jumps to the extras tab while a smart notification still has no
 * text. Only the toolbar navigation path also starts the main service before finishing.
 */
package com.cydero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;

import x.AppInfo;
import x.ExtrasPrefsFragment;
import x.FlashPrefsFragment;
import x.FragmentManagerWrapper;
import x.FragmentTransactionWrapper;
import x.PrefsUtils;
import x.ActivityHelper;
import x.ResourceUtils;
import x.SoundPrefsFragment;
import x.VibrationPrefsFragment;

public class AppPrefsActivity extends AppCompatActivity {

    /**
     * Holds the fragment last built by the bottom navigation listener; a fresh instance is created
     * on each selection.
     */
    public Fragment currentFragment;
    public FragmentManagerWrapper fragmentManager;
    public AppInfo appInfo;

    /**
     * When needsSmartNotificationSetup holds, shows a toast, selects the extras tab and returns
     * false so the caller stays here; otherwise returns true so the caller may leave.
     */
    public final boolean validateSettings() {
        if (needsSmartNotificationSetup()) {
            Toast.makeText(this, getText(R.string.please_fill_red_text), Toast.LENGTH_LONG).show();
            ((BottomNavigationView) findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_extras);
            return false;
        } else {
            return true;
        }
    }

    // Smart notifications need their text filled in before the settings can be left
    public final boolean needsSmartNotificationSetup() {
        // Both parts must hold: a package name without that substring never blocks leaving,
        // whatever text is stored for it.
        return appInfo.packageName.contains("SMART_NOTIFICATION") &&
                ResourceUtils.isEmpty(PrefsUtils.getSmartNotificationText(appInfo.packageName, this));
    }

    @Override
    public void onBackPressed() {
        // When validation fails the back press is swallowed, so the activity stays open on the
        // extras tab.
        if (validateSettings()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the views inflated
        // below use it.
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        this.setContentView(R.layout.prefs_bottom_layout);

        // The launching intent must carry an AppInfo under this key; appInfo is used on the next
        // line and by every handler below.
        appInfo = (AppInfo) this.getIntent().getSerializableExtra("APP_INFO_GUI_KEY");
        this.setTitle(appInfo.title);
        Toolbar tb = ActivityHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());
        tb.inflateMenu(R.menu.menu_test);
        tb.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Toolbar menu clicks are routed through onOptionsItemSelected, so the test and
                // home items behave the same from both menus.
                return AppPrefsActivity.this.onOptionsItemSelected(item);
            }
        });
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateSettings()){
                    // Unlike a back press, this path starts the main service before closing; both
                    // steps are skipped when validation fails.
                    startService(new Intent(getApplicationContext(), CydeRoMainService.class));
                    finish();
                }
            }
        });
        ActivityHelper.applyWindowStyle(this);

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.inflateMenu(R.menu.menu_app_prefs);
        // fragmentManager must be set before the selection on the last lines of onCreate fires
        // this listener, which uses it.
        fragmentManager = s();
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_flash:
                        currentFragment = new FlashPrefsFragment();
                        break;

                    case R.id.action_sound:
                        currentFragment = new SoundPrefsFragment();
                        break;
                    case R.id.action_extras:
                        currentFragment = new ExtrasPrefsFragment();
                        break;
                    case R.id.action_vibration:
                        currentFragment = new VibrationPrefsFragment();
                        break;
                }

                // Each fragment gets the same AppInfo under the same key the activity itself was
                // launched with.
                Bundle args = new Bundle();
                args.putSerializable("APP_INFO_GUI_KEY", appInfo);
                currentFragment.setArguments(args);

                FragmentTransactionWrapper transaction = fragmentManager.beginTransaction();
                // replace removes whatever fragment is in main_container, so only the selected
                // tab's fragment is shown.
                transaction.replace(R.id.main_container, currentFragment);
                transaction.commit();

                return true;
            }
        });
        // Setting the selected id fires the listener above, which loads the first fragment. The
        // screen opens on extras while the smart text is still missing, and on sound otherwise.
        if (needsSmartNotificationSetup()) {
            bottomNavigationView.setSelectedItemId(R.id.action_extras);
        } else {
            bottomNavigationView.setSelectedItemId(R.id.action_sound);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_test, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The test item is matched by its title text, not by its id.
        if (ActivityHelper.textEquals(item.getTitle(), getText(R.string.test))) {
            CydeRoMainActivity.startTestBlink(appInfo.packageName, appInfo.title, appInfo.className, this);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Plays the return animation paired with the pull-in transition set in onCreate.
        this.overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }

}
