/*
 * Shows the top settings menu: buttons that open other settings screens, one that opens the
 * privacy policy page, and one that shows an info dialog. Each button's text is black on a light
 * theme and white otherwise. The info dialog lists this app's version and, when it can be read,
 * the LED manager's version. Tapping the dialog's image plays an explosion animation, closes the
 * dialog and, for non-premium users, calls the application's onDone. Enter and exit transitions
 * are set in onCreate and onPause.
 */
package com.cydero.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.cydero.pro.R;

import tyrantgit.explosionfield.ExplosionField;

import x.PremiumUtils;
import x.AppCallback;

public class SettingsActivity extends AppCompatActivity {

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Runs before super.onCreate, so whatever it applies is in effect when the layout is
      // inflated.
      x.ActivityHelper.applyTheme(this);

      // Sets the enter animation for this screen. onPause sets the matching exit one.
      overridePendingTransition(R.anim.pull_in, R.anim.pull_out);

      super.onCreate(savedInstanceState);
      setContentView(R.layout.settings);

      x.ActivityHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());


      x.ActivityHelper.applyWindowStyle(this);

      MaterialButton commonSettings = (MaterialButton) findViewById(R.id.common_settings);
      // Buttons take black text on a light theme and white text otherwise. The same rule repeats
      // for every button below.
      commonSettings.setTextColor(x.ActivityHelper.isLightTheme(this)?Color.BLACK:Color.WHITE);
      commonSettings.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(SettingsActivity.this, CommonSettingsActivity.class);
            startActivity(intent);
         }
      });

      MaterialButton useScreenLED = (MaterialButton) findViewById(R.id.use_screen_led);
      useScreenLED.setTextColor(x.ActivityHelper.isLightTheme(this)?Color.BLACK:Color.WHITE);
      useScreenLED.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(SettingsActivity.this, ScreenLEDSettingsActivity.class);
            startActivity(intent);
         }
      });

      MaterialButton mb = (MaterialButton) findViewById(R.id.nightmode);
      mb.setTextColor(x.ActivityHelper.isLightTheme(this)?Color.BLACK:Color.WHITE);
      mb.setOnClickListener(new View.OnClickListener() {
         @Override
            public void onClick(View v) {
            Intent intent = new Intent(SettingsActivity.this, NightModePreferenceActivity.class);
            startActivity(intent);
         }
      });

      MaterialButton extras = (MaterialButton) findViewById(R.id.extras);
      extras.setTextColor(x.ActivityHelper.isLightTheme(this)?Color.BLACK:Color.WHITE);
      extras.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(SettingsActivity.this, ExtrasActivity.class);
            startActivity(intent);
         }
      });

      MaterialButton privacy = (MaterialButton) findViewById(R.id.privacy);
      privacy.setTextColor(x.ActivityHelper.isLightTheme(this)?Color.BLACK:Color.WHITE);

      privacy.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Opens the privacy policy page through openUrl.
            x.ActivityHelper.openUrl(SettingsActivity.this, "https://app-vendor.example/privacy-policy");
         }
      });

      MaterialButton infoButton = (MaterialButton) findViewById(R.id.info);
      infoButton.setTextColor(x.ActivityHelper.isLightTheme(this)?Color.BLACK:Color.WHITE);


      infoButton.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View view)
         {
            try
            {
               // getPackageInfo can throw. The outer catch swallows any failure, and in that case
               // no dialog is shown at all.
               PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
               final String version = pi.versionName;

               View infoView = getLayoutInflater().inflate(R.layout.infopreferencetext, null);

               // The message is the info string followed by "Version" and "Build" lines taken from
               // versionName and versionCode.
               String string = getString(R.string.info) + "\nVersion: "
                       + version + "\nBuild: " + pi.versionCode + "\n";

               // pi is reused here. If the LED manager's package info cannot be read, this catch
               // drops only that section, and the dialog still shows the app's own version.
               // refresh runs only when the read succeeds.
               try {
                  pi = x.LedPositionUtils.getLedManagerPackageInfo(SettingsActivity.this);

                  string += "\nLED Manager\nVersion: "
                          + pi.versionName + "\nBuild: " + pi.versionCode + "\n";
                  x.ContextHelper.refresh(getBaseContext());
               } catch (Exception e) {
               }

               // The dialog is created before the image listener is attached so that the listener
               // can dismiss it.
               final AlertDialog dialog = new MaterialAlertDialogBuilder(SettingsActivity.this)
                       .setTitle(getString(R.string.led_blinker_app_name))
                       .setView(infoView)
                       .setMessage(string).create();

               try {
                  // If attaching the explosion effect or finding the image fails, only the tap
                  // effect is skipped; the dialog is still shown.
                  final ExplosionField explosionField = ExplosionField.attach2Window(SettingsActivity.this);
                  final View ledView = infoView.findViewById(R.id.cydero);
                  ledView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        try {
                           explosionField.explode(v);

                           dialog.dismiss();
                           // Clearing the listener after the first tap stops a second tap from
                           // exploding the view again.
                           ledView.setOnClickListener(null);

                           if (x.ActivityHelper.isAndroidGo(SettingsActivity.this))
                              Toast.makeText(SettingsActivity.this, "Its Android GO! :)", Toast.LENGTH_SHORT).show();

                           // The cast requires the application object to implement AppCallback.
                           // Any exception here is swallowed by the surrounding catch.
                           if (!PremiumUtils.isPremium(SettingsActivity.this)) {
                              ((AppCallback) getApplication()).onDone();
                           }
                        } catch (Exception e) {

                        }
                     }
                  });
               } catch (Exception e)
               {

               }

               dialog.show();
            }
            catch (Exception e)
            {
            }
         }
      });
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The toolbar's home button closes this screen; any other item goes to the superclass.
      switch (item.getItemId()) {
         // Respond to the action bar's Up/Home button
         case android.R.id.home:
            finish();
            return true;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onPause() {
      // Sets the exit animation on every pause, so it applies to the transition away from this
      // screen.
      overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
      super.onPause();
   }

}
