/*
 * A long-running Android service that holds the shared app state in static fields: the set of
 * active LED notifications, the index of the one to show next, a cache of icon bitmaps, the
 * running media players and the phone call, signal and proximity flags. onCreate migrates old
 * settings, registers the phone-state listener and the screen, battery and connectivity receivers,
 * and, when pocket mode is on, the proximity listener; onDestroy undoes these registrations. Other
 * components call the static helpers to add or remove notifications, and each removal can trigger
 * showNextNotification, which passes the next entry to BlinkActivity. The helpers also build
 * cached icon and coloured-circle bitmaps and play sounds on their own threads.
 */
package com.cydero.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.database.AppMessagesDatabase;
import com.cydero.pro.R;
import com.cydero.receiver.BatteryReceiver;
import com.cydero.receiver.ConnectivityReceiver;
import com.cydero.receiver.ScreenReceiver;
import com.cydero.util.CollectionUtils;
import com.cydero.util.IconShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import app.common.AppConfigHelper;
import app.common.BitmapUtils;
import app.common.LedConfig;
import app.common.LedUtils;
import common.AppHelper;
import common.NotificationFactory;

public class CydeRoMainService extends Service {

	/**
	 * The last ServiceState state reported to PhoneStateMonitor.onServiceStateChanged.
	 */
	public static volatile int serviceState = 0;

	/**
	 * Every MediaPlayer started by playSound stays here until it completes, fails or is released
	 * by stopAllSounds.
	 */
	public static volatile List<MediaPlayer> mediaPlayers = new CopyOnWriteArrayList<MediaPlayer>();

	/**
	 * Position in the notification collection used by getNextNotification; it is reset to 0 when
	 * it reaches or passes the collection size.
	 */
	public static volatile int notificationIndex = 0;

	/**
	 * Keys are built by getAppIconBitmap, getColorCircleBitmap and createLedBitmap;
	 * refreshSettings clears every entry so bitmaps are redrawn.
	 */
	public static volatile Map<String, Bitmap> bitmapCache = new WeakHashMap<>();
	public static volatile Map<String, LedConfig> notificationsByPackage = new HashMap<>();

	/** Set when the screen LED timed out (BlinkActivity); ScreenReceiverService then skips one screen-off. */
	public static volatile boolean screenLedTimedOut = false;
	/**
	 * When set and the screen is off, showBlinkActivity refreshes the phone signal item instead of
	 * sending the dummy LED.
	 */
	public static volatile boolean phoneSignalMode = false;
	/** True while a call is off hook. */
	public static volatile boolean inCall = false;
	/** True while a power source is plugged in (set by BatteryReceiver). */
	public static volatile boolean isCharging = false;
	/**
	 * Written by proximityListener and reset to false in onDestroy.
	 */
	public static volatile boolean isNearby = false;

	/**
	 * The last state passed to onCallStateChanged; it starts as idle.
	 */
	public static volatile int callState = TelephonyManager.CALL_STATE_IDLE;

	public PhoneStateListener phoneStateListener;

	public final BatteryReceiver batteryReceiver = new BatteryReceiver();
	public final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
	public final ScreenReceiver screenReceiver = new ScreenReceiver();
	public final IBinder binder = new ServiceBinder();

