/*
 * Hosts a settings screen whose content area switches between two fragments through a bottom
 * navigation bar, with a toolbar menu that can send a test notification or close the screen.
 * onCreate wires the toolbar and the navigation listener, then selects the common item, which runs
 * the listener once so a fragment is shown from the start. The fragment field holds whatever
 * fragment the latest selection created. fragmentManager must be set before that first selection,
 * because the listener uses it.
 */
package com.cydero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.cydero.pro.R;

import x.CommonSettingsFragment2;
import x.ExtendedSettingsFragment;

public class ScreenLEDSettingsActivity extends AppCompatActivity{

   public Fragment fragment;

   public FragmentManager fragmentManager;

   @Override
   public void onActivityResult(int i, int i1, Intent intent) {
      boolean result;
      result = x.LedPositionUtils.handleActivityResult(this, i);
      super.onActivityResult(i, i1, intent);

      if (!result)
         x.LedPositionUtils.onUnhandledActivityResult(this);
   }


   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Runs before super.onCreate and setContentView, so whatever it applies to the activity is
      // in place before the layout is inflated.
      x.ActivityHelper.applyTheme(this);

      super.onCreate(savedInstanceState);
      overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
      setContentView(R.layout.prefs_bottom_layout);


      final Toolbar toolbar = x.ActivityHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());
      toolbar.inflateMenu(R.menu.menu_test);

      // Toolbar menu clicks go through onOptionsItemSelected, so toolbar items and the options
      // menu share one handler.
      toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(MenuItem item) {
            return ScreenLEDSettingsActivity.this.onOptionsItemSelected(item);
         }
      });
      x.ActivityHelper.applyWindowStyle(this);

      BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
      bottomNavigationView.inflateMenu(R.menu.menu_screen_led_prefs);

      fragmentManager = getSupportFragmentManager();

      bottomNavigationView.setOnNavigationItemSelectedListener(
              new BottomNavigationView.OnNavigationItemSelectedListener() {
                 @Override
                 public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                    // Only these two item ids create a fragment. Any other id leaves the field
                    // unchanged, and the previous selection's fragment is replaced into the
                    // container again.
                    switch (item.getItemId()) {
                       case R.id.action_common:
                          fragment = new CommonSettingsFragment2();
                          break;
                       case R.id.action_extended:
                          fragment = new ExtendedSettingsFragment();
                          break;
                    }
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.main_container, fragment);
                    ft.commit();
                    return true;
                 }
              });
      // Selecting the common item here fires the listener above, which commits
      // CommonSettingsFragment2 as the first content.
      bottomNavigationView.setSelectedItemId(R.id.action_common);

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.menu_test, menu);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The test item is matched by its title text, not by its id, so it depends on the menu title
      // equalling the test string.
      if (x.ActivityHelper.titleEquals(item.getTitle(), getText(R.string.test)))
      {
         CydeRoMainActivity.showTestNotification(getPackageName(), (String) getText(R.string.led_blinker_app_name), "", this);
         return true;
      }
      else if (item.getItemId() == android.R.id.home) {
         finish();
         return true;
      }
      return false;
   }

}
