package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.cydero.activity.CydeRoMainActivity;
import com.cydero.pro.R;
import com.cydero.service.CydeRoService;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import x.ColorPickerDialog;

/**
 * The main screen's dialogs: the per-entry settings (colour, on/off, sound, vibration, flashlight,
 * repeats, the text of a smart entry, an own picture), the hints for the notification access and
 * the accessibility service, and the checks behind them.
 */
public class AppConfigHelper {

    /**
     * Keys of the built-in events that are not apps: their LEDs carry the key in place of a
     * package name and never go into the history.
     */
    public static final Set<String> KNOWN_KEYS = new HashSet<>(Arrays.asList("CALL_COLOR_KEY", "SMS_COLOR_KEY",
            "BATTERY_COLOR_KEY", "BATTERY_CHARGING_COLOR_KEY", "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY", "GMAIL_COLOR_KEY",
            "NO_PHONE_SIGNAL", "WIFI_SIGNAL", "WIFI_SIGNAL_LOST", "PHONE_SIGNAL", "GOOGLE_TALK_COLOR_KEY", "BLUETOOTH_COLOR_KEY",
            "LED_SILENT_MODE"));

    /**
     * Choices of the repeat count.
     */
    public static final int[] REPEAT_COUNTS = {0, 1, 2, 3, 5, 10};

    /**
     * Side of the square picture an entry may use in place of its colour, in pixels.
     */
    public static final int PICTURE_SIZE = 96;

    /**
     * The dialogs shown by this helper, closed by dismissDialog.
     */
    public final List<AlertDialog> dialogs = new ArrayList<>();

    /**
     * The notification access hint; it is shown again on each resume, but only once at a time.
     */
    public AlertDialog listenerHint;

    /**
     * The entry whose picture is being picked; the picker's result carries no entry.
     */
    public AppInfo pictureEntry;

    public AppConfigHelper() {
    }

    public static Set<String> getKnownKeys() {
        return KNOWN_KEYS;
    }

    /**
     * True for the keys that directly name a colour preference, e.g. "SMS_COLOR_KEY".
     */
    public static boolean isColorKey(String key) {
        return key != null && key.endsWith("_COLOR_KEY");
    }

