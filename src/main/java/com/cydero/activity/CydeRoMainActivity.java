/*
 * Runs the main screen of the LED notification feature. It merges built-in notification sources
 * with ones stored in shared preferences and shows them in a RecyclerView through
 * AppActionHandler. Users add apps, smart entries, standard apps or per-contact entries through
 * pickers whose results come back through onActivityResult. onCreate must run first: it creates
 * the billing processor, seeds first-start preferences and calls setupRecyclerView, which creates
 * the appListAdapter that the add paths reload. State is shared through the app's preferences and
 * through static fields for the cached default list, the running LED test and the request codes.
 * The activity also drives the consent, overlay, contact, notification-listener, accessibility and
 * battery-optimization prompts, plus the remove-ads purchase.
 */
package com.cydero.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.common.AppActionHandler;
import app.common.AppConfigHelper;
import app.common.AppInfo;
import androidx.recyclerview.widget.DefaultItemAnimator;
import app.common.BitmapUtils;
import common.ContactListAdapter;
import androidx.appcompat.app.ActionBarDrawerToggle;
import app.common.KeyUtils;
import app.common.LedConfig;
import app.common.LedUtils;
import common.LicenseHelper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.anjlab.android.iab.v3.BillingProcessor;
import androidx.appcompat.app.AppCompatDelegate;

public class CydeRoMainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler, NavigationView.OnNavigationItemSelectedListener {

