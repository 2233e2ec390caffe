/*
 * Turns each incoming app notification into a visible signal and clears that signal again. The
 * static handleNotification is the entry point. It saves history, drops the event when night mode,
 * the master switch, the pocket sensor, Do Not Disturb or a call says so, and records the config
 * in CydeRoMainService's shared notification list. It then fires vibration, sound and flashlight,
 * and finally either broadcasts to a hardware-LED receiver or shows the screen LED. The screen LED
 * is this activity or an overlay through CydeRoService. The activity stores itself in the static
 * activeInstance, which the static code reads to know whether the screen LED is up and to close
 * it. On every resume the activity rebuilds its icons from the shared list. stopAndClearLed is the
 * common teardown, called from back, double tap, fingerprint, leave hint, the gates and the
 * timeouts.
 */
package com.cydero.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydero.database.AppMessagesDatabase;
import com.cydero.pro.R;
import com.cydero.receiver.LEDClearReceiver;
import com.cydero.service.CydeRoMainService;
import com.cydero.service.CydeRoService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import app.common.AppConfigHelper;
import app.common.BitmapUtils;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import app.common.FlashlightController;
import app.common.KeyUtils;
import app.common.LedConfig;
import app.common.LedUtils;
import common.LicenseHelper;
import common.NotificationAppDao;
import common.NotificationItem;
import common.NotificationMessage;
import common.ScreenWakeHelper;
import androidx.core.view.GestureDetectorCompat;

/**
 * Acts as its own gesture listener. Only a double tap does anything; the other callbacks just
 * report the event as handled.
 */