    /**
     * True when the system lists this app's accessibility service as enabled.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (BitmapUtils.isNullOrEmpty(enabled)) {
            return false;
        }
        ComponentName service = new ComponentName(context, CydeRoService.class);
        for (String name : enabled.split(":")) {
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the user granted this app notification access.
     */
    public boolean isNotificationListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Asks the user to grant notification access and opens the system screen for it.
     */
    public void showNotificationListenerHint(final Activity act) {
        if (listenerHint != null && listenerHint.isShowing()) {
            return;
        }
        listenerHint = new MaterialAlertDialogBuilder(act).setMessage(R.string.hint_notification_listener).setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.activate, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface d, int which) {
                        openSettings(act, "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    }
                }).show();
        dialogs.add(listenerHint);
    }

    /**
     * Shows the message with a button that opens the accessibility settings. A required hint can
     * only be left through that button.
     */
    public void showHintDialog(final Activity act, String message, boolean required) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(act).setMessage(message).setCancelable(!required)
                .setPositiveButton(R.string.activate, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface d, int which) {
                        openSettings(act, Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    }
                });
        if (!required) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        dialogs.add(builder.show());
    }

    public void openSettings(Activity act, String action) {
        try {
            act.startActivity(new Intent(action));
        } catch (ActivityNotFoundException e) {
            LedUtils.logDebug(act, "no settings screen for " + action);
        }
    }

    public void dismissDialog() {
        for (AlertDialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }

    /**
     * The settings of one entry. Switches and choices are stored at once; the text of a smart
     * entry is stored with OK. The main list is reloaded when the dialog closes.
     */
    public void openAppSettings(final AppInfo app, final Activity act) {
        dismissDialog();
        LinearLayout layout = new LinearLayout(act);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = BitmapUtils.toPixels(20, act);
        layout.setPadding(padding, padding / 2, padding, 0);

        SwitchCompat enabledSwitch = new SwitchCompat(act);
        enabledSwitch.setText(R.string.enabled);
        enabledSwitch.setChecked(LedUtils.getBooleanPref(act, app.enabledKey));
        enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                LedUtils.putBooleanPref(act, app.enabledKey, checked);
            }
        });
        layout.addView(enabledSwitch);

        SwitchCompat vibrationSwitch = new SwitchCompat(act);
        vibrationSwitch.setText(R.string.vibration);
        vibrationSwitch.setChecked(KeyUtils.getVibrationType(app.key, act) != 0);
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                CydeRoMainActivity.saveIntPreference(checked ? 1 : 0, act, KeyUtils.getVibrationKey(app.key));
            }
        });
        layout.addView(vibrationSwitch);

        SwitchCompat flashLightSwitch = new SwitchCompat(act);
        flashLightSwitch.setText(R.string.flashlight);
        flashLightSwitch.setChecked(LedUtils.getBooleanPref(act, KeyUtils.getFlashLightKey(app.key)));
        flashLightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                LedUtils.putBooleanPref(act, KeyUtils.getFlashLightKey(app.key), checked);
                // The flashlight only flashes with the camera permission; switching on asks for it.
                if (checked && ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.CAMERA}, 0);
                }
            }
        });
        layout.addView(flashLightSwitch);

        addButton(layout, R.string.led_color, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showColorChooser(app, act);
            }
        });
        addButton(layout, R.string.sound, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSoundChooser(app, act);
            }
        });
        addButton(layout, R.string.repeat_count, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showRepeatChooser(app, act);
            }
        });
        addButton(layout, R.string.custom_picture, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickPicture(app, act);
            }
        });

        final EditText smartText = new EditText(act);
        final boolean isSmartEntry = app.key.contains("#SMART_NOTIFICATION#");
        if (isSmartEntry) {
            smartText.setInputType(InputType.TYPE_CLASS_TEXT);
            smartText.setHint(R.string.smart_notification);
            smartText.setText(KeyUtils.getLabelForKey(app.key, act));
            layout.addView(smartText);
        }

        ScrollView scrollView = new ScrollView(act);
        scrollView.addView(layout);
        AlertDialog dialog = new MaterialAlertDialogBuilder(act).setTitle(app.label).setView(scrollView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (isSmartEntry) {
                            LedUtils.getPrefs(act).edit().putString(KeyUtils.getSmartNotificationKey(app.key), smartText.getText().toString().trim()).commit();
                        }
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface d) {
                        reloadList(act);
                    }
                }).show();
        dialogs.add(dialog);
    }

    public void addButton(LinearLayout layout, int textRes, View.OnClickListener listener) {
        Button button = new Button(layout.getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(textRes);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    public void reloadList(Activity act) {
        if (act instanceof CydeRoMainActivity && ((CydeRoMainActivity) act).appListAdapter != null) {
            ((CydeRoMainActivity) act).appListAdapter.reloadItems();
        }
    }

    /**
     * Colour of the entry: an app entry may show its app icon (-2) in place of a colour; any other
     * choice opens the colour picker.
     */
    public void showColorChooser(final AppInfo app, final Activity act) {
        if (!app.isPackageEntry()) {
            showColorPicker(app, act);
            return;
        }
        CharSequence[] choices = {act.getText(R.string.user_defined_color), act.getText(R.string.app_icon)};
        new MaterialAlertDialogBuilder(act).setTitle(app.label).setItems(choices, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface d, int which) {
                if (which == 0) {
                    showColorPicker(app, act);
                } else {
                    CydeRoMainActivity.saveIntPreference(-2, act, app.colorKey);
                    reloadList(act);
                }
            }
        }).show();
    }

    public void showColorPicker(final AppInfo app, final Activity act) {
        ColorPickerDialog picker = new ColorPickerDialog(act, new ColorPickerDialog.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int color) {
                CydeRoMainActivity.saveIntPreference(color, act, app.colorKey);
                reloadList(act);
            }
        }, CydeRoMainActivity.getColorPref(act, app.colorKey));
        picker.setTitle(R.string.user_defined_color);
        picker.show();
    }

    /**
     * Offers no sound and the device's notification sounds; the choice is stored as its URI, or
     * as an empty text for no sound.
     */
    public void showSoundChooser(final AppInfo app, final Activity act) {
        final List<CharSequence> titles = new ArrayList<>();
        final List<String> uris = new ArrayList<>();
        titles.add(act.getText(R.string.silent));
        uris.add("");
        RingtoneManager ringtoneManager = new RingtoneManager(act);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = ringtoneManager.getCursor();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                uris.add(ringtoneManager.getRingtoneUri(cursor.getPosition()).toString());
            }
        }
        String current = KeyUtils.getSoundUri(app.key, act);
        int checked = Math.max(0, uris.indexOf(current));
        new MaterialAlertDialogBuilder(act).setTitle(R.string.sound)
                .setSingleChoiceItems(titles.toArray(new CharSequence[0]), checked, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface d, int which) {
                        LedUtils.getPrefs(act).edit().putString(KeyUtils.getSoundUriKey(app.key), uris.get(which)).commit();
                        d.dismiss();
                    }
                }).show();
    }

    public void showRepeatChooser(final AppInfo app, final Activity act) {
        CharSequence[] choices = new CharSequence[REPEAT_COUNTS.length];
        int current = KeyUtils.getRepeatCount(app.key, act);
        int checked = 0;
        for (int i = 0; i < REPEAT_COUNTS.length; i++) {
            choices[i] = String.valueOf(REPEAT_COUNTS[i]);
            if (REPEAT_COUNTS[i] == current) {
                checked = i;
            }
        }
        new MaterialAlertDialogBuilder(act).setTitle(R.string.repeat_count)
                .setSingleChoiceItems(choices, checked, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface d, int which) {
                        CydeRoMainActivity.saveIntPreference(REPEAT_COUNTS[which], act, KeyUtils.getRepeatCountKey(app.key));
                        d.dismiss();
                    }
                }).show();
    }

    /**
     * Opens the image picker; its result comes back to the main screen as REQUEST_ADD_GENERIC.
     */
    public void pickPicture(AppInfo app, Activity act) {
        pictureEntry = app;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        try {
            act.startActivityForResult(pick, CydeRoMainActivity.REQUEST_ADD_GENERIC);
        } catch (ActivityNotFoundException e) {
            LedUtils.logDebug(act, "no image picker: " + e.getMessage());
        }
    }

    /**
     * Hands the picked image to the system cropper (result REQUEST_EDIT_GENERIC). Without a
     * cropper the image is cut to a centred square here and stored at once.
     */
    public void handlePickedImage(Activity act, Intent data) {
        Uri uri = data.getData();
        if (uri == null || pictureEntry == null) {
            return;
        }
        Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", PICTURE_SIZE).putExtra("outputY", PICTURE_SIZE).putExtra("return-data", true)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (crop.resolveActivity(act.getPackageManager()) != null) {
            act.startActivityForResult(crop, CydeRoMainActivity.REQUEST_EDIT_GENERIC);
            return;
        }
        Bitmap picture = loadBitmap(act, uri);
        if (picture != null) {
            savePicture(act, pictureEntry, cropSquare(picture));
            reloadList(act);
        }
    }

    /**
     * Stores the cropper's image (returned as "data", or as a URI) as the entry's picture.
     */
    public void handleCroppedImage(Activity act, Intent data) {
        if (pictureEntry == null) {
            return;
        }
        Bitmap picture = data.getParcelableExtra("data");
        if (picture == null && data.getData() != null) {
            picture = loadBitmap(act, data.getData());
        }
        if (picture != null) {
            savePicture(act, pictureEntry, cropSquare(picture));
        }
    }

    public Bitmap loadBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LedUtils.logDebug(context, "picture not readable: " + e.getMessage());
            return null;
        }
    }

    /**
     * The centred square of the image, scaled to PICTURE_SIZE.
     */
    public static Bitmap cropSquare(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, PICTURE_SIZE, PICTURE_SIZE, true);
    }

    /**
     * Stores the picture as PNG (Base64 text) under the entry's picture key and switches the entry
     * to picture mode (colour -4).
     */
    public void savePicture(Context context, AppInfo app, Bitmap picture) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        LedUtils.getPrefs(context).edit().putString(KeyUtils.getPictureKey(app.key), Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)).commit();
        CydeRoMainActivity.saveIntPreference(-4, context, app.colorKey);
        pictureEntry = null;
    }
}
