/*
 * Drives the notification LED by posting alarm-category notifications whose light settings carry
 * the chosen color and blink timing. ensureNotificationChannel gets or creates one channel per
 * color, because from Android O onward lights come from the channel. Unless the color is black,
 * showLedNotification first posts a black-light notification under the same id. It then cancels
 * all of the app's notifications and posts the main one.
 */
package app.billing;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public abstract class NotificationLedHelper {
    public static String ensureNotificationChannel(int color, Context context) {
        // Channels exist only from API 26, so older versions get null and callers skip setting a
        // channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id embeds the color, so each color gets its own channel, named the same as its id.
        // For example, color 5 gives "notification_channel5".
        String channelId = "notification_channel" + color;
        // An existing channel is reused as is, since an app cannot change a channel's light
        // settings after creating it.
        if (notificationManager.getNotificationChannel(channelId) == null) {
            ChannelSupport.prepare();
            NotificationChannel channel = ChannelFactory.create(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
            ChannelLights.setEnabled(channel, true);
            ChannelDescription.set(channel, "DON'T MODIFY - NEEDED FOR LED COLOR");
            ChannelLightColor.set(channel, color);
            // The channel bypasses Do Not Disturb and has no vibration, badge or sound.
            ChannelDnd.setBypass(channel, true);
            ChannelVibration.setEnabled(channel, false);
            ChannelBadge.setShown(channel, false);
            ChannelSound.set(channel, null, null);
            notificationManager.createNotificationChannel(channel);
        }
        return channelId;
    }

    public static void showLedNotification(String packName, int color, String genericId, int blinkFrequency, boolean isCustomBlink,
            int blinkOnMillis, int blinkOffMillis, Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            boolean isBlack = false;
            // -2 and -4 are replaced with Color.BLUE before any other check.
            if (-2 == color || -4 == color) {
                color = Color.BLUE;
            }
            // Black skips the preliminary notification below and forces the fixed light timing
            // later on.
            if (Color.BLACK == color) {
                isBlack = true;
            }
            NotificationSupport.NotificationBuilder notificationBuilder = new NotificationSupport.NotificationBuilder(context);
            notificationBuilder.setShowBadge(false);
            notificationBuilder.setOnlyAlertOnce(false);
            // Custom blink uses blinkOnMillis on and blinkOffMillis off; otherwise blinkFrequency
            // serves as both on and off time.
            if (isCustomBlink) {
                notificationBuilder.setLights(color, blinkOnMillis, blinkOffMillis);
            } else {
                notificationBuilder.setLights(color, blinkFrequency, blinkFrequency);
            }
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            if (!isBlack) {
                // The preliminary notification has black light, 1 ms on and 0 off, under the same
                // id. Any exception while posting it is ignored, so the main notification is still
                // posted.
                try {
                    NotificationSupport.NotificationBuilder notificationBuilder2 = new NotificationSupport.NotificationBuilder(context);
                    notificationBuilder2.setShowBadge(false);
                    notificationBuilder2.setOnlyAlertOnce(false);
                    notificationBuilder2.setLights(Color.BLACK, 1, 0);
                    notificationBuilder2.setPriority(NotificationCompat.PRIORITY_MAX);
                    notificationBuilder2.setCategory(NotificationCompat.CATEGORY_ALARM);
                    // From API 27 it gets the transparent icon, the black-color channel, minimum
                    // priority and a white accent color.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        notificationBuilder2.setSmallIcon(MipmapResources.ic_launcher_transparent);
                        String channelId = ensureNotificationChannel(Color.BLACK, context);
                        if (channelId != null) {
                            notificationBuilder2.setChannelId(channelId);
                        }
                        notificationBuilder2.setPriority(NotificationCompat.PRIORITY_MIN);
                        notificationBuilder2.setColor(Color.WHITE);
                    }
                    notificationManager.notify(10052009, notificationBuilder2.build());
                } catch (Exception ignored) {
                }
            }
            notificationBuilder.setCategory(NotificationCompat.CATEGORY_ALARM);
            // A zero frequency or a black color overrides the timing: 1 ms on and 0 off, or 10000
            // on and 1 off on models whose name contains NEXUS 5.
            if (blinkFrequency == 0 || isBlack) {
                boolean isNexus5 = Build.MODEL.toUpperCase().contains("NEXUS 5");
                notificationBuilder.setLights(color, isNexus5 ? 10000 : 1, isNexus5 ? 1 : 0);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24, a vibration pattern of zero delay and zero length is set.
                notificationBuilder.setVibrate(new long[]{0, 0});
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    notificationBuilder.setSmallIcon(MipmapResources.ic_launcher_transparent);
                    String channelId = ensureNotificationChannel(color, context);
                    if (channelId != null) {
                        notificationBuilder.setChannelId(channelId);
                    }
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
                    notificationBuilder.setColor(Color.WHITE);
                }
                // Cancelling first removes the preliminary notification and any earlier ones
                // before the main notification is posted under the same id.
                notificationManager.cancelAll();
                notificationManager.notify(10052009, notificationBuilder.build());
            } catch (Exception ignored) {
            }
            // Logs the color after the -2/-4 substitution, not the value passed in.
            AppLog.debugLog(context, "Shows hardware led '" + packName + "', genericID '" + genericId + "', color " + color + ", isBlack: " + isBlack + ", isCustomBlink " + isCustomBlink + ", blinkFreq " + blinkFrequency);
        }
    }
}