    static {
        // Lets AppCompat resolve vector drawables referenced from resources, such as the icons
        // inside drawables and menus; it runs once when the class loads, before any instance
        // exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Static initializers run in declaration order, so this counter must be declared before the
     * request-code constants that read and advance it.
     */
    public static int nextRequestCode = 1000;
    /**
     * Each constant takes the counter's current value and then increments it. Starting from 1000,
     * REQUEST_CONTACT is 1000, REQUEST_ADD_APP 1001, REQUEST_ADD_SMART 1002, REQUEST_ADD_GENERIC
     * 1003, REQUEST_EDIT_GENERIC 1004 and REQUEST_STANDARD_APPS 1005, which leaves the counter at
     * 1006.
     */
    public static final int REQUEST_CONTACT = nextRequestCode++, REQUEST_ADD_APP = nextRequestCode++, REQUEST_ADD_SMART = nextRequestCode++,
            REQUEST_ADD_GENERIC = nextRequestCode++, REQUEST_EDIT_GENERIC = nextRequestCode++,
            REQUEST_STANDARD_APPS = nextRequestCode++;
    /**
     * Palette handed out on first start, five entries long; index 0 is also the fallback colour in
     * getColorPref, so an entry with no stored colour reads as blue.
     */
    public static int DEFAULT_COLORS[] = new int[]{Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW, Color.BLUE};
    /**
     * Created in onCreate before anything else; purchaseRemoveAds and onActivityResult use it, and
     * onDestroy releases it.
     */
    public BillingProcessor bp;
    public RecyclerView recyclerView;

    /**
     * True only on the launch whose onCreate seeded the first-start preferences; onResume then
     * calls LedUtils.pauseActivity.
     */
    public boolean isFirstStart;
    /**
     * Replaced by every call to setupRecyclerView; the add paths call reloadItems on it, so they
     * need onCreate to have built the list first.
     */
    public AppActionHandler appListAdapter;

    /**
     * Holds the LED configuration of a test that is running; startTestBlink sets it, and both
     * dialog buttons and onDestroy set it back to null.
     */
    public static LedConfig currentTest = null;

    /**
     * Stops any LED already showing, builds a test LedConfig from the colour stored under pref,
     * publishes it in currentTest and shows a dialog that can only be left through its two
     * buttons. Either button clears currentTest and stops the LED, so the test never outlives the
     * dialog.
     */
    public static void startTestBlink(final String key, final String appStringValue, final String pref, final Activity act) {
        // Clearing first keeps an earlier blink or test from overlapping the new one.
        BlinkActivity.stopAndClearLed(act, "testAction start");
        final int color = getColorPref(act, pref);
        final LedConfig testConfig = LedConfig.create(key, color, key);
        testConfig.setDisplayName(act.getText(R.string.test));
        // The test configuration is published through this static field rather than passed along,
        // so it stays visible until a button or onDestroy clears it.
        CydeRoMainActivity.currentTest = testConfig;

        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogLayout = inflater.inflate(R.layout.test_blinker, null);
        TextView desc = dialogLayout.findViewById(R.id.description);
        desc.setText(act.getString(R.string.shutdown_screen_to_test_the_led) + "\n" + act.getText(R.string.alternative_screen_led));

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(act);
        // Not cancelable, so back or an outside tap cannot close the dialog while currentTest is
        // still set.
        builder.setTitle(appStringValue).setCancelable(false)
                .setIcon(new BitmapDrawable(CydeRoMainService.getAppIconBitmap(key, 50, false, act))).setView(dialogLayout).setPositiveButton(R.string.stop_test,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                // The stop button ends the test and then calls
                                // LedUtils.resumeActivity on the activity.
                                CydeRoMainActivity.currentTest = null;
                                BlinkActivity.stopAndClearLed(act, "testAction stop");
                                LedUtils.resumeActivity(act);
                            }
                        }).setNegativeButton(R.string.use_screen_led, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // The second button treats the test as failed: it stops the LED, opens the
                        // screen LED settings and shows a toast asking the user to turn that mode
                        // on.
                        CydeRoMainActivity.currentTest = null;
                        BlinkActivity.stopAndClearLed(act, "testAction stop no success");
                        Intent ledSettings = new Intent(act, CydeRoScreenLEDSettingsActivity.class);
                        act.startActivity(ledSettings);
                        Toast.makeText(act, R.string.activate_screen_led, Toast.LENGTH_LONG).show();
                    }
                }).show();
    }

    /**
     * Reads a colour as an int from the app's preference file; a key with no stored value yields
     * DEFAULT_COLORS[0].
     */
    public static int getColorPref(final Context ctx, final String key) {
        SharedPreferences prefs = LedUtils.getPrefs(ctx);
        return prefs.getInt(key, DEFAULT_COLORS[0]);
    }

    public static void saveIntPreference(final int value, final Context ctx, final String key) {
        // Skips the write for a key that BitmapUtils.isNullOrEmpty rejects, so no value is stored
        // under a null or blank name.
        if (BitmapUtils.isNullOrEmpty(key))
            return;
        SharedPreferences prefs = LedUtils.getPrefs(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit writes synchronously, so a read made straight after this call sees the new value.
        editor.commit();
    }

    public static String getVersionPrefKey(final Context ctx) {
        try {
            // The key includes the installed versionCode, so each release gets its own "news
            // shown" flag; versionCode 42, for example, gives VERSION_PREF_DIALOG42.
            return "VERSION_PREF_DIALOG" + ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getChargingWhileChargingColor(final Context ctx) {
        SharedPreferences prefs = LedUtils.getPrefs(ctx);
        // Red is the default when no colour has been stored for the while-charging entry.
        return prefs.getInt("BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY", Color.RED);
    }

    /**
     * Cache for getDefaultApps. It is filled on the first call and emptied in onDestroy.
     */
    public static List<AppInfo> cachedEntries = null;

    /**
     * Builds the built-in source list once and caches it. Later calls get an unmodifiable view of
     * the same list, so callers cannot add to it. Synchronized so that two threads cannot both
     * build and store a list.
     */
    public static synchronized List<AppInfo> getDefaultApps(Context ctx) {
        // Cache hit: the labels keep the locale of the Context used on the first call until
        // onDestroy clears the cache.
        if (cachedEntries != null)
            return Collections.unmodifiableList(cachedEntries);
        List<AppInfo> source = new ArrayList<>();

        // Constructor arguments are label, colour key, key, enabled key and two flags. Built-in
        // system events use the same string for colour key and key.
        source.add(new AppInfo(ctx.getText(R.string.missed_call).toString(), "CALL_COLOR_KEY", "CALL_COLOR_KEY", "IS_MISSED_CALL_ENABLED_KEY",
                false, false));
        source.add(new AppInfo(ctx.getText(R.string.sms_gosms_chomp_sms).toString(), "SMS_COLOR_KEY", "SMS_COLOR_KEY",
                "SMS_ENABLED", false, false));
        source.add(new AppInfo(ctx.getText(R.string.battery_status_low).toString(), "BATTERY_COLOR_KEY", "BATTERY_COLOR_KEY",
                "BATTERY_ENABLED", false, false));
        source.add(new AppInfo(ctx.getText(R.string.charging_led).toString(), "BATTERY_CHARGING_COLOR_KEY", "BATTERY_CHARGING_COLOR_KEY", "BATTERY_CHARGING_ENABLED", false, false));
        source.add(new AppInfo(ctx.getText(R.string.gmail_message).toString(), "GMAIL_COLOR_KEY", "GMAIL_COLOR_KEY",
                "GMAIL_ENABLED", false, false));
        source.add(new AppInfo(ctx.getText(R.string.no_phone_signal).toString(), "NO_PHONE_SIGNAL", "NO_PHONE_SIGNAL",
                "NO_PHONE_SIGNAL_ENABLED", false, false));
        source.add(new AppInfo(ctx.getText(R.string.wifi_signal).toString(), "WIFI_SIGNAL", "WIFI_SIGNAL", "WIFI_SIGNAL_ENABLED", false, false));
        source.add(new AppInfo(ctx.getText(R.string.wifi_signal_lost).toString(), "WIFI_SIGNAL_LOST", "WIFI_SIGNAL_LOST", "WIFI_SIGNAL_LOST_ENABLED", false, false));
        source.add(new AppInfo(ctx.getText(R.string.phone_signal).toString(), "PHONE_SIGNAL", "PHONE_SIGNAL", "PHONE_SIGNAL_ENABLED", false, false));

        source.add(new AppInfo(ctx.getText(R.string.charging_led_while_charging).toString(), "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY", "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY", "BATTERY_WHILE_CHARGING_ENABLED", false, false));
        // setFeatured is called only on selected entries; the other entries keep whatever default
        // AppInfo gives.
        AppInfo googleTalk = new AppInfo(ctx.getText(R.string.google_talk_message).toString(), "GOOGLE_TALK_COLOR_KEY", "GOOGLE_TALK_COLOR_KEY", "GOOGLE_TALK_ENABLED", false, true);
        googleTalk.setFeatured(true);
        source.add(googleTalk);
        source.add(new AppInfo(ctx.getText(R.string.bluetooth_message).toString(), "BLUETOOTH_COLOR_KEY", "BLUETOOTH_COLOR_KEY",
                "BLUETOOTH_ENABLED", false, false));
        source.add(new AppInfo(ctx.getText(R.string.silentMode).toString(), "LED_SILENT_MODE", "LED_SILENT_MODE", "LED_SILENT_MODE_ENABLED",
                false, false));
        // From here most keys are application package names, so filterAppsByInstalled drops these
        // entries when that package is not installed on the device.
        AppInfo facebook = new AppInfo(ctx.getText(R.string.facebook_message).toString(), "com.facebook.katana", "com.facebook.katana", "FACEBOOK_ENABLED",
                true, false);
        facebook.setFeatured(true);
        source.add(facebook);
        AppInfo messenger = new AppInfo(ctx.getText(R.string.facebook_messenger).toString(), "com.facebook.orca", "com.facebook.orca", "FB_MESSENGER_ENABLED",
                true, false);
        messenger.setFeatured(true);
        source.add(messenger);
        AppInfo whatsapp = new AppInfo(ctx.getText(R.string.whatsapp_message).toString(), "com.whatsapp", "com.whatsapp", "WHATSAPP_ENABLED", true, false);
        whatsapp.setFeatured(true);
        source.add(whatsapp);
        AppInfo whatsappGroups = new AppInfo(ctx.getText(R.string.whatsapp_groups_message).toString(), "com.whatsapp.groups", "com.whatsapp.groups", "WHATSAPP_GROUPS_ENABLED", true, false);
        whatsappGroups.setFeatured(true);
        source.add(whatsappGroups);

        AppInfo aquaMail = new AppInfo(ctx.getText(R.string.aquamail).toString(), "org.kman.AquaMail", "org.kman.AquaMail",
                "org.kman.AquaMail_enabled", true, true);
        aquaMail.setFeatured(true);
        source.add(aquaMail);
        AppInfo k9Mail = new AppInfo(ctx.getText(R.string.k9_mail).toString(), "com.fsck.k9", "com.fsck.k9",
                "com.fsck.k9_enabled", true, true);
        k9Mail.setFeatured(true);
        source.add(k9Mail);
        AppInfo androidEmail = new AppInfo(ctx.getText(R.string.android_email).toString(), "com.android.email",
                "com.android.email", "com.android.email_enabled", true, false);
        androidEmail.setFeatured(true);
        source.add(androidEmail);

        source.add(new AppInfo(ctx.getText(R.string.calendar_reminder).toString(), "CALENDAR", "CALENDAR",
                "CALENDAR_ENABLED", true, false));

        AppInfo nitrodesk = new AppInfo(ctx.getText(R.string.touchdown_nitrodesk).toString(), "com.nitrodesk.droid20.nitroid", "com.nitrodesk.droid20.nitroid", "nitrodesk_enabled", true, true);
        nitrodesk.setFeatured(true);
        source.add(nitrodesk);
        AppInfo threema = new AppInfo(ctx.getText(R.string.threema_message).toString(), "ch.threema.app", "ch.threema.app", "THREEMA_ENABLED", true, true);
        threema.setFeatured(true);
        source.add(threema);
        AppInfo telegram = new AppInfo(ctx.getText(R.string.telegram_message).toString(), "org.telegram.messenger", "org.telegram.messenger", "TELEGRAM_ENABLED", true, true);
        telegram.setFeatured(true);
        source.add(telegram);
        AppInfo telegramGroups = new AppInfo(ctx.getText(R.string.telegram_groups_message).toString(), "org.telegram.messenger.groups", "org.telegram.messenger.groups", "TELEGRAM_GROUPS_ENABLED", true, true);
        telegramGroups.setFeatured(true);
        source.add(telegramGroups);
        // Stored before returning, so every later call returns views over this same list.
        cachedEntries = source;
        return Collections.unmodifiableList(cachedEntries);
    }

    /**
     * Compares labels with the default-locale Collator, so the order follows language rules rather
     * than raw character codes. A new Collator is fetched for each comparison.
     */
    public static Comparator<AppInfo> createLabelComparator() {
        return new Comparator<AppInfo>() {

            @Override
            public int compare(final AppInfo left, final AppInfo right) {
                return Collator.getInstance().compare(left.label, right.label);
            }
        };
    }

    /**
     * Builds the rows for the main list in four steps: it checks consent, merges built-in and
     * stored entries, sorts them by label, and drops entries by icon, enabled flag and installed
     * package. Without the app-reading consent it returns an empty list, which is why
     * showAppReadPrompt rebuilds the list after the user accepts.
     */
    public static List<AppInfo> buildVisibleApps(final Context ctx) {
        boolean allowed = LedUtils.getBooleanPrefOrDefault(ctx, "APP_READ_ALLOWED_KEY", false);
        if (!allowed)
            return new ArrayList<>();
        // Copied into a new ArrayList because getDefaultApps returns an unmodifiable list that
        // cannot take the stored entries or be sorted.
        List<AppInfo> result = new ArrayList<>(getDefaultApps(ctx));
        result.addAll(loadGenericApps(ctx));
        Collections.sort(result, createLabelComparator());

        // Unlicensed means lite here; the flag changes which icon-less entries survive the next
        // test.
        boolean isLite = !LicenseHelper.isLicensed(ctx);
        final List<AppInfo> filtered = new ArrayList<AppInfo>();
        for (final AppInfo ai : result) {
            Bitmap icon = CydeRoMainService.getAppIconBitmap(ai.key, 50, false, ctx);
            // An entry without an icon is kept only in the lite build and only when it is not pro;
            // for example, an icon-less pro entry is dropped in both builds. Any entry with an
            // icon is kept.
            if ((ai.isPro && isLite && icon == null) || (!isLite && icon == null)) {
                continue; // skip pro app and not available apps
            }
            filtered.add(ai);
        }

        // Passing true keeps only entries whose enabled preference is on.
        return filterAppsByInstalled(filtered, true, ctx);
    }

    /**
     * Rebuilds user-added entries by scanning every key in the app's preferences; the order
     * follows the map iteration, which is why buildVisibleApps sorts afterwards.
     */
    public static List<AppInfo> loadGenericApps(final Context context) {
        final List<AppInfo> list = new ArrayList<AppInfo>();
        SharedPreferences pref = LedUtils.getPrefs(context);
        Map<String, ?> all = pref.getAll();

        for (Map.Entry<String, ?> s : all.entrySet()) {
            if (s.getKey() == null)
                continue;

            // Only keys with this prefix mark stored entries. Rows written by savePackageEntry
            // show up here only if KeyUtils.getStorageKey gives a key with this prefix.
            if (s.getKey().startsWith("#GENERIC#_APP_PACKAGENAME__")) {
                // The stored value is the entry key itself; the cast expects a String under every
                // key with this prefix.
                String key = (String) s.getValue();
                // The label comes from a separate value key and defaults to an empty string when
                // missing.
                String value = pref.getString(KeyUtils.getValueKey(key), "");
                String colorKey = KeyUtils.getColorPrefKey(key);
                String enabledKey = KeyUtils.getEnabledPrefKey(key);
                // Colour and enabled keys are derived from the entry key through KeyUtils, the
                // same helpers savePackageEntry and addAppByPackage use.
                list.add(new AppInfo(value, colorKey, key, enabledKey, true, true));
            }
        }
        return list;
    }

    /**
     * Splits entries by their enabled preference: enabled=true keeps the switched-on ones, false
     * keeps the switched-off ones. After that, a package entry is dropped when its application
     * info comes back null.
     */
    public static List<AppInfo> filterAppsByInstalled(final List<AppInfo> source, final boolean enabled, final Context ctx) {
        final List<AppInfo> filtered = new ArrayList<AppInfo>();
        for (final AppInfo ai : source) {
            // Exactly one branch can match each entry, because the two branches test opposite
            // values of the same preference.
            if (enabled && LedUtils.getBooleanPref(ctx, ai.enabledKey)) {
                filtered.add(ai);
            } else if (!enabled && !LedUtils.getBooleanPref(ctx, ai.enabledKey)) {
                filtered.add(ai);
            }

            try {
                // Entries that are not package entries skip this check and stay in the result.
                if (ai.isPackageEntry()) {
                    PackageManager pm = ctx.getPackageManager();
                    // remove matches by equals, and it does nothing for an entry the enabled test
                    // left out. Any exception from the lookup is swallowed, so that entry keeps
                    // its place.
                    if (CydeRoMainService.getApplicationInfoForPackage(ai.key, pm) == null)
                        filtered.remove(ai);
                }
            } catch (final Exception e) {
            }
        }
        return filtered;
    }

    /**
     * Built-in entries win: a matching key returns the label from getDefaultApps. Otherwise the
     * label comes from the package manager, and a failed lookup or a null info object, through the
     * caught NullPointerException, returns an empty string.
     */
    public static CharSequence getAppLabel(String packageName, PackageManager pm, Context ctx) {
        for (AppInfo ai : getDefaultApps(ctx)) {
            if (ai.key.equals(packageName))
                return ai.label;
        }
        ApplicationInfo ai;
        try {
            ai = CydeRoMainService.getApplicationInfoForPackage(packageName, pm);
            return ai.loadLabel(pm);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Adds an entry for one contact inside one messaging app. With a known package it adds at
     * once; with apkname null it first shows a list of installed messaging apps and adds after the
     * user taps one.
     */
    public void showContactChooser(final String apkname, final String contact) {
        if (apkname != null) {
            CharSequence appName = getAppLabel(apkname, getPackageManager(), this);
            String display = appName + " " + LedUtils.getContactDisplayName(this, contact);
            // The direct path builds its key with LedUtils.buildContactSpecKey; the dialog path
            // below concatenates the marker itself.
            String contactKey = LedUtils.buildContactSpecKey(apkname) + contact;
            this.addAppIfNew(display, contactKey);
            return;
        }
        // The returned list is changed in place below, so LedUtils must hand back a list that
        // supports removal.
        final List<String> messagePackages = LedUtils.getMessagingPackagesNoGroups();
        Iterator<String> it = messagePackages.iterator();
        PackageManager pm = getPackageManager();
        while (it.hasNext()) {
            String app = it.next();
            try {
                CydeRoMainService.getApplicationInfoForPackage(app, pm);
            } catch (Exception e) {
                // A package whose lookup throws is treated as not installed and leaves the list,
                // so row positions in the dialog match this list.
                it.remove();
            }
        }

        ListView lv = new ListView(this);
        // Both the adapter and the click listener use the same filtered list, so position indexes
        // into it directly.
        ListAdapter adapter = new ContactListAdapter(this, R.layout.image_textview, messagePackages);
        lv.setAdapter(adapter);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        final AlertDialog chooser = builder.setTitle(R.string.choose_contact).setCancelable(true).setView(lv).create();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                try {
                    String packageName = messagePackages.get(position);
                    CharSequence appName = getAppLabel(packageName, CydeRoMainActivity.this.getPackageManager(), CydeRoMainActivity.this);
                    String display = appName + " " + LedUtils.getContactDisplayName(CydeRoMainActivity.this, contact);
                    // Package "p" and lookup key "abc" give "p#CONTACT$SPECIFIC#abc"; onCreate
                    // later looks for this marker to decide whether contact access is needed.
                    String contactKey = packageName + "#CONTACT$SPECIFIC#" + contact;

                    CydeRoMainActivity.this.addAppIfNew(display, contactKey);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The finally block closes the chooser even when building or saving the entry
                    // throws.
                    if (chooser != null)
                        chooser.dismiss();
                }
            }
        });
        chooser.show();
    }

    public final void shareApp() {
        Intent awesomeIntent = new Intent(android.content.Intent.ACTION_SEND);
        awesomeIntent.setType("text/plain");
        awesomeIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, this.getText(R.string.share_app_subject));
        // The shared text is the store link from LicenseHelper, a blank line, then the body text;
        // the subject goes in a separate extra.
        awesomeIntent.putExtra(android.content.Intent.EXTRA_TEXT, LicenseHelper.getShareUrl(this) + "\n\n" + this.getText(R.string.share_app_body));
        startActivity(Intent.createChooser(awesomeIntent, this.getText(R.string.share_app_with_friend)));
    }

    /**
     * Shows a dialog with four buttons, one per way of adding an entry. Each button starts its
     * picker and then closes the dialog, except for the contact button when no messaging app is
     * available.
     */
    public final void showAddAppDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogLayout = inflater.inflate(R.layout.add_apps, null);
        final AlertDialog dialog = new MaterialAlertDialogBuilder(this).setCancelable(true).setView(dialogLayout).create();
        View addApp = dialogLayout.findViewById(R.id.buttonAddApp);
        addApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                startAddGenericApp();
                dialog.dismiss();
            }
        });
        View addSmart = dialogLayout.findViewById(R.id.buttonAddSmart);
        addSmart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                startAddSmartApp();
                dialog.dismiss();
            }
        });
        View addContact = dialogLayout.findViewById(R.id.buttonAddContact);
        addContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                List apps = LedUtils.getMessagingPackagesNoGroups();
                // With no messaging packages the toast appears and the dialog stays open, so the
                // user can pick another option.
                if (BitmapUtils.isEmpty(apps)) {
                    Toast.makeText(CydeRoMainActivity.this, R.string.no_supported_apps_found, Toast.LENGTH_LONG).show();
                    return;
                }
                startContactPicker();
                dialog.dismiss();
            }
        });
        View addStandard = dialogLayout.findViewById(R.id.buttonAddStandard);
        addStandard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                startStandardAppsPicker();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Collects the reasons notifications are off, adds a do-not-disturb note when it applies, and
     * shows them in one dialog. Nothing is shown when the list stays empty.
     */
    public final void showWarningsDialog() {
        List<String> problems = LedUtils.getDisabledReasons(this);
        try {
            boolean useLedInDnd = LedUtils.getBooleanPrefOrDefault(this, "ENABLE_LED_IN_DND_MODE_KEY", true);
            // The note applies only when the user turned off the LED in do-not-disturb, and only
            // on API 23 and later.
            if (!useLedInDnd && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Any nonzero zen_mode counts as do-not-disturb. If the setting is missing, the
                // exception is swallowed and no note is added.
                int zen = Settings.Global.getInt(getContentResolver(), "zen_mode");
                if (zen != 0) {
                    problems.add(getText(R.string.show_led_in_dnd_mode_enabled).toString());
                }
            }
        } catch (Exception ex) {
        }

        if (BitmapUtils.isEmpty(problems))
            return;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        // Reasons are joined with "/" into one message.
        builder.setMessage(BitmapUtils.joinWith(problems, "/", "")).setTitle(android.R.string.dialog_alert_title)
                .setCancelable(false).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).setPositiveButton(R.string.activate, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Activate first turns the master switch back on if it is off and
                        // refreshes the widget; if the switch is already on, the problem must be
                        // elsewhere, so the common settings open instead.
                        boolean enabled = LedUtils.getBooleanPrefOrDefault(CydeRoMainActivity.this, "CYDERO_ENABLED_KEY", true);
                        if (!enabled) {
                            LedUtils.putBooleanPref(CydeRoMainActivity.this, "CYDERO_ENABLED_KEY", true);
                            LedUtils.updateWidget(CydeRoMainActivity.this);
                        } else {
                            Intent settings = new Intent(CydeRoMainActivity.this, CydeRoCommonSettingsActivity.class);
                            startActivity(settings);
                        }

                    }
                });
        AlertDialog warning = builder.create();
        warning.show();
    }

    public final void openFaq() {
        LedUtils.openUrl(this, "https://help.example/faq");
    }

    public final void openLabSettings(boolean withToast) {
        // The WITH_TOAST extra tells the lab screen whether to show its toast; the navigation
        // drawer passes false.
        startActivity(new Intent(this, CydeRoLabActivity.class).putExtra("WITH_TOAST", withToast));
    }

    public final void openSupport(Context c) {
        Intent settings = new Intent(c, CydeRoSupportActivity.class);
        c.startActivity(settings);
    }

    /**
     * Request code for the overlay settings screen, kept separate from the 1000-based sequence
     * above.
     */
    public static int REQUEST_OVERLAY_PERMISSION = 5469;

    /**
     * On API 23 and later, sends the user to the overlay permission screen while screen LED mode
     * is on and overlays are not allowed. When screen LED mode is off, it checks for the companion
     * manager package and offers to install it if the lookup fails. Called from onCreate, onResume
     * and onActivityResult.
     */
    public void checkPermissions() {
        // The result comes back in onActivityResult, which calls this method again while the
        // permission is still missing. The user keeps returning to the settings screen until they
        // grant it or turn off screen LED mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this) && LedUtils.isScreenLedEnabled(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())),
                    REQUEST_OVERLAY_PERMISSION);
        }

        if (!LedUtils.isScreenLedEnabled(this)) {
            try {
                PackageManager pm = getPackageManager();
                // Only the lookup's failure matters here: NameNotFoundException means the manager
                // is not installed, and that shows the hint dialog.
                pm.getPackageInfo("com.cydero.manager", 0);
            } catch (PackageManager.NameNotFoundException e) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setMessage(R.string.install_manager_hint).setCancelable(false).setNeutralButton(R.string.accept, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (dialog != null)
                            dialog.dismiss();
                        // Accepting is the only button, so the dialog can end only by starting the
                        // install flow.
                        installManagerApk();
                    }
                });
                AlertDialog hint = builder.create();
                hint.show();
            }
        }
    }

    public final void startStandardAppsPicker() {
        startActivityForResult(new Intent(this, ManageStandardAppsActivity.class), CydeRoMainActivity.REQUEST_STANDARD_APPS);

    }

    /**
     * Copies the bundled manager package from assets into the app data directory. It then exposes
     * the file through the FileProvider authority and asks the system installer to install it,
     * granting read access to the content URI. Failures are printed and the method returns without
     * an install prompt.
     */
    public final void installManagerApk() {
        FileOutputStream out = null;
        InputStream in = null;
        try {
            try {
                // The file is overwritten on each call, so a repeated install starts from a fresh
                // copy.
                File file = new File(getDataDir(), "ledManager.apk");
                out = new FileOutputStream(file);
                in = getAssets().open("ledManager");
                copyStream(out, in);

                Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                // The authority string must match the provider declared for this app, or
                // getUriForFile throws and the catch below prints it.
                Uri data = FileProvider.getUriForFile(this, "com.cydero.fileprovider", file);
                installIntent.setDataAndType(data, "application/vnd.android.package-archive");
                installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 106 is outside the 1000-based sequence; onActivityResult only hands
                // it on to the billing processor.
                startActivityForResult(installIntent, 106);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Closes whatever was opened if the copy failed partway; close errors are ignored.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Copies in 1 KB chunks until read returns zero or less, which includes end of stream. A
     * 2500-byte asset, for example, is written as 1024, 1024 and 452 bytes. Both streams are
     * closed before returning.
     */
    public final void copyStream(FileOutputStream out, InputStream in)
            throws IOException {
        byte[] buffer = new byte[1024];
        int read;

        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

    /**
     * Builds a full-width, bold red button that starts the remove-ads purchase on the given
     * activity; addHeaderButtons puts it into the header.
     */
    public View createRemoveAdsButton(final Activity act) {
        Button b = new Button(act);
        b.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        b.setText(R.string.remove_ads);
        b.setTextColor(Color.RED);
        b.setTypeface(Typeface.DEFAULT_BOLD);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                CydeRoMainActivity.this.purchaseRemoveAds(act);

            }
        });
        return b;
    }

    public final void purchaseRemoveAds(final Activity act) {
        // The billing library handles the purchase flow; a completed purchase arrives in
        // onProductPurchased, and its activity result goes through bp.handleActivityResult.
        bp.purchase(act, "remove_ads_i_manage_it");
    }

    /**
     * Linear scan returning the first entry whose key equals keyName, null-safe on both sides, or
     * null when none matches.
     */
    public final AppInfo findAppEntry(final List<AppInfo> apps, final String keyName) {
        for (final AppInfo appInfo : apps) {
            if (LedUtils.equalsNullSafe(appInfo.key, keyName))
                return appInfo;
        }
        return null;
    }

    /**
     * Shared with AppActionHandler. It also handles the image results, the hint dialogs and the
     * entry settings opened after a smart add.
     */
    public final AppConfigHelper serviceManager = new AppConfigHelper();

    /**
     * Any completed product, whatever its id, clears the ad-disable flag and reopens the main
     * activity so the header is rebuilt.
     */
    @Override
    public void onProductPurchased(final String productId, final TransactionDetails details) {
        LedUtils.putBooleanPref(this, "DISABLE_A_KEY", false);
        LedUtils.openMainActivity(this);
    }

    public final void startContactPicker() {
        boolean allowed = LedUtils.getBooleanPrefOrDefault(this, "CONTACT_READ_ALLOWED", false);
        // Both the in-app consent flag and the runtime READ_CONTACTS permission are needed; if
        // either is missing, the consent dialog appears instead and the picker does not open.
        if (!allowed || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            askContactPermission();
            return;
        }
        startActivityForResult(new Intent(this, ContactsListActivity.class), CydeRoMainActivity.REQUEST_CONTACT);

    }

    public final void startAddGenericApp() {
        // Both add-app starters open the same picker; only the request code decides whether
        // onActivityResult treats the result as a plain or a smart entry.
        startActivityForResult(new Intent(this, ManageGenericAppsActivity.class), CydeRoMainActivity.REQUEST_ADD_APP);
    }

    public final void startAddSmartApp() {
        startActivityForResult(new Intent(this, ManageGenericAppsActivity.class), CydeRoMainActivity.REQUEST_ADD_SMART);
    }

    /**
     * Duplicate keys, as judged by KeyUtils.isAppAdded, only show a toast; a new key is saved,
     * enabled and shown after the list reloads.
     */
    public final void addAppIfNew(final String label, final String pn) {
        if (KeyUtils.isAppAdded(pn, this)) {
            Toast.makeText(CydeRoMainActivity.this, getText(R.string.app_already_exist), Toast.LENGTH_SHORT).show();
        } else {
            savePackageEntry(pn, label);
            Toast.makeText(CydeRoMainActivity.this, R.string.app_added, Toast.LENGTH_SHORT).show();
            appListAdapter.reloadItems();
        }
    }

    /**
     * Adds or re-enables a plain app entry. An existing stored entry is just switched back on.
     * Otherwise, built-in entries whose key starts with the picked key are enabled, and only a key
     * that matches none of them is saved as a new stored entry.
     */
    public final void addAppByPackage(final String label, final String key) {
        if (KeyUtils.isAppAdded(key, this)) {
            LedUtils.putBooleanPref(this, KeyUtils.getEnabledPrefKey(key), true);
        } else {
            boolean knownApp = false;
            for (final AppInfo appInfo : getDefaultApps(this)) {
                // This is a prefix match, so a package key enables the built-in entry with that
                // key and any longer key built on it, such as a ".groups" variant.
                if (appInfo.key.startsWith(key)) {
                    LedUtils.putBooleanPref(this, appInfo.enabledKey, true);
                    knownApp = true;
                }
            }
            if (!knownApp) {
                savePackageEntry(key, label);
            }
        }

        Toast.makeText(this, R.string.app_added, Toast.LENGTH_SHORT).show();
        appListAdapter.reloadItems();
    }

    public final void addSmartApp(final String label, final String key) {
        // KeyUtils supplies the stored key in first and extra label text in second; the saved
        // label is the app label, the smart-notification text and that extra text, joined by
        // spaces.
        final Pair<String, String> entry = KeyUtils.buildSmartEntry(key, this);
        savePackageEntry(entry.first, label + " " + getText(R.string.smart_notification) + " " + entry.second);
        Toast.makeText(this, R.string.app_added, Toast.LENGTH_SHORT).show();
        appListAdapter.reloadItems();

        // The lookup runs after reloadItems so the new entry can be found. It is found only if it
        // passed buildVisibleApps' filters, and only then do its settings open.
        List<AppInfo> apps = appListAdapter.getItems();
        AppInfo appInfo = findAppEntry(apps, entry.first);

        if (appInfo != null) {
            serviceManager.openAppSettings(appInfo, this);
        }
    }

    /**
     * On API 23 and later, opens the system request to exempt this package from battery
     * optimization, unless it is already exempt.
     */
    public final void requestBatteryExemption() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            PowerManager pm = getSystemService(PowerManager.class);
            String packageName = getPackageName();
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                Intent blIntent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).setData(Uri.parse("package:" + packageName));
                startActivity(blIntent);

            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            // Non-OK results skip the pickers' handlers, but still reach the overlay re-check and
            // the purchase manager below.
        } else if (requestCode == REQUEST_ADD_APP && data != null) {
            // Plain app picks arrive as a label and a package name; addAppByPackage decides
            // whether this is a re-enable, a built-in entry or a new stored one.
            final String label = data.getStringExtra("APP_LABEL");
            final String pn = data.getStringExtra("APP_PACKAGENAME_");
            addAppByPackage(label, pn);
        } else if (requestCode == REQUEST_ADD_SMART && data != null) {
            final String label = data.getStringExtra("APP_LABEL");
            final String pn = data.getStringExtra("APP_PACKAGENAME_");
            addSmartApp(label, pn);
        } else if (requestCode == REQUEST_CONTACT && data != null) {
            final String apk = data.getStringExtra("APP_PACKAGENAME_");
            final String contact = data.getStringExtra("CONTACT$SPECIFIC");
            // The picker returns a contact spec; only its lookup key goes into the stored entry. A
            // missing package name sends the user to the app chooser dialog.
            final String lookupKey = LedUtils.extractContactLookupKey(contact);

            showContactChooser(apk, lookupKey);
        } else if (requestCode == REQUEST_ADD_GENERIC && data != null) {

            serviceManager.handlePickedImage(this, data);
        } else if (requestCode == REQUEST_EDIT_GENERIC && data != null) {

            serviceManager.handleCroppedImage(this, data);

            appListAdapter.reloadItems();

        } else if (requestCode == REQUEST_STANDARD_APPS) {
            appListAdapter.reloadItems();
        }

        // Re-checking here means the overlay screen returns each time the user backs out without
        // granting.
        if (requestCode == REQUEST_OVERLAY_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && LedUtils.isScreenLedEnabled(this)
                && !Settings.canDrawOverlays(this)) {
            // canceled
            this.checkPermissions();
        }

        // The billing processor returns false for request codes it does not own; only then does
        // the base class see the result, and only while bp exists.
        if (bp != null && !bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for in-app consent to read contacts. Accepting stores the consent flag and, if the
     * runtime permission is still denied, requests READ_CONTACTS with request code 0. Declining
     * changes nothing.
     */
    public final void askContactPermission() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(R.string.allow_contact_list_reading).setCancelable(false)
                .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (dialog != null)
                    dialog.dismiss();
                LedUtils.putBooleanPref(CydeRoMainActivity.this, "CONTACT_READ_ALLOWED", true);
                if (ContextCompat.checkSelfPermission(CydeRoMainActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(CydeRoMainActivity.this, new String[]{
                            Manifest.permission.READ_CONTACTS}, 0);
                }
            }
        });
        AlertDialog hint = builder.create();
        hint.show();
    }

    /**
     * Sets up billing, the package check, theme and first-start defaults before super.onCreate,
     * then inflates the layout, builds the list, drawer and header, and runs the startup prompts.
     * The prompts can stack: the several-LED-apps warning, the problem list, the app-reading
     * consent, the contacts consent and the overlay or manager check.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // Billing is created and initialized first so purchase results and the remove-ads button
        // have a processor to use.
        bp = BillingProcessor.newBillingProcessor(this, LedUtils.getPublicKey(), this);
        bp.initialize();

        LedUtils.initializeActivity(this);

        // The rest of setup runs only when this package name is in LicenseHelper.validPackages.
        if (!LicenseHelper.validPackages.contains(getPackageName())) {
            return;
        }

        // The theme is applied before super.onCreate and setContentView, so the layout inflates
        // with the chosen theme.
        LedUtils.applyTheme(this);

        isFirstStart = false;
        // First start turns on screen LED mode and enables the first five built-in entries that
        // have a colour key, each with its own palette colour.
        if (LedUtils.getBooleanPrefOrDefault(this, "IS_FIRST_START1", true)) {
            isFirstStart = true;
            LedUtils.putBooleanPref(this, "USE_SCREEN_LED_KEY", true);
            int i = 0;
            for (final AppInfo ai : getDefaultApps(this)) {
                if (AppConfigHelper.isColorKey(ai.colorKey)) {
                    LedUtils.putBooleanPref(this, ai.enabledKey, true);
                    // i counts only colour-key entries, and min keeps the index inside the
                    // palette; the first five such entries get blue, red, green, yellow and blue.
                    saveIntPreference(DEFAULT_COLORS[Math.min(i, DEFAULT_COLORS.length - 1)], this, ai.colorKey);
                    ++i;
                }
                // Stops after the fifth colour entry, so later built-in entries keep their stored
                // state.
                if (i == 5)
                    break;
            }
            // Cleared only after seeding, so a crash during the loop means seeding runs again on
            // the next start.
            LedUtils.putBooleanPref(this, "IS_FIRST_START1", false);
        }
        // Sets the enter animation for this screen; onPause sets the matching exit pair.
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Needs the content view just set, and must come before anything that calls reloadItems on
        // appListAdapter.
        setupRecyclerView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        LedUtils.setupToolbarView(toolbar, this, this.getTitle());
        setSupportActionBar(toolbar);
        addHeaderButtons();

        final FloatingActionButton button = findViewById(R.id.buttonFloat);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showAddAppDialog();
            }
        });
        LedUtils.prepareActivity(this);
        showNewsIfNeeded(false);
        // Starts the background service on every creation of this screen.
        startService(new Intent(this, CydeRoMainService.class));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(
                        this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        View header = navigationView.getHeaderView(0);
        LedUtils.configureSocialButtons(header);
        // Packages of LED notification apps, this app's own ids included.
        String[] blackList = new String[]{"com.cydero", "com.cydero.pro",
                "com.rageconsulting.android.lightflowlite", "com.rageconsulting.android.lightflow",
                "com.knock.knock.plus", "com.knock.knock.demo", "com.led.notify", "com.koo.lightmanager",
                "com.koo.lightmanagerpro", "com.koo.lightmanager2", "com.rageconsulting.android.lightflowlegacy"};

        // warn when more than one of these LED apps is installed
        int installedLedApps = 0;
        for (String m : blackList) {
            try {
                if (getPackageManager().getApplicationInfo(m, 0) != null)
                    installedLedApps++;
            } catch (Exception ex) {
            }
        }

        // More than one installed package from the list triggers the warning; a single installed
        // one does not.
        if (installedLedApps > 1) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder
                    .setMessage(R.string.cydero_lite_warning)
                    .setTitle(android.R.string.dialog_alert_title)

                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
            AlertDialog warning = builder.create();
            warning.show();
        }
        showWarningsDialog();

        LedUtils.refreshActivity(this);
        LedUtils.attachActivity(this);
        // Declining this prompt finishes the activity, so the app cannot be used without consent
        // to read installed apps.
        showAppReadPrompt();

        // Contact consent is requested at startup only when a stored entry's key carries the
        // per-contact marker built in showContactChooser.
        boolean canReadContacts = LedUtils.getBooleanPrefOrDefault(this, "CONTACT_READ_ALLOWED", false);
        if (!canReadContacts) {
            boolean needAccess = false;
            List<AppInfo> lst = loadGenericApps(this);
            for (AppInfo ai : lst) {
                if (ai.key.contains("CONTACT$SPECIFIC")) {
                    needAccess = true;
                }
            }
            if (needAccess)
                askContactPermission();
        }

        checkPermissions();

    }

    /**
     * Asks once for consent to read installed apps until it is stored. Accepting rebuilds the
     * list, which was empty before consent, and declining closes the screen.
     */
    public final void showAppReadPrompt() {
        boolean allowed = LedUtils.getBooleanPrefOrDefault(this, "APP_READ_ALLOWED_KEY", false);
        if (!allowed) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setMessage(R.string.allow_app_reading).setCancelable(false)
                    .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            if (dialog != null)
                                dialog.dismiss();
                            finish();
                        }
                    }).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (dialog != null)
                        dialog.dismiss();
                    LedUtils.putBooleanPref(CydeRoMainActivity.this, "APP_READ_ALLOWED_KEY", true);
                    // Rebuilding is needed because buildVisibleApps returned an empty list while
                    // consent was missing.
                    setupRecyclerView();
                }
            });
            AlertDialog hint = builder.create();
            hint.show();
        }
    }

    /**
     * Runs the action for the tapped drawer item and then closes the drawer. Returning false tells
     * NavigationView not to mark the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.nav_add_app) {
            showAddAppDialog();
        } else if (id == R.id.nav_help) {
            openFaq();
        } else if (id == R.id.nav_lab_settings) {
            openLabSettings(false);
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_whatsnew) {
            showNewsIfNeeded(true);
        } else if (id == R.id.nav_settings) {
            Intent i = new Intent(this, CydeRoSettingsActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_buy) {
            String url = "https://play.google.com/store/apps/developer?id=Example+Developer";

            LedUtils.openUrl(this, url);
        } else if (id == R.id.nav_rate) {
            String url = "https://play.google.com/store/apps/details?id=" + getPackageName();

            LedUtils.openUrl(this, url);
        } else if (id == R.id.nav_remove_ads) {
            purchaseRemoveAds(CydeRoMainActivity.this);
        } else if (id == R.id.nav_last_notifications) {
            Intent i = new Intent(this, NotificationAppsActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_send_mail) {
            LedUtils.sendFeedbackEmail(this);
        } else if (id == R.id.nav_support_me) {
            openSupport(this);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }

    @Override
    public void onPause() {
        // Closes any dialog the shared AppConfigHelper has open, so it does not outlive the paused
        // screen.
        serviceManager.dismissDialog();
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // UPDATE_UI is a one-shot flag: it is cleared before the reload, so other screens can ask
        // for one refresh by setting it.
        if (LedUtils.getBooleanPref(this, "UPDATE_UI")) {
            LedUtils.putBooleanPref(this, "UPDATE_UI", false);
            appListAdapter.reloadItems();
        }

        // Returning to this screen stops any LED blink still showing.
        BlinkActivity.stopAndClearLed(this, "onResume RootActivity");
        // Licensed builds on API 18 and later check the notification listener and may suggest the
        // accessibility service with always-on display. Licensed builds on older versions check
        // only the accessibility service. Unlicensed builds check only the notification listener,
        // and only on API 18 and later.
        if (LicenseHelper.isLicensed(this)) {
            if (LedUtils.isJellyBeanMr2OrLater()) {
                if (!serviceManager.isNotificationListenerEnabled(this)) {
                    serviceManager.showNotificationListenerHint(this);
                }
                boolean screenLedEnabled = LedUtils.isScreenLedEnabled(this);
                // The always-on display prompt needs screen LED mode on, the accessibility service
                // off and the always-on display preference set; accepting shows the accessibility
                // hint.
                if (screenLedEnabled && !AppConfigHelper.isAccessibilityServiceEnabled(this)) {
                    boolean useAod = LedUtils.getBooleanPrefOrDefault(this, "USE_SCREEN_LED_WITH_AOD_KEY", false);
                    if (useAod) {

                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                        builder.setMessage("Please enable the always on screen PERMANENTLY/OR TIME BASED to save a LOT of BATTERY with enabled screen led " +
                                "for example at Samsung S10, please let me know if it works for other phones. Thanks!")
                                .setCancelable(false)
                                .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null)
                                            dialog.dismiss();

                                    }
                                })
                                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null)
                                            dialog.dismiss();
                                        serviceManager.showHintDialog(CydeRoMainActivity.this, CydeRoMainActivity.this.getText(R.string.hint_accessibility_service_start).toString(), false);
                                    }
                                });
                        AlertDialog hint = builder.create();
                        hint.show();
                    }
                }
            } else {
                if (!AppConfigHelper.isAccessibilityServiceEnabled(this)) {
                    serviceManager.showHintDialog(this, getText(R.string.hint_accessibility_service_start).toString(), true);
                }
            }
        } else {
            if (LedUtils.isJellyBeanMr2OrLater()) {
                if (!serviceManager.isNotificationListenerEnabled(this)) {
                    serviceManager.showNotificationListenerHint(this);
                }
            }

        }

        // The doze hint gets a click handler only while it is visible. On API 23 and later it is
        // hidden once the exemption is granted; on older versions it is always hidden.
        View dozeHint = findViewById(R.id.disableDozeMode);
        if (dozeHint != null && dozeHint.getVisibility() == View.VISIBLE) {
            dozeHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestBatteryExemption();

                }
            });
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                PowerManager pm = getSystemService(PowerManager.class);
                if (pm != null && pm.isIgnoringBatteryOptimizations(this.getPackageName())) {
                    dozeHint.setVisibility(View.GONE);
                    // This early return skips the widget update, the first-start pause and the
                    // permission check for the rest of this resume.
                    return;
                }
            } else
                dozeHint.setVisibility(View.GONE);
        }

        LedUtils.updateWidget(this);
        // isFirstStart stays true for the whole life of the instance that seeded the defaults, so
        // this runs on each of its resumes.
        if (isFirstStart)
            LedUtils.pauseActivity(this);

        checkPermissions();
    }

    /**
     * Unlicensed builds with the ad flag on get the remove-ads button plus LedUtils' header view.
     * They are added only when the header container is a LinearLayout.
     */
    public final void addHeaderButtons() {
        if (!LicenseHelper.isLicensed(this)) {
            boolean isAVisible = LedUtils.isDisableAEnabled(this);
            if (isAVisible) {
                View purAds = createRemoveAdsButton(this);
                View headerView = findViewById(R.id.header_container);
                if (headerView instanceof LinearLayout) {
                    LinearLayout hContainer = (LinearLayout) headerView;
                    hContainer.addView(purAds);
                    hContainer.addView(LedUtils.createHeaderView(this));
                }
            }

        }
    }

    public final void setupRecyclerView() {
        View mainLayout = findViewById(R.id.mainLayout);
        // Background is light grey for the light theme and dark grey otherwise, set by code rather
        // than by the theme.
        int color = LedUtils.isLightTheme(this) ? Color.parseColor("#EEEEEE") : Color.parseColor("#303030");
        mainLayout.setBackgroundColor(color);
        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // A fresh adapter is built on each call, so state held by the old one is dropped and
        // appListAdapter points at the new one.
        final List<AppInfo> apps = buildVisibleApps(this);
        appListAdapter = new AppActionHandler(apps, this, serviceManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(appListAdapter);
    }

    @Override
    public void onDestroy() {
        // The billing processor is released before the base class tears down the activity.
        if (bp != null)
            bp.release();
        LedUtils.releaseApplication(this.getApplication());
        super.onDestroy();
        currentTest = null;
        // Clearing also empties every unmodifiable view that getDefaultApps returned, because
        // those views share this list; the next call rebuilds it.
        if (cachedEntries != null) {
            cachedEntries.clear();
            cachedEntries = null;
        }
    }

    /**
     * The billing callbacks other than onProductPurchased are left empty.
     */
    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(final int errorCode, final Throwable error) {

    }

    /**
     * Stores a user entry as three preferences: the key under its storage key, the label under its
     * value key and an enabled flag set to true. loadGenericApps and filterAppsByInstalled read
     * these back. commit makes the write synchronous, so the reloadItems calls that follow see it.
     */
    public final void savePackageEntry(String key, String value) {
        SharedPreferences pref = LedUtils.getPrefs(this);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString(KeyUtils.getStorageKey(key), key);
        edit.putString(KeyUtils.getValueKey(key), value);
        edit.putBoolean(KeyUtils.getEnabledPrefKey(key), true);
        edit.commit();
    }

    /**
     * Opens the news screen when forced from the drawer, or when the flag under the versioned key
     * has not been set. This method only reads the flag, and a failure here is ignored.
     */
    public final void showNewsIfNeeded(boolean force) {
        try {
            String versionKey = getVersionPrefKey(this);
            if (force || !LedUtils.getBooleanPrefOrDefault(this, versionKey, false)) {
                Intent newsIntent = new Intent(this, NewsActivity.class);
                startActivity(newsIntent);
            }
        } catch (Exception ignore) {
        }

    }

}