public class BlinkActivity extends Activity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
	/**
	 * Acquired in onCreate with a 3 second timeout and released in onDestroy.
	 */
	public PowerManager.WakeLock mWakeLock = null;
	/**
	 * The screen LED instance, set in onCreate and onResume and set to null by stopAndClearLed and
	 * by the LED timeout. Static code treats a non-null value as "the screen LED is on screen".
	 */
	public static BlinkActivity activeInstance = null;
	/**
	 * Created in onCreate on API 23 and above; fingerprintCancel exists only between onResume and
	 * onPause.
	 */
	public FingerprintCallback fingerprintCallback;
	public FingerprintManagerCompat fingerprintManager;
	public CancellationSignal fingerprintCancel;

	@Override
	public void finish()
	{
		LedUtils.logDebug(this, "BlinkActivity finished");
		super.finish();
	}

	@Override
	public void onAttachedToWindow()
	{

		final Window win = getWindow();
		// Turning the screen on, showing above the lock screen and keeping the screen on are set
		// when the window attaches, so they apply before the first frame is drawn.
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ScreenWakeHelper.getInstance().attach(this);

		super.onAttachedToWindow();
	}

	@Override
	public void onBackPressed()
	{
		// With this pref set, the back key is swallowed and the LED stays. During a manual test
		// (CydeRoMainActivity.currentTest non-null), back always clears the LED and closes the
		// activity.
		boolean disableBackButton = LedUtils.getBooleanPrefOrDefault(this, "DISABLE_BACK_BUTTON_ON_SCREEN_KEY", false);
		if (disableBackButton && CydeRoMainActivity.currentTest == null)
		{
		}
		else
		{
			// Shared state and LED output are reset before the activity itself is closed.
			stopAndClearLed(this, "onBackPressed");
			super.onBackPressed();
		}
	}

	/**
	 * Shared by all instances; startLedTimeout cancels it before arming a new one, so at most one
	 * runs.
	 */
	public static CountDownTimer timeoutTimer;
	/**
	 * Created in onCreate and used only for the delayed brightness change.
	 */
	public Handler handler;

	/**
	 * Safe to call repeatedly: it does nothing when no timer is set.
	 */
	public static void cancelTimeoutTimer()
	{
		if (timeoutTimer != null)
		{
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	public static PendingIntent getClearIntent(Context ctx)
	{
		// Request code 0 and FLAG_UPDATE_CURRENT give the same PendingIntent identity on every
		// call. That is why setHardwareTimeout can cancel the earlier alarm with a freshly built
		// one.
		return PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, LEDClearReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static boolean isBatteryEnabled(Context ctx)
	{
		return LedUtils.getBooleanPref(ctx, "BATTERY_ENABLED");
	}

	public static boolean isBluetoothEnabled(Context context)
	{
		try
		{
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			// True only when the pref is on, an adapter exists and Bluetooth is switched on. Any
			// exception makes the method return false.
			if (LedUtils.getBooleanPref(context, "BLUETOOTH_ENABLED") && bluetoothAdapter != null && bluetoothAdapter.isEnabled())
			{
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Throttles duplicates by the key genericPackId + "_" + text, and returns true when the same
	 * key was seen less than 4500 ms before. The timestamp is updated on every call, including
	 * repeated ones. Example: calls at 10000, 13000 and 17000 return true for the second (3000 ms
	 * gap) and the third (4000 ms gap); a call at 22000 returns false (5000 ms gap). It shares the
	 * class lock with stopAndClearLed, which clears the same map and so resets all throttling.
	 */
	synchronized public static boolean isRepeatedNotification(LedConfig ledConfig)
	{
		final String oldPackName = ledConfig.genericPackId + "_" + ledConfig.text;
		LedConfig prevConfig = CydeRoMainService.notificationsByPackage.get(oldPackName);
		final long currentTime = System.currentTimeMillis();

		boolean result = false;
		if (prevConfig == null)
		{
			// An unseen key gets a new config that is stored below, so the next call finds it.
			prevConfig = new LedConfig(0, oldPackName, oldPackName);
		}

		if (currentTime - prevConfig.lastNotifiedTime < 4500L)
		{
			result = true;
		}

		prevConfig.lastNotifiedTime = currentTime;
		CydeRoMainService.notificationsByPackage.put(oldPackName, prevConfig);

		return result;
	}

	public static boolean isSmsEnabled(Context ctx)
	{
		return LedUtils.getBooleanPref(ctx, "SMS_ENABLED");
	}

	public static void saveMessage(LedConfig ledConfig, Context ctx)
	{
		NotificationItem appEntity = new NotificationItem(0, (String) ledConfig.text, System.currentTimeMillis(), ledConfig.genericPackId, ledConfig.color);

		// сохраняем сообщение в базу
		NotificationAppDao dao = AppMessagesDatabase.getInstance(ctx.getApplicationContext()).notificationAppDao();
		// Keeps one stored message per genericPackId: older rows for that id are deleted before
		// the newest is inserted.
		dao.deleteByPackage(ledConfig.genericPackId);
		dao.insert(appEntity);
	}

	public static void saveNotificationToHistory(final LedConfig ledConfig, final Context ctx)
	{
		final Set<String> knownKeys = AppConfigHelper.getKnownKeys();
		final String packageName = ledConfig.packageName;

		// Packages listed by AppConfigHelper.getKnownKeys are never written to history.
		if (knownKeys.contains(packageName))
		{
			return; // ignoring unwanted notifications
		}
		final boolean enablePref = LedUtils.getBooleanPrefOrDefault(ctx, "LAST_NOTIFICATIONS_MESSAGES_SAVE_ENABLED", true);
		if (!enablePref)
		{
			return;
		}

		if (!BitmapUtils.isBlankText(ledConfig.text))
		{
			final boolean enabledSaving = LedUtils.getBooleanPrefOrDefault(ctx, "ENABLED_MESSAGES_OVERVIEW_KEY", false);
			// The && order means isRepeatedNotification, and its timestamp update, runs only when
			// overview saving is enabled and the text is not blank.
			if (enabledSaving && !isRepeatedNotification(ledConfig))
			{
				NotificationMessage message = new NotificationMessage(0, (String) ledConfig.text, System.currentTimeMillis(), ledConfig.genericPackId);
				AppMessagesDatabase.getInstance(ctx).getNotificationDao().insert(message);
			}
		}
	}

	public static void sendDummyLed(Context ctx)
	{
		// A black LED with fixed "DUMMY_LED" ids. stopAndClearLed sends it after the off broadcast
		// on devices that isUnsupportedDevice flags.
		sendHardwareLedOn(ctx, Color.BLACK, "DUMMY_LED", "DUMMY_LED");
	}

	public static void sendHardwareLedOn(Context ctx, int color, String genericPackageId, String pack)
	{
		Intent i = new Intent("com.cydero.manager.hardware_led_on");
		i.putExtra("com.cydero.manager.hardware_led.COLOR", color);
		i.putExtra("com.cydero.manager.hardware_led.GENERIC_PACK_ID", genericPackageId);
		i.putExtra("com.cydero.manager.hardware_led.PACKNAME", pack);
		// The blink settings are read for genericPackageId when the broadcast is sent, so the
		// receiver always gets the current prefs.
		i.putExtra("com.cydero.manager.hardware_led.BLINK_FREQUENCY", KeyUtils.getBlinkFrequency(genericPackageId, ctx));
		i.putExtra("com.cydero.manager.hardware_led.IS_CUSTOM_BLINK", KeyUtils.isCustomBlink(genericPackageId, ctx));
		i.putExtra("com.cydero.manager.hardware_led.CUSTOM_BLINK_FREQUENCY_ON", KeyUtils.getCustomBlinkOn(genericPackageId, ctx));
		i.putExtra("com.cydero.manager.hardware_led.CUSTOM_BLINK_FREQUENCY_OFF", KeyUtils.getCustomBlinkOff(genericPackageId, ctx));
		// Lets the broadcast reach receivers in packages that are in the stopped state.
		i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		ctx.sendBroadcast(i);
	}

	public static void showNotificationLed(Context context, LedConfig ledConfig)
	{
		// Computed before handleNotification adds the config, so it is true only for a
		// notification not yet in the list. It gates history, toast, saved message, vibration and
		// sound.
		boolean notificationAbsent = CydeRoMainService.isNotificationAbsent(ledConfig);
		handleNotification(context, ledConfig, notificationAbsent);
	}

	public static void handleNotification(final Context ctx, final LedConfig ledConfig, final boolean notificationAbsent)
	{
		// A manual test bypasses the night, master-switch, pocket and Do Not Disturb gates, but
		// not the in-call check.
		boolean manualTest = CydeRoMainActivity.currentTest != null;
		boolean screenLedMode = LedUtils.isScreenLedEnabled(ctx);

		String genericPackageName = ledConfig.genericPackId;
		String packName = ledConfig.packageName;
		int color = ledConfig.color;
		// The pocket check only counts in screen LED mode; hardware LEDs ignore it.
		boolean isNearby = CydeRoMainService.isNearby && screenLedMode;

		// History is saved before any gate, so notifications suppressed below are still recorded.
		if (notificationAbsent && LicenseHelper.isLicensed(ctx))
		{
			saveNotificationToHistory(ledConfig, ctx.getApplicationContext());
		}

		if ((LedUtils.isNightModeActive(ctx) || !LedUtils.getBooleanPrefOrDefault(ctx, "CYDERO_ENABLED_KEY", true) || isNearby) && !manualTest)
		{
			// Suppression also clears every LED already shown, not just the new one.
			stopAndClearLed(ctx, "nightmode: " + LedUtils.isNightModeActive(ctx) + " enable: " + LedUtils.getBooleanPrefOrDefault(ctx, "CYDERO_ENABLED_KEY", true) + " pocket: " + isNearby);
			return;
		}

		// A failure while reading the zen state is ignored, and handling continues as if Do Not
		// Disturb were off.
		try
		{
			final boolean isEnabledInDndMode = LedUtils.getBooleanPrefOrDefault(ctx, "ENABLE_LED_IN_DND_MODE_KEY", true);
			if (!manualTest && !isEnabledInDndMode && LedUtils.isZenModeOn(ctx))
			{
				stopAndClearLed(ctx, "DND mode active");
				return;
			}
		}
		catch (Exception ignored)
		{
		}

		// During a call, the method returns without clearing or adding. Existing LEDs stay, and
		// this notification is not put into the list.
		if (CydeRoMainService.inCall)
		{
			LedUtils.logDebug(ctx, "skip call hasCurrentCall");
			return;
		}


		final boolean isScreenOn = LedUtils.isScreenOn(ctx);
		if (notificationAbsent && isScreenOn)
		{
			try
			{
				// The toast appears only while the screen is on and no screen LED is up. In that
				// case the LED itself is not shown further down.
				if (BlinkActivity.activeInstance == null)
				{
					if (KeyUtils.shouldShowToast(genericPackageName, ctx))
					{
						try
						{
							// Show toast that new notification arrived
							final PackageManager pm = ctx.getApplicationContext().getPackageManager();
							LedUtils.showToast(ctx, ctx.getText(R.string.new_notification).toString() + " " + CydeRoMainActivity.getAppLabel(packName, pm, ctx));
						}
						catch (Exception e)
						{
							LedUtils.logDebug(ctx, "error: " + e.getMessage());
						}
					}
				}
			}
			catch (Exception e)
			{
				LedUtils.logDebug(ctx, "error: " + e.getMessage());
			}
		}

		// Minutes; 0 means no hardware timeout.
		int hardwareLedTimeout = LedUtils.getIntPrefOrString(ctx, "HARDWARE_LED_TIMEOUT", 0);

		// Set the hardware LED timeout when the first LED is shown.
		if (!screenLedMode && CydeRoMainService.getNotifications().size() == 0)
		{
			if (hardwareLedTimeout > 0)
			{
				setHardwareTimeout(hardwareLedTimeout, ctx);
			}
		}

		// Returns true when the config was newly added, which is only logged here.
		if (CydeRoMainService.addNotification(ledConfig))
		{
			LedUtils.logDebug(ctx, "New app (" + genericPackageName + ") with color " + color);
		}

		// Read after adding, so a size of 1 means this notification is the only one.
		// scheduleLedRepeat receives that flag.
		boolean isFirstApp = CydeRoMainService.getNotifications().size() == 1;
		LedUtils.scheduleLedRepeat(isFirstApp, ctx, ledConfig);

		boolean genericDoNotAnimate = false;

		// Screen-only mode for this package applies only while the screen is on and no screen LED
		// is up. In that case it still vibrates and plays sound, but skips the flashlight and
		// repeats.
		if (isScreenOn && BlinkActivity.activeInstance == null && KeyUtils.isScreenOnlyMode(genericPackageName, ctx))
		{
			genericDoNotAnimate = true;
		}


		if (notificationAbsent)
		{
			saveMessage(ledConfig, ctx.getApplicationContext());
			if (genericDoNotAnimate)
			{
				LedUtils.doVibration(ctx, KeyUtils.getVibrationPattern(genericPackageName, ctx), genericPackageName);
				LedUtils.playSound(ctx, KeyUtils.getSoundUri(genericPackageName, ctx), genericPackageName);
			}
			else if (!isScreenOn || activeInstance != null)
			{
				LedUtils.doVibration(ctx, KeyUtils.getVibrationPattern(genericPackageName, ctx), genericPackageName);
				LedUtils.playSound(ctx, KeyUtils.getSoundUri(genericPackageName, ctx), genericPackageName);
				LedUtils.doFlashLight(ctx, genericPackageName);
				LedUtils.scheduleVibrationRepeat(ctx, genericPackageName, 0);
				LedUtils.scheduleSoundRepeat(ctx, genericPackageName, 0);
				LedUtils.scheduleFlashlightRepeat(ctx, genericPackageName, 0);
			}
		}

		if (screenLedMode)
		{
			// With the screen on and no screen LED open, nothing is drawn. Otherwise the LED is
			// shown, or reshown for the newest color and package.
			if (isScreenOn && BlinkActivity.activeInstance == null)
			{
			}
			else
			{
				showScreenLed(ctx, color, packName);
			}
		}
		if (!screenLedMode)
		{
			// Hardware mode always gets the broadcast, even while the screen is on.
			sendHardwareLedOn(ctx, color, genericPackageName, packName);
		}
	}

	static public void showScreenLed(final Context ctx, final int color, final String packageName)
	{
		LedUtils.logDebug(ctx, "Shows screen led for packname '" + packageName + "' with color " + color);

		boolean isAccessibilityEnabled = AppConfigHelper.isAccessibilityServiceEnabled(ctx);
		boolean useScreenLedWithAOD = isAccessibilityEnabled && LedUtils.getBooleanPrefOrDefault(ctx, "USE_SCREEN_LED_WITH_AOD_KEY", false);

		if (isAccessibilityEnabled && useScreenLedWithAOD)
		{
			// Posting to the main looper makes the overlay call run on the UI thread, whatever
			// thread handleNotification ran on.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					CydeRoService.showLedOverlay(color, packageName);
				}
			}, 100); // Задержка 100 мс
		}
		else
		{
			final Intent ledActivityToStart = new Intent(ctx, BlinkActivity.class);
			// NEW_TASK is required because the start goes through the application context, not an
			// Activity.
			ledActivityToStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ledActivityToStart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The same keys that setupOldLayout and onResume read back from getIntent().
			ledActivityToStart.putExtra("COLOR_KEY", color);
			ledActivityToStart.putExtra("appPackName", packageName);
			ctx.getApplicationContext().startActivity(ledActivityToStart);
		}
	}

	public static void setHardwareTimeout(int timeoutInMin, Context ctx)
	{
		final AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		final PendingIntent i = getClearIntent(ctx);
		// Cancelling first means a new first notification restarts the timeout instead of adding a
		// second alarm.
		mgr.cancel(i); // Cancel old one
		// Minutes to milliseconds, e.g. 5 gives 5 * 60 * 1000 = 300000. The log adds this value to
		// the current time.
		final long atMillis = timeoutInMin * 60 * 1000;
		LedUtils.scheduleAlarm(atMillis, mgr, i);
		LedUtils.logDebug(ctx, "Setup hardware timeout to: " + new Date(System.currentTimeMillis() + atMillis));
	}

	/**
	 * Any running timer is cancelled first, so only one static timer exists across activity
	 * instances. It is armed only when the timeout is above 0, screen LED mode is on, and either
	 * isCharging is false or the charging pref is set.
	 */
	public static void startLedTimeout(Context ctx) {
		cancelTimeoutTimer();
		long timeoutMinutes = LedUtils.getLongPref(ctx, "LED_TIMEOUT", 0L);
		boolean turnOffWhileCharging = LedUtils.getBooleanPrefOrDefault(ctx, "TURN_OFF_SCREEN_WHILE_CHARGING", false);

		if (timeoutMinutes > 0 && LedUtils.isScreenLedEnabled(ctx) && (!CydeRoMainService.isCharging || turnOffWhileCharging)) {
			// Minutes to milliseconds, e.g. 2 gives 120000; onTick runs every second but does
			// nothing.
			timeoutTimer = new CountDownTimer(timeoutMinutes * 1000 * 60, 1000) {
				public void onTick(long millisUntilFinished) {}

				public void onFinish() {
					// Minutes until the LED is shown again; 0 means clear everything instead.
					long timeToTurnLedOn = LedUtils.getLongPref(ctx, "LED_TURN_ON_TIME", 0L);

					// With a turn-on time set, only the activity is closed and the notification
					// list is kept; the LED is rescheduled after that many minutes. Otherwise
					// everything is cleared. In both cases screenLedTimedOut ends as true.
					if (timeToTurnLedOn > 0) {
						CydeRoMainService.screenLedTimedOut = true;
						if (BlinkActivity.activeInstance != null) {
							LedUtils.logDebug(ctx, "Stop Blinkactivity because timeout reached.");
							// Only the activity closes; the shared notification list is kept so
							// the rescheduled LED can draw it again.
							BlinkActivity.activeInstance.finish();
							BlinkActivity.activeInstance = null;
						}
						LedUtils.scheduleLedTimer(timeToTurnLedOn * 1000 * 60, true, ctx);
					} else {
						stopAndClearLed(ctx, "CountDownTimer");
						CydeRoMainService.screenLedTimedOut = true;
					}
				}
			}.start();
		}
	}

	static public void cancelHardwareTimeouts(Context ctx)
	{
		// Cancels the screen timer and then every alarm recorded in LedUtils.pendingIntents. The
		// list is emptied only after its entries are cancelled.
		cancelTimeoutTimer();
		final AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		if (mgr != null)
		{
			List<PendingIntent> pendingIntents = LedUtils.pendingIntents;
			if (!BitmapUtils.isEmpty(pendingIntents))
			{
				for (PendingIntent i : pendingIntents)
				{
					if (i != null)
					{
						mgr.cancel(i);
					}
				}
				LedUtils.pendingIntents.clear();
			}
		}
	}

	/**
	 * Resets all output and shared state in a fixed order. It shares the class lock with
	 * isRepeatedNotification. Everything runs inside one try block, so an exception part way
	 * through logs the message and skips the remaining steps.
	 */
	static public synchronized void stopAndClearLed(Context ctx, String message)
	{
		LedUtils.logDebug(ctx, "StopAndClearLEDStuff from: " + message);
		try
		{
			// Also resets the duplicate throttle used by isRepeatedNotification.
			CydeRoMainService.notificationsByPackage.clear();

			final NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);
			// Removes every notification this app has posted.
			notificationManager.cancelAll();

			final Intent i = new Intent("com.cydero.manager.hardware_led_off");
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			ctx.sendBroadcast(i);
			cancelHardwareTimeouts(ctx);

			// Some devices need a dummy LED after clearing
			if (LedUtils.isUnsupportedDevice(ctx))
			{
				sendDummyLed(ctx);
			}

			// Emptying the list and resetting the index makes the next notification count as the
			// first. handleNotification then sets the hardware timeout again and passes isFirstApp
			// as true.
			CydeRoMainService.bitmapCache.clear();
			CydeRoMainService.clearNotifications();
			CydeRoMainService.notificationIndex = 0;
			if (BlinkActivity.activeInstance != null)
			{
				// Closes the screen LED if shown. Callers such as onDoubleTap rely on this to
				// finish the activity.
				BlinkActivity.activeInstance.finish();
				BlinkActivity.activeInstance = null;
			}

			// Stop any sounds we are currenty playing
			CydeRoMainService.stopAllSounds();

			// Turn off the flashlight
			FlashlightController.getInstance().turnOff(ctx);
			CydeRoService.showLedOverlay(8122018, ctx.getPackageName());

			System.gc();
		}
		catch (Exception e)
		{
			LedUtils.logDebug(ctx, "stopAndClearLEDStuff: " + e.getMessage());
		}
	}

	/**
	 * Nine slots for the other notifications in the old layout; further notifications are not
	 * drawn.
	 */
	public static int[] notificationImageIds = { R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6, R.id.image7, R.id.image8, R.id.image9 };

	/**
	 * Color -2 takes the icon from CydeRoMainService and -4 from LedUtils; any other value
	 * draws a colored circle.
	 */
	public void setupOldLayout(final Intent intent, final String ledPosition)
	{
		// Color and package come from the intent built by showScreenLed.
		final String packName = intent.getExtras().getString("appPackName");
		final int ledColor = intent.getExtras().getInt("COLOR_KEY");

		// Milliseconds for one fade cycle; 0 turns animation off.
		final int blinkDuration = getBlinkDuration();

		boolean useLandscapeLayout = LedUtils.getBooleanPref(this, "USE_LANDSCAPE_KEY");
		if (useLandscapeLayout)
		{
			// SENSOR_LANDSCAPE allows both landscape directions. Older releases only offer the
			// fixed landscape constant.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		ImageView imageView0 = findViewById(R.id.image0);
		int px = KeyUtils.getIconSize(this);
		Bitmap icon = null;
		if (ledColor == -2)
		{
			icon = CydeRoMainService.getAppIconBitmap(packName, px, false, this);
		}
		else if (ledColor == -4)
		{
			icon = LedUtils.getAppIconBitmap(this, packName, px);
		}
		else
		{
			icon = CydeRoMainService.getColorCircleBitmap(ledColor, px, this, false);
		}
		imageView0.setImageBitmap(icon);

		Display display = getWindowManager().getDefaultDisplay();
		// Raw display size in pixels. All random margins below are computed against it.
		int width = display.getWidth();
		int height = display.getHeight();

		FrameLayout.LayoutParams buttonLayoutParams = (FrameLayout.LayoutParams) imageView0.getLayoutParams();

		// Maps the position pref to gravity on the view's own params. An unknown value keeps the
		// gravity from the XML.
		if ("DOWN".equals(ledPosition))
		{
			buttonLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		}
		else if ("UP".equals(ledPosition))
		{
			buttonLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		}
		else if ("CENTER".equals(ledPosition))
		{
			// CENTER already contains CENTER_HORIZONTAL, so this is plain centering.
			buttonLayoutParams.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
		}
		else if ("LEFT_TOP".equals(ledPosition))
		{
			buttonLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		}
		else if ("RIGHT_TOP".equals(ledPosition))
		{
			buttonLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		}
		else if ("LEFT_BOTTOM".equals(ledPosition))
		{
			buttonLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		}
		else if ("RIGHT_BOTTOM".equals(ledPosition))
		{
			buttonLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		}
		else if ("RANDOM".equals(ledPosition))
		{

			// Anchored top-left so the margins act as x/y. nextInt gives a margin from 0 up to
			// (screen minus icon) minus 1, which keeps the icon on screen. Example: width 1080 and
			// an icon 120 wide give a left margin of 0 to 959.
			buttonLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

			if (icon != null)
			{
				buttonLayoutParams.leftMargin = new Random().nextInt(width - icon.getWidth());
				buttonLayoutParams.topMargin = new Random().nextInt(height - icon.getHeight());
				imageView0.setLayoutParams(buttonLayoutParams);
			}

		}

		int textColor = LedUtils.getTextColor(this);
		int textSize = LedUtils.getLedTextSize(this);
		// Either pref shows the clock text. It holds time, then date, one per line.
		if (LedUtils.getBooleanPref(this, "SHOW_TIME_KEY") || LedUtils.getBooleanPref(this, "SHOW_DATE_KEY"))
		{
			TextView clockText = findViewById(R.id.clockText);
			clockText.setTextColor(textColor);
			clockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			FrameLayout.LayoutParams clockTextLayoutParams = (FrameLayout.LayoutParams) clockText.getLayoutParams();

			final Date currentTime = new Date();
			List<String> list = new ArrayList<String>(2);
			if (LedUtils.getBooleanPref(this, "SHOW_TIME_KEY"))
			{
				list.add(LedUtils.getTimeFormat(this).format(currentTime));
			}
			if (LedUtils.getBooleanPref(this, "SHOW_DATE_KEY"))
			{
				list.add(LedUtils.getDateFormat(this).format(currentTime));
			}
			clockText.setText(BitmapUtils.joinWith(list, "\n", ""));

			// Reserves 2.5 × textSize on each axis. Example: textSize 40 reserves 100 px, so with
			// width 1080 the left margin is 0 to 979.
			clockTextLayoutParams.leftMargin = new Random().nextInt(width - (int) (textSize * 2.5));
			clockTextLayoutParams.topMargin = new Random().nextInt(height - (int) (textSize * 2.5));
			clockText.setLayoutParams(clockTextLayoutParams);

		}

		if (LedUtils.getBooleanPref(this, "SHOW_BATTERY_STASTS_KEY"))
		{
			// A null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
			// registering anything.
			Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (batteryIntent != null)
			{
				int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

				// Integer division runs before widening to double, so the result is a whole
				// percent, e.g. level 57 and scale 100 give 57.
				double percentage = (level * 100) / scale;

				TextView batteryText = findViewById(R.id.batteryText);

				batteryText.setTextColor(textColor);
				batteryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

				FrameLayout.LayoutParams batteryTextLayoutParams = (FrameLayout.LayoutParams) batteryText.getLayoutParams();

				batteryText.setText((int) percentage + " %");
				batteryTextLayoutParams.leftMargin = new Random().nextInt(width - (int) (textSize * 2.5));
				batteryTextLayoutParams.topMargin = new Random().nextInt(height - (int) (textSize * 2.5));
				batteryText.setLayoutParams(batteryTextLayoutParams);
			}
		}



		// A HashSet copy is iterated instead of the live list. Drawing order follows hashing, not
		// arrival, and entries equal under LedConfig.equals collapse into one.
		Set<LedConfig> allItems = new HashSet<LedConfig>(CydeRoMainService.getNotifications());

		// Extra icons appear only when there is more than one notification and the pref is on
		// (default true).
		if (allItems.size() > 1 && LedUtils.getBooleanPrefOrDefault(this, "SHOWS_ALL_NOTIFICATIONS_KEY", true))
		{
			int i = 0;
			for (LedConfig ledConfig : allItems)
			{
				// The notification already drawn in imageView0 is skipped without using a slot,
				// because i counts only drawn icons.
				if (LedUtils.equalsNullSafe(ledConfig.packageName, packName))
				{
					continue;
				}
				if (i > notificationImageIds.length - 1)
				{
					break;
				}

				ImageView imageView = findViewById(notificationImageIds[i]);

				if (imageView == null)
				{
					break;
				}
				FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();

				int genericColor = ledConfig.color;
				Bitmap iconToShow = null;
				if (genericColor == -2)
				{
					iconToShow = CydeRoMainService.getAppIconBitmap(ledConfig.packageName, px, false, this);
				}
				else if (genericColor == -4)
				{
					iconToShow = LedUtils.getAppIconBitmap(this, ledConfig.packageName, px);
				}
				else
				{
					iconToShow = CydeRoMainService.getColorCircleBitmap(genericColor, px, this, false);
				}
				// The circle fallback covers app icons that could not be loaded.
				if (iconToShow == null)
				{
					iconToShow = CydeRoMainService.getColorCircleBitmap(ledConfig.color, px, BlinkActivity.this, false);
				}

				imageView.setImageBitmap(iconToShow);

				frameLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				// Each icon is placed independently, so icons may overlap each other or
				// imageView0.
				frameLayoutParams.leftMargin = new Random().nextInt(width - iconToShow.getWidth());
				frameLayoutParams.topMargin = new Random().nextInt(height - iconToShow.getHeight());
				imageView.setLayoutParams(frameLayoutParams);

				if (blinkDuration > 0)
				{
					// Fades from opaque to transparent over blinkDuration. With the default
					// RESTART mode it jumps back to opaque and repeats forever.
					Animation anim = new AlphaAnimation(1.0f, 0.0f);
					anim.setDuration(blinkDuration); //You can manage the time of the blink with this parameter
					anim.setRepeatCount(Animation.INFINITE);
					imageView.startAnimation(anim);
				}

				i++;
			}
		}
		if (blinkDuration > 0)
		{
			Animation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(blinkDuration); //You can manage the time of the blink with this parameter
			anim.setRepeatCount(Animation.INFINITE);
			imageView0.startAnimation(anim);
		}
		findViewById(R.id.mainFrame);
	}

	/**
	 * Keyed by this app's own package, not the notifying app's, so every screen LED blinks at the
	 * same speed. The custom mode uses the on-duration; otherwise the blink frequency is used.
	 */
	public final int getBlinkDuration()
	{
		int blinkDuration = 0;
		final boolean isCustomBlink = KeyUtils.isCustomBlink(getPackageName(), this);
		if (isCustomBlink)
		{
			blinkDuration = KeyUtils.getCustomBlinkOn(getPackageName(), this);
		}
		else
		{
			blinkDuration = KeyUtils.getBlinkFrequency(getPackageName(), this);
		}
		return blinkDuration;
	}

	/**
	 * With a custom LED position, clock and battery are skipped and only the first notification is
	 * drawn, at the saved translation.
	 */
	public void setupNewLayout(final Intent intent, final String ledPosition, final boolean isBottom)
	{
		// In custom position mode, clock and battery are skipped, and the loop below draws one
		// icon at the saved offset.
		final boolean isCustomLedPosition = LedUtils.isCustomLedPosition(this);

		final int blinkDuration = getBlinkDuration();

		final int px = KeyUtils.getIconSize(this);
		Set<LedConfig> allItems = new HashSet<LedConfig>(CydeRoMainService.getNotifications());

		int textColor = LedUtils.getTextColor(this);
		int textSize = LedUtils.getLedTextSize(this);

		if (!isCustomLedPosition && (LedUtils.getBooleanPref(this, "SHOW_TIME_KEY") || LedUtils.getBooleanPref(this, "SHOW_DATE_KEY")))
		{
			// The clock goes on the edge opposite the LEDs: a bottom layout uses the upper text
			// view.
			final int clockTextId = isBottom ? R.id.upClockText : R.id.bottomClockText;
			TextView clockText = findViewById(clockTextId);
			clockText.setTextColor(textColor);
			clockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			final Date currentTime = new Date();
			List<String> list = new ArrayList<String>(2);
			if (LedUtils.getBooleanPref(this, "SHOW_TIME_KEY"))
			{
				list.add(LedUtils.getTimeFormat(this).format(currentTime));
			}
			if (LedUtils.getBooleanPref(this, "SHOW_DATE_KEY"))
			{
				list.add(LedUtils.getDateFormat(this).format(currentTime));
			}
			clockText.setText(BitmapUtils.joinWith(list, "\n", ""));
		}

		if (!isCustomLedPosition && LedUtils.getBooleanPref(this, "SHOW_BATTERY_STASTS_KEY"))
		{
			Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (batteryIntent != null)
			{
				int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

				double percentage = (level * 100) / scale;

				// Same opposite-edge rule as the clock.
				final int textViewId = isBottom ? R.id.upBatteryText : R.id.bottomBatteryText;

				TextView batteryText = findViewById(textViewId);
				batteryText.setTextColor(textColor);
				batteryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

				batteryText.setText((int) percentage + " %");
			}
		}

		int index = 0;
		if (allItems.size() > 0)
		{
			Iterator<LedConfig> iterator = allItems.iterator();
			while (iterator.hasNext())
			{
				LedConfig ledConfig = iterator.next();

				// Slot index maps to a grid cell through the table for ledPosition. A missing view
				// ends the loop.
				ImageView imageView = findViewById(getImageViewId(index, ledPosition));
				if (imageView == null)
				{
					break;
				}
				int genericColor = ledConfig.color;
				Bitmap iconToShow = null;
				// Only -2 and -4 load app icons. Every other color, including a failed icon load,
				// falls through to the color circle below.
				if (genericColor == -2)
				{
					iconToShow = CydeRoMainService.getAppIconBitmap(ledConfig.packageName, px, false, this);
				}
				else if (genericColor == -4)
				{
					iconToShow = LedUtils.getAppIconBitmap(this, ledConfig.packageName, px);
				}

				if (iconToShow == null)
				{
					iconToShow = CydeRoMainService.getColorCircleBitmap(ledConfig.color, px, BlinkActivity.this, false);
				}
				if (isCustomLedPosition)
				{
					// Translation moves the view from its laid-out place without changing the
					// layout, so the saved x/y act as offsets.
					imageView.setTranslationX(LedUtils.getIntPref(this, "CUSTOM_LED_POS_X9"));
					imageView.setTranslationY(LedUtils.getIntPref(this, "CUSTOM_LED_POS_Y9"));
				}
				imageView.setImageBitmap(iconToShow);

				if (blinkDuration > 0)
				{
					Animation anim = new AlphaAnimation(1.0f, 0.0f);
					anim.setDuration(blinkDuration); //You can manage the time of the blink with this parameter
					anim.setRepeatCount(Animation.INFINITE);
					imageView.startAnimation(anim);
				}
				index++;
				if (isCustomLedPosition)
				{
					// A custom LED position shows a single LED, so the loop stops after the first
					// item.
					break;
				}
			}
		}
		View mainView = findViewById(R.id.mainView);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Dims the system bars and hides the navigation bar on API 11 and above.
			mainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	/**
	 * Picks the fill order for the same 50-image grid so that index 0 lands in the chosen corner.
	 * The tables read as rows of five. Top-right starts 5, 4, 3, 2, 1 and then 10…6; bottom-left
	 * starts 46…50; bottom-right runs 50 down to 1. Any other position uses top-left. Index must
	 * be 0 to 49.
	 */
	public final int getImageViewId(int index, String position)
	{
		if (LedUtils.equalsNullSafe(position, "LEFT_TOP"))
		{
			return topLeftImageIds[index];
		}
		else if (LedUtils.equalsNullSafe(position, "RIGHT_TOP"))
		{
			return topRightImageIds[index];
		}
		else if (LedUtils.equalsNullSafe(position, "LEFT_BOTTOM"))
		{
			return bottomLeftImageIds[index];
		}
		else if (LedUtils.equalsNullSafe(position, "RIGHT_BOTTOM"))
		{
			return bottomRightImageIds[index];
		}
		return topLeftImageIds[index];
	}

	/**
	 * Fill order from the top-left: rows of five, left to right, top to bottom.
	 */
	public static final int[] topLeftImageIds = new int[] { R.id.newLayoutImage1, R.id.newLayoutImage2, R.id.newLayoutImage3, R.id.newLayoutImage4, R.id.newLayoutImage5, R.id.newLayoutImage6, R.id.newLayoutImage7, R.id.newLayoutImage8, R.id.newLayoutImage9, R.id.newLayoutImage10,
			R.id.newLayoutImage11, R.id.newLayoutImage12, R.id.newLayoutImage13, R.id.newLayoutImage14, R.id.newLayoutImage15, R.id.newLayoutImage16, R.id.newLayoutImage17, R.id.newLayoutImage18, R.id.newLayoutImage19, R.id.newLayoutImage20, R.id.newLayoutImage21,
			R.id.newLayoutImage22, R.id.newLayoutImage23, R.id.newLayoutImage24, R.id.newLayoutImage25, R.id.newLayoutImage26, R.id.newLayoutImage27, R.id.newLayoutImage28, R.id.newLayoutImage29, R.id.newLayoutImage30, R.id.newLayoutImage31, R.id.newLayoutImage32,
			R.id.newLayoutImage33, R.id.newLayoutImage34, R.id.newLayoutImage35, R.id.newLayoutImage36, R.id.newLayoutImage37, R.id.newLayoutImage38, R.id.newLayoutImage39, R.id.newLayoutImage40, R.id.newLayoutImage41, R.id.newLayoutImage42, R.id.newLayoutImage43,
			R.id.newLayoutImage44, R.id.newLayoutImage45, R.id.newLayoutImage46, R.id.newLayoutImage47, R.id.newLayoutImage48, R.id.newLayoutImage49, R.id.newLayoutImage50, };
	public static final int[] topRightImageIds = new int[] { R.id.newLayoutImage5, R.id.newLayoutImage4, R.id.newLayoutImage3, R.id.newLayoutImage2, R.id.newLayoutImage1, R.id.newLayoutImage10, R.id.newLayoutImage9, R.id.newLayoutImage8, R.id.newLayoutImage7, R.id.newLayoutImage6,
			R.id.newLayoutImage15, R.id.newLayoutImage14, R.id.newLayoutImage13, R.id.newLayoutImage12, R.id.newLayoutImage11, R.id.newLayoutImage20, R.id.newLayoutImage19, R.id.newLayoutImage18, R.id.newLayoutImage17, R.id.newLayoutImage16, R.id.newLayoutImage25,
			R.id.newLayoutImage24, R.id.newLayoutImage23, R.id.newLayoutImage22, R.id.newLayoutImage21, R.id.newLayoutImage30, R.id.newLayoutImage29, R.id.newLayoutImage28, R.id.newLayoutImage27, R.id.newLayoutImage26, R.id.newLayoutImage35, R.id.newLayoutImage34,
			R.id.newLayoutImage33, R.id.newLayoutImage32, R.id.newLayoutImage31, R.id.newLayoutImage40, R.id.newLayoutImage39, R.id.newLayoutImage38, R.id.newLayoutImage37, R.id.newLayoutImage36, R.id.newLayoutImage45, R.id.newLayoutImage44, R.id.newLayoutImage43,
			R.id.newLayoutImage42, R.id.newLayoutImage41, R.id.newLayoutImage50, R.id.newLayoutImage49, R.id.newLayoutImage48, R.id.newLayoutImage47, R.id.newLayoutImage46, };
	public static final int[] bottomLeftImageIds = new int[] { R.id.newLayoutImage46, R.id.newLayoutImage47, R.id.newLayoutImage48, R.id.newLayoutImage49, R.id.newLayoutImage50, R.id.newLayoutImage41, R.id.newLayoutImage42, R.id.newLayoutImage43,
			R.id.newLayoutImage44, R.id.newLayoutImage45, R.id.newLayoutImage36, R.id.newLayoutImage37, R.id.newLayoutImage38, R.id.newLayoutImage39, R.id.newLayoutImage40, R.id.newLayoutImage31, R.id.newLayoutImage32, R.id.newLayoutImage33, R.id.newLayoutImage34,
			R.id.newLayoutImage35, R.id.newLayoutImage26, R.id.newLayoutImage27, R.id.newLayoutImage28, R.id.newLayoutImage29, R.id.newLayoutImage30, R.id.newLayoutImage21, R.id.newLayoutImage22, R.id.newLayoutImage23, R.id.newLayoutImage24, R.id.newLayoutImage25,
			R.id.newLayoutImage11, R.id.newLayoutImage12, R.id.newLayoutImage13, R.id.newLayoutImage14, R.id.newLayoutImage15, R.id.newLayoutImage16, R.id.newLayoutImage17, R.id.newLayoutImage18, R.id.newLayoutImage19, R.id.newLayoutImage20, R.id.newLayoutImage6,
			R.id.newLayoutImage7, R.id.newLayoutImage8, R.id.newLayoutImage9, R.id.newLayoutImage10, R.id.newLayoutImage1, R.id.newLayoutImage2, R.id.newLayoutImage3, R.id.newLayoutImage4, R.id.newLayoutImage5, };
	public static final int[] bottomRightImageIds = new int[] { R.id.newLayoutImage50, R.id.newLayoutImage49, R.id.newLayoutImage48, R.id.newLayoutImage47, R.id.newLayoutImage46, R.id.newLayoutImage45, R.id.newLayoutImage44, R.id.newLayoutImage43,
			R.id.newLayoutImage42, R.id.newLayoutImage41, R.id.newLayoutImage40, R.id.newLayoutImage39, R.id.newLayoutImage38, R.id.newLayoutImage37, R.id.newLayoutImage36, R.id.newLayoutImage35, R.id.newLayoutImage34, R.id.newLayoutImage33, R.id.newLayoutImage32,
			R.id.newLayoutImage31, R.id.newLayoutImage30, R.id.newLayoutImage29, R.id.newLayoutImage28, R.id.newLayoutImage27, R.id.newLayoutImage26, R.id.newLayoutImage25, R.id.newLayoutImage24, R.id.newLayoutImage23, R.id.newLayoutImage22, R.id.newLayoutImage21,
			R.id.newLayoutImage20, R.id.newLayoutImage19, R.id.newLayoutImage18, R.id.newLayoutImage17, R.id.newLayoutImage16, R.id.newLayoutImage15, R.id.newLayoutImage14, R.id.newLayoutImage13, R.id.newLayoutImage12, R.id.newLayoutImage11, R.id.newLayoutImage10,
			R.id.newLayoutImage9, R.id.newLayoutImage8, R.id.newLayoutImage7, R.id.newLayoutImage6, R.id.newLayoutImage5, R.id.newLayoutImage4, R.id.newLayoutImage3, R.id.newLayoutImage2, R.id.newLayoutImage1, };

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so that static code sees the screen LED as up from the start.
		activeInstance = this;
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without extras, none of the setup below runs, so no layout, timer, wake lock or gesture
		// detector is created.
		if (intent != null && intent.getExtras() != null)
		{
			handler = new Handler();

			// Layout choice: a custom position uses the custom layout with its first image moved
			// to the saved offset. Otherwise the new or old layout is used, matching
			// isNewLayoutEnabled.
			if (LedUtils.isCustomLedPosition(this))
			{
				setContentView(R.layout.blink_new_layout_custom);
				ImageView imageView = findViewById(R.id.newLayoutImage1);
				imageView.setTranslationX(LedUtils.getIntPrefOrString(this, "CUSTOM_LED_POS_X9", 0));
				imageView.setTranslationY(LedUtils.getIntPrefOrString(this, "CUSTOM_LED_POS_Y9", 0));
			}
			else if (isNewLayoutEnabled())
			{
				setContentView(R.layout.blink_new_layout);
			}
			else
			{
				setContentView(R.layout.blink);
			}
			// Restarts the screen LED timeout for every new instance.
			startLedTimeout(this);

			// Apply the configured screen brightness after 5 seconds
			handler.postDelayed(new Runnable() {

				@Override
				public void run()
				{
					WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
					// The pref is taken as a percent, minus 1. Example: the default 30 gives 29,
					// so screenBrightness is 0.29; a pref of 1 gives 0.0.
					final int value = LedUtils.getIntPrefOrString(BlinkActivity.this, "LED_SCREEN_BRIGHTNESS_PREFERENCE_KEY", 30) - 1;
					layoutParams.screenBrightness = value / 100f;
					getWindow().setAttributes(layoutParams);

				}
			}, 5000);

			// Get the wakelock and hold it for 3 seconds
			PowerManager mgr = (PowerManager) getApplicationContext().getSystemService(Activity.POWER_SERVICE);
			if (mgr != null)
			{
				// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, instead of
				// only keeping it on.
				mWakeLock = mgr.newWakeLock(
						PowerManager.SCREEN_DIM_WAKE_LOCK | //
								PowerManager.ACQUIRE_CAUSES_WAKEUP, "CydeRo:screenLED");
				mWakeLock.setReferenceCounted(false);
				// The timed acquire releases itself after 3000 ms even if onDestroy never runs.
				mWakeLock.acquire(3000);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				fingerprintManager = FingerprintManagerCompat.from(this);
				fingerprintCallback = new FingerprintCallback(getApplicationContext());
			}
			// Because this class also implements OnDoubleTapListener, the detector uses it for
			// double taps too.
			touchDetector = new GestureDetectorCompat(this, this);
		}
	}

	public final boolean isNewLayoutEnabled()
	{
		// A custom LED position always counts as the new layout, matching the layout choice in
		// onCreate.
		return LedUtils.getBooleanPrefOrDefault(this, "ON_SCREEN_LED_NEW_LAYOUT_KEY", false) || LedUtils.isCustomLedPosition(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the wake lock when the activity is destroyed.
		if (mWakeLock != null)
		{
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	@Override
	public boolean onDoubleTap(final MotionEvent event)
	{
		// Clearing also finishes this activity through activeInstance.
		stopAndClearLed(this, "Double tap finish");
		return true;
	}

	/**
	 * Holds the application context so the callback does not keep the activity. Both a recognised
	 * and an unrecognised finger clear the LED while the screen LED is up.
	 */
	public static class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback
	{
		public final Context context;

		public FingerprintCallback(final Context context)
		{
			super();
			this.context = context;
		}

		@Override
		public void onAuthenticationSucceeded(final FingerprintManagerCompat.AuthenticationResult result)
		{
			if (BlinkActivity.activeInstance != null)
			{
				stopAndClearLed(context, "FingerPrintUnlock from onAuthenticationSucceeded");
			}
		}

		@Override
		public void onAuthenticationFailed()
		{
			if (BlinkActivity.activeInstance != null)
			{
				stopAndClearLed(context, "FingerPrintUnlock from onAuthenticationFailed");
			}
		}

		/**
		 * Errors and help messages leave the LED as it is.
		 */
		@Override
		public void onAuthenticationError(final int errorCode, final CharSequence errString)
		{
		}

		@Override
		public void onAuthenticationHelp(final int helpCode, final CharSequence helpString)
		{
		}
	}

	@Override
	public boolean onDown(final MotionEvent e)
	{
		// Returning true here and in the other gesture callbacks reports the event as handled, so
		// onTouchEvent does not pass it on to super.
		return true;
	}

	@Override
	public void onShowPress(final MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e)
	{
		return true;
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY)
	{
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(final MotionEvent e)
	{
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(final MotionEvent e)
	{
		return true;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
	{
		return true;
	}

	@Override
	public void onLongPress(final MotionEvent e)
	{
	}

	public final boolean isVolumeKey(final int keyCode)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_MUTE:
			case KeyEvent.KEYCODE_VOLUME_UP:
				return true;
			default:
				return false;
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		// Volume keys are consumed on both down and up while the screen LED is shown, so they have
		// no effect here.
		if (isVolumeKey(keyCode))
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event)
	{
		if (isVolumeKey(keyCode))
		{
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Created in onCreate only when the launch intent has extras.
	 */
	public GestureDetectorCompat touchDetector;

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		// Every gesture goes through the detector first; only unhandled events reach super.
		if (touchDetector.onTouchEvent(event))
		{
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onNewIntent(final Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes the following onResume read the newest color and package through
		// getIntent.
		setIntent(intent);
	}

	@Override
	public void onResume()
	{
		// Re-registered on every resume, even after the static code has set it to null.
		activeInstance = this;
		super.onResume();

		// The new layout supports only corner positions. DOWN becomes LEFT_BOTTOM, and positions
		// matching RANDOM, UP or CENTER become LEFT_TOP.
		String ledPosition = LedUtils.getLedPosition(this);
		if (isNewLayoutEnabled())
		{
			final boolean useBottomPosition = "DOWN".equals(ledPosition);
			if (useBottomPosition)
			{
				ledPosition = "LEFT_BOTTOM";
			}
			else if (LedUtils.containsAny(ledPosition, new String[] { "RANDOM", "UP", "CENTER" }))
			{
				ledPosition = "LEFT_TOP";
			}

			// A bottom position pushes the LinearLayout content to the bottom before the icons are
			// filled from the bottom corner.
			final boolean isBottom = ledPosition.contains("BOTTOM");
			if (isBottom)
			{
				View mainView = findViewById(R.id.mainView);
				if (mainView instanceof LinearLayout)
				{
					((LinearLayout) mainView).setGravity(Gravity.BOTTOM);
				}
			}
			// The layout is rebuilt from the shared list on every resume, so icons added while
			// paused appear.
			setupNewLayout(getIntent(), ledPosition, isBottom);
		}
		else
		{
			setupOldLayout(getIntent(), ledPosition);
		}


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			try
			{
				final boolean isFingerPrintUnlockEnabled = LedUtils.getBooleanPrefOrDefault(this, "USE_FINGERPRINT_UNLOCK_KEY", false);
				if (isFingerPrintUnlockEnabled && fingerprintManager != null && fingerprintManager.isHardwareDetected())
				{
					// A new CancellationSignal is used for each resume; onPause cancels it.
					fingerprintCancel = new CancellationSignal();
					fingerprintManager.authenticate(null, 0, fingerprintCancel, fingerprintCallback, null);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause()
	{
		// The finger read started in onResume stops here and starts again on the next resume.
		if (fingerprintCancel != null)
		{
			fingerprintCancel.cancel();
			fingerprintCancel = null;
		}
		super.onPause();
	}

	@Override
	public void onUserLeaveHint()
	{
		// The system calls this when the user leaves by choice, such as pressing Home, and
		// everything is cleared then.
		stopAndClearLed(this, "onUserLeaveHint");
		super.onUserLeaveHint();
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}
}