	/**
	 * CopyOnWriteArraySet iterators work on a snapshot, so removeNotifications can remove items
	 * while looping over the set; it keeps the order in which items were added.
	 */
	public static final Set<LedConfig> notifications = new CopyOnWriteArraySet<>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		// Settings are migrated before the listeners and receivers are registered, so the first
		// callbacks read migrated values.
		super.onCreate();
		migrateSettings();
		phoneStateListener = new PhoneStateMonitor(getApplicationContext());
		// The telephony listener is registered only above Lollipop MR1, and onDestroy unregisters
		// it under the same condition.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			manager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE
					| PhoneStateListener.LISTEN_CALL_STATE);
		}
		registerReceivers();
		// Pocket mode is read here only, which is why the settings restart the service for it.
		if (LedUtils.getBooleanPref(this, "IS_POCKET_MODE_ENABLED_KEY")) {
			SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			Sensor proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			if (proximity != null) {
				// With no proximity sensor on the device, the listener is never registered and
				// isNearby stays false.
				sensors.registerListener(proximityListener, proximity, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}

	/**
	 * Sets isNearby while something covers the proximity sensor, e.g. in a pocket.
	 */
	public final SensorEventListener proximityListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// The value is a distance; anything below the sensor's maximum range counts as near.
			// With a maximum of 5 and a reading of 0, isNearby becomes true.
			isNearby = event.values[0] < event.sensor.getMaximumRange();
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		LedUtils.logDebug(this, "MainService destroy...");
		super.onDestroy();
		// These unregistrations must match registerReceivers; unregistering a receiver that was
		// never registered throws.
		unregisterReceivers();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(proximityListener);
		// Resets the flag so a later service instance does not start out "near" while pocket mode
		// is off.
		isNearby = false;
		AppMessagesDatabase.getInstance(getApplicationContext()).destroyInstance();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onLowMemory()
	 */
	@Override
	public void onLowMemory() {
		LedUtils.logDebug(this, "MainService low memory");
		super.onLowMemory();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LedUtils.logDebug(this, "MainService started...");
		LedUtils.logDebug(this, notifications != null
				? "notis: " + notifications.toString() : "null notis");
		// UpgradeReceiver starts the service with this extra after the app was replaced; the
		// notification listener is asked to reconnect then.
		if (intent != null && "ACTION_RESTART_SERVICES".equals(intent.getStringExtra("ACTION_TO_PERFORM"))) {
			LedUtils.logDebug(this, "MainService restart services after upgrade");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				NotificationListenerService.requestRebind(new ComponentName(this, CydeRoNotificationService.class));
			}
		}
		// The service runs in the foreground with a persistent notification only when the
		// preference is set; otherwise any earlier foreground notification is removed.
		if (LedUtils.getBooleanPrefOrDefault(this, "RUN_IN_FOREGROUND_KEY", false)) {
			this.startForeground(10052010, NotificationFactory.buildForegroundNotification(this));
		} else {
			this.stopForeground(true);
		}

		// Each start command shows the next pending notification again when the screen LED is
		// enabled.
		if (LedUtils.isScreenLedEnabled(this)) {
			showNextNotification(getNotifications(), this, false);
		}

		// START_STICKY asks the system to recreate the service after it is killed, possibly with a
		// null intent, which the check above allows for.
		return Service.START_STICKY;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onTaskRemoved(android.content.Intent)
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		LedUtils.logDebug(this, "MainService task removed..." + notifications);
		super.onTaskRemoved(rootIntent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onTrimMemory(int)
	 */
	@Override
	public void onTrimMemory(int level) {
		LedUtils.logDebug(this, "MainService trim memory...");
		super.onTrimMemory(level);
	}

	/**
	 * Returns true only when a non-null config was not in the set yet; duplicates go by LedConfig
	 * equality.
	 */
	public static boolean addNotification(LedConfig notification) {
		if (notification == null) {
			return false;
		}
		if (isNotificationAbsent(notification)) {
			notifications.add(notification);
			return true;
		}
		return false;
	}

	public static void clearNotifications() {
		notifications.clear();
	}

	/**
	 * Called by the settings screens after a change: icons are drawn again with the new settings.
	 */
	public static void refreshSettings() {
		bitmapCache.clear();
	}

	/**
	 * Returns the app info for the given package name. If aliases are known for the package,
	 * the first enabled alias is returned, or null if none of them is enabled.
	 */
	public static ApplicationInfo getApplicationInfoForPackage(String packageName, PackageManager packageManager)
			throws Exception {
		// Any "#..." suffix is dropped first, so "com.app#x" is looked up as "com.app".
		packageName = stripSuffix(packageName);

		List<String> aliases = AppHelper.packageAliases.get(packageName);

		if (BitmapUtils.isEmpty(aliases)) {
			// With no aliases, a missing package makes getApplicationInfo throw, and the exception
			// reaches the caller.
			return packageManager.getApplicationInfo(packageName, 0);
		}

		// Aliases are tried in list order; a failing lookup or a disabled app moves on to the next
		// alias.
		for (String aliasedPackageName : aliases) {
			try {
				ApplicationInfo appInfo = packageManager.getApplicationInfo(aliasedPackageName, 0);
				if (appInfo.enabled) {
					return appInfo;
				}
			} catch (Exception ignored) {
			}
		}

		return null;
	}

	/**
	 * Loads the icon for the given key, using the stored custom logo if requested. Results are cached.
	 */
	public static Bitmap getAppIconBitmap(String packageName, int sizeInDp,
			boolean useCustomLogo, Context context) {
		// A size of zero or below falls back to 40 dp.
		if (sizeInDp <= 0) {
			sizeInDp = 40;
		}
		if (packageName != null) {
			if (packageName.startsWith("#GENERIC#_APP_COLOR_KEY_")) {
				packageName = packageName.substring(packageName.indexOf("#GENERIC#_APP_COLOR_KEY_")
						+ "#GENERIC#_APP_COLOR_KEY_".length());
			}
			// The cache key holds the name, size and logo flag, e.g.
			// "com.app#40#CUSTOM_LOGO=false", so each combination is cached separately.
			String key = packageName + "#" + sizeInDp + "#CUSTOM_LOGO=" + useCustomLogo;
			Bitmap cachedIcon = bitmapCache.get(key);
			if (cachedIcon != null) {
				return cachedIcon;
			}
			try {
				Drawable drawable = null;
				Resources resources = context.getResources();

				if (useCustomLogo) {
					Bitmap logo = BitmapUtils.getPicture(context, packageName);
					if (logo == null) {
						// With no stored logo, a white circle is returned; it is cached under its
						// own colour key, not under this icon key.
						return getColorCircleBitmap(Color.WHITE, sizeInDp, context, true);
					}
					drawable = new BitmapDrawable(resources, logo);
				} else {
					if (packageName.contains("CONTACT$SPECIFIC")) {
						// Contact keys are split on '#'; the first token names the contact source
						// and the rest are passed to getContactIds.
						List<String> tokens = CollectionUtils.split(packageName, '#', true, true);
						drawable = AppHelper.loadContactIcon(context, tokens.get(0), AppHelper.getContactIds(tokens));
					} else {

						// A bundled icon resource, if registered for the package, takes precedence
						// over the installed app's icon.
						Integer packageIconResource = AppHelper.packageIconResources.get(packageName);

						if (packageIconResource != null) {
							drawable = resources.getDrawable(packageIconResource);
						} else {

							PackageManager pm = context.getApplicationContext().getPackageManager();

							ApplicationInfo applicationInfo = getApplicationInfoForPackage(packageName, pm);

							if (applicationInfo == null) {
								// A null here means every alias is disabled, so no icon is
								// produced and nothing is cached.
								return null;
							}
							drawable = applicationInfo.loadIcon(context.getPackageManager());
						}
					}
				}
				if (drawable == null) {
					// The launcher icon is used when no drawable was found.
					drawable =
							new BitmapDrawable(resources, BitmapFactory.decodeResource(resources,
									R.drawable.ic_launcher));
				}

				// The drawable is scaled to a square bitmap of the size converted from dp to
				// pixels.
				Bitmap b = Bitmap.createBitmap(BitmapUtils.toPixels(sizeInDp, context),
						BitmapUtils.toPixels(sizeInDp, context),
						Bitmap.Config.ARGB_8888
				);
				Canvas canvas = new Canvas(b);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
				bitmapCache.put(key, b);
				return b;
			} catch (Exception e) {
				// Any failure while loading or drawing gives null, and the result is not cached,
				// so a later call retries.
				return null;
			}
		}
		return null;
	}

	public static String getContactLookupKey(Context context, String number) {
		// A blank number returns null without querying the contacts provider.
		if (BitmapUtils.isBlankText(number)) {
			return null;
		}

		Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

		Cursor c = null;
		try {
			c = context.getContentResolver().query(contactUri, new String[]{
					ContactsContract.PhoneLookup.DISPLAY_NAME,
					ContactsContract.PhoneLookup.LOOKUP_KEY
			}, null, null, null);

			if (c != null && c.moveToFirst()) {
				// The lookup key is cut at the first '.' and then at the first '/', each only when
				// it is past position 0. For example, "ab12.x/y" becomes "ab12".
				String key = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
				int index = key.indexOf('.');
				if (index > 0) {
					key = key.substring(0, index);
				}
				index = key.indexOf('/');
				if (index > 0) {
					key = key.substring(0, index);
				}
				return key;
			}
		} finally {
			// The cursor is closed in every case, including when the return statement inside the
			// try runs.
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	public static LedConfig getNextNotification(Collection<LedConfig> notifications) {
		if (BitmapUtils.isEmpty(notifications)) {
			return null;
		}
		// Works on a copy, so the size check and get see the same contents. notificationIndex is
		// only reset here; LEDRepeatingReceiver advances it.
		List<LedConfig> notis = new ArrayList<>(notifications);
		// With 3 entries and notificationIndex 5, the index is reset to 0 and the first entry is
		// returned.
		if (notificationIndex >= notis.size()) {
			notificationIndex = 0;
		}
		return notis.get(notificationIndex);
	}

	/**
	 * @return the notifications
	 */
	public static Set<LedConfig> getNotifications() {
		return notifications;
	}

	public static Bitmap getColorCircleBitmap(
			int color, int width,
			Context context, boolean addWhiteBackground) {
		// The height is taken before the width falls back to 40, so the two can differ when the
		// width is zero or below.
		int height = width;
		IconShape iconShape = IconShape.CIRCLE;
		if (width <= 0) {
			width = 40;
		}
		// The cache key uses the dp values before they are converted to pixels.
		String key = String.valueOf(color) + "_" + width + "_"
						 + height;
		Bitmap iconBitmap = bitmapCache.get(key);
		if (iconBitmap != null) {
			return iconBitmap;
		}
		width = BitmapUtils.toPixels(width, context);
		height = BitmapUtils.toPixels(height, context);

		iconBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		Canvas canvas = new Canvas(iconBitmap);

		// A white circle on a dark theme is drawn on a light grey background of the same shape, so
		// it stays visible.
		if (addWhiteBackground && color == Color.WHITE) {
			if (!LedUtils.isLightTheme(context)) {
				Paint backPaint = new Paint();
				backPaint.setAntiAlias(true);
				backPaint.setColor(Color.LTGRAY);
				backPaint.setStyle(Paint.Style.FILL);
				AppHelper.drawShape(iconShape, width, height, backPaint, canvas, 0);
			}
		}

		// The coloured shape is drawn last, over any background, with 4 as the final drawShape
		// argument.
		AppHelper.drawShape(iconShape, width, height, paint, canvas, 4);

		bitmapCache.put(key, iconBitmap);
		return iconBitmap;
	}

	/**
	 * Same as getColorCircleBitmap, but the size is used as pixels without dp conversion, and
	 * the shape is drawn with 0 as the last drawShape argument instead of 4. Its cache key has
	 * its own prefix, so the two bitmaps of one colour and size do not replace each other.
	 */
	public static Bitmap createLedBitmap(int color, int width,
			Context context, boolean addWhiteBackground) {
		int height = width;
		IconShape iconShape = IconShape.CIRCLE;
		if (width <= 0) {
			width = 40;
		}
		String key = "led_" + color + "_" + width + "_"
						 + height;
		Bitmap iconBitmap = bitmapCache.get(key);
		if (iconBitmap != null) {
			return iconBitmap;
		}

		// No dp-to-pixel conversion happens here, so width is used directly as the bitmap size in
		// pixels.
		iconBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		Canvas canvas = new Canvas(iconBitmap);

		if (addWhiteBackground && color == Color.WHITE) {
			if (!LedUtils.isLightTheme(context)) {

				Paint backPaint = new Paint();
				backPaint.setAntiAlias(true);
				backPaint.setColor(Color.LTGRAY);
				backPaint.setStyle(Paint.Style.FILL);
				AppHelper.drawShape(iconShape, width, height, backPaint, canvas, 0);
			}
		}
		AppHelper.drawShape(iconShape, width, height, paint, canvas, 0);
		bitmapCache.put(key, iconBitmap);
		return iconBitmap;
	}

	public static String stripSuffix(String packageName) {
		// Everything from the first '#' on is cut: "pkg#CONTACT$SPECIFIC#1" becomes "pkg"; a name
		// without '#' is returned unchanged.
		return packageName.contains("#")
				? packageName.substring(0, packageName.indexOf("#")) : packageName;
	}

	public static void showBlinkActivity(Context context) {
		// In phone signal mode with the screen off, the signal item is refreshed; otherwise a
		// dummy LED is sent only when there are no notifications.
		if (phoneSignalMode && !LedUtils.isScreenOn(context)) {
			updatePhoneSignal(context, true);
		} else {
			if (getNotifications().isEmpty()) {
				BlinkActivity.sendDummyLed(context);
			}
		}
	}

	/**
	 * Shows the phone signal or the no phone signal item, depending on the service state,
	 * and removes the other one.
	 */
	public static void updatePhoneSignal(Context context, boolean serviceOn) {
		// The keys to remove are collected first and removed in the finally block, so the stale
		// item is removed even if showing the new one throws.
		List<String> toRemove = new ArrayList<>();
		try {
			// In service with the item enabled: PHONE_SIGNAL is shown and NO_PHONE_SIGNAL removed.
			// With the item disabled, PHONE_SIGNAL is removed as well.
			if (serviceOn && LedUtils.getBooleanPref(context, "PHONE_SIGNAL_ENABLED")) {
				BlinkActivity.showNotificationLed(context, LedConfig
						.create("PHONE_SIGNAL", CydeRoMainActivity.getColorPref(context,
								"PHONE_SIGNAL"),
								"PHONE_SIGNAL"));
				toRemove.add("NO_PHONE_SIGNAL");
			} else {
				toRemove.add("PHONE_SIGNAL");
			}

			// Out of service with the item enabled: NO_PHONE_SIGNAL is shown and PHONE_SIGNAL
			// removed. A key can be listed twice, and removal is not affected by that.
			if (!serviceOn && LedUtils.getBooleanPref(context, "NO_PHONE_SIGNAL_ENABLED")) {
				BlinkActivity.showNotificationLed(context, LedConfig
						.create("NO_PHONE_SIGNAL",
								CydeRoMainActivity.getColorPref(context, "NO_PHONE_SIGNAL"),
								"NO_PHONE_SIGNAL"));
				toRemove.add("PHONE_SIGNAL");
			} else {
				toRemove.add("NO_PHONE_SIGNAL");
			}
		} finally {
			removeNotifications(context, toRemove.toArray(new String[toRemove.size()]));
		}
	}

	public static boolean isNotificationAbsent(LedConfig notification) {
		return !notifications.contains(notification);
	}

	/**
	 * Exact keys must match completely, all other keys match as a prefix.
	 */
	public static boolean matchesKey(LedConfig noti, String key) {
		// Blank keys never match, so an empty key cannot prefix-match every entry.
		if (BitmapUtils.isBlankText(key)) {
			return false;
		}
		if (AppConfigHelper.getKnownKeys().contains(key)) {
			// A key from the known-keys list matches only an exactly equal genericPackId; any
			// other key matches as a prefix. For example, "com.app" matches "com.app#1".
			return noti.genericPackId.equals(key);
		}
		return noti.genericPackId.startsWith(key);
	}

	/**
	 * Plays a sound in a separate thread
	 */
	public static void playSound(
			final Context context,
			final String sound,
			final String streamType) {
		// A blank sound returns at once, without starting a thread.
		if (BitmapUtils.isBlankText(sound)) {
			return;
		}

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				MediaPlayer mediaPlayer = new MediaPlayer();

				// The player is listed before it is prepared, so stopAllSounds can release it
				// while preparation is still in progress.
				getMediaPlayers().add(mediaPlayer);
				try {
					AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

					boolean isNotificationStream = true;
					// The alarm stream is used only when streamType is a dialer package and the
					// ringer is silent; every other case uses the notification stream.
					if (LedUtils.isDialerPackage(streamType, context)
							&& AppHelper.isRingerSilent(am)) {
						isNotificationStream = false;
					}

					mediaPlayer.setAudioStreamType(isNotificationStream
												   ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_ALARM);

					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer player) {
							if (player != null) {
								player.start();
							}
						}
					});
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							// A finished player is taken off the list and released, so the list
							// keeps only players that are still active.
							if (player != null) {
								getMediaPlayers().remove(player);
								player.release();
							}
						}
					});
					mediaPlayer.setLooping(false);
					mediaPlayer.setDataSource(context, Uri.parse(sound));
					mediaPlayer.prepare();
				} catch (Exception e) {
					// A sound that cannot be read leaves no player behind.
					getMediaPlayers().remove(mediaPlayer);
					mediaPlayer.release();
					e.printStackTrace();
					LedUtils.logDebug(context, e.getMessage());
				}
			}
		});
		t.start();
	}

	/**
	 * Removes notifications pointed to by keys.
	 */
	public static synchronized void removeNotifications(final Context context, final String... keys) {
		// Static synchronized, like stopAllSounds, so removals and sound stops on the class lock
		// never run at the same time.
		if (CollectionUtils.isEmptyArray(keys)) {
			return;
		}
		Set<LedConfig> nots = getNotifications();
		if (BitmapUtils.isEmpty(nots)) {
			return;
		}

		boolean removed = false;
		for (Iterator<LedConfig> it = nots.iterator(); it.hasNext(); ) {
			LedConfig noti = it.next();
			// The loop breaks after the first matching key, so each entry is removed and logged at
			// most once.
			for (String key : keys) {
				if (matchesKey(noti, key)) {
					nots.remove(noti);
					LedUtils.logDebug(context, "onNotificationRemoved: "
													 + noti.genericPackId);
					removed = true;
					break;
				}
			}
		}

		// When something was removed, no BlinkActivity is active and the user is present, the
		// removal is only logged; otherwise the next remaining notification is shown.
		if (removed && BlinkActivity.activeInstance == null
								&& AppHelper.isUserPresent(context)) {
			LedUtils.logDebug(context, "removeNotifications - ALL: "
										 + BitmapUtils.joinWith(Arrays.asList(keys), ", ", ""));
		} else if (removed) {
			if (!showNextNotification(getNotifications(), context, false)) {
				LedUtils.logDebug(context, "removeNotifications - ALL - no outstanding notifiations!");
			}
		}
	}

	public static synchronized void stopAllSounds() {
		// Players that are still playing are stopped; every player is released, so one still
		// preparing cannot start after this, and the list is cleared of all of them.
		for (MediaPlayer mediaPlayer : mediaPlayers) {
			if (mediaPlayer != null) {
				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					mediaPlayer.release();
				} catch (Exception e) {
				}
			}
		}
		mediaPlayers.clear();
	}

	public static boolean showNextNotification(Collection<LedConfig> notifications, Context context,
			boolean stopAllExistingSounds) {
		// Returns true only when an entry was handed to BlinkActivity; any existing sounds are
		// stopped only in that case, and only when asked.
		LedConfig noti = getNextNotification(notifications);
		if (noti != null) {
			if (stopAllExistingSounds) {
				stopAllSounds();
			}
			BlinkActivity.handleNotification(context, noti, false);
			return true;
		}
		return false;
	}

	/**
	 * Moves the old text display settings into the multi-value set if needed and fills in
	 * the date and time formats when none are stored yet.
	 */
	public final void migrateSettings() {
		// The old booleans are converted only when migration is needed and the multi-value set is
		// not stored yet, so an existing set is never overwritten.
		if (AppHelper.needsSettingsMigration(this)
				&& !LedUtils.getPrefs(this).contains("TEXT_SETTINGS_EXTENDED_MUTLI_VALUES")) {
			SharedPreferences.Editor ed = LedUtils.getPrefs(this).edit();
			Set<String> ext_settings = new HashSet<>();

			if (LedUtils.getBooleanPref(this, "SHOW_TIME_KEY")) {
				ext_settings.add("show_time");
			}
			if (LedUtils.getBooleanPref(this, "SHOW_DATE_KEY")) {
				ext_settings.add("show_date");
			}
			if (LedUtils.getBooleanPref(this, "SHOW_BATTERY_STASTS_KEY")) {
				ext_settings.add("show_battery");
			}
			if (LedUtils.getBooleanPref(this, "CLOCK_HOUR_24_MODE_KEY")) {
				ext_settings.add("clock_24_hour_mode");
			}
			ed.putStringSet("TEXT_SETTINGS_EXTENDED_MUTLI_VALUES", ext_settings);
			// commit writes the migrated values synchronously, before onCreate continues to
			// register receivers.
			ed.commit();
		}

		// date and time prefs
		if (BitmapUtils.isBlankText(LedUtils.getPrefs(this).getString("DATE_FORMAT_KEY_NEW", ""))) {
			AppHelper.setPref(this, "DATE_FORMAT_KEY_NEW",
					LedUtils.getDateFormat(this).toPattern());
			AppHelper.setPref(this, "TIME_FORMAT_KEY_NEW",
					LedUtils.getTimeFormat(this).toPattern());
		}
	}

	/**
	 * Registers the screen, battery and connectivity receivers.
	 */
	public void registerReceivers() {
		// A single screen receiver gets both the screen-on and screen-off actions.
		IntentFilter screenReceiverFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenReceiverFilter);
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregisterReceivers() {
		unregisterReceiver(screenReceiver);
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(connectivityReceiver);
	}

	public class ServiceBinder extends Binder {

	}

	public static class PhoneStateMonitor extends PhoneStateListener {

		public final Context context;

		public PhoneStateMonitor(Context context) {
			this.context = context;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// The call state is recorded before any branch runs, so readers see every state,
			// including ones that trigger no action here.
			callState = state;
			super.onCallStateChanged(state, incomingNumber);
			LedUtils.logDebug(context, "onCallStateChanged: " + state);
			// inCall is set when a call goes off hook and cleared only on a later idle state, so a
			// ringing call that is never answered leaves it false.
			if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				LedUtils.logDebug(context, "IncomingCallReceiver EXTRA_STATE_OFFHOOK");
				inCall = true;
			}
			if (inCall && state == TelephonyManager.CALL_STATE_IDLE) {
				inCall = false;
				LedUtils.logDebug(context, "IncomingCallReceiver: onReceive: " + state
												 + " call ended");
			}

			if (state == TelephonyManager.CALL_STATE_RINGING) {
				// An incoming ring closes the active BlinkActivity and clears the static reference
				// to it, so code that checks activeInstance does not act on the closed activity.
				BlinkActivity activity = BlinkActivity.activeInstance;
				if (activity != null) {
					activity.finish();
					BlinkActivity.activeInstance = null;
				}
				LedUtils.logDebug(context, "IncomingCallReceiver: onReceive: " + state
												 + " call ringing");

			}
		}

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			// The parameter has the same name as the static field, so the field is reached through
			// the class name.
			CydeRoMainService.serviceState = serviceState.getState();
			// Being in service counts as having a signal; every other state goes to
			// updatePhoneSignal as no signal.
			updatePhoneSignal(context, serviceState.getState() == ServiceState.STATE_IN_SERVICE);
		}
	}

	public static List<MediaPlayer> getMediaPlayers() {
		return mediaPlayers;
	}

}
