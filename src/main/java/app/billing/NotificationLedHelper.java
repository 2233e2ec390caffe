package app.billing;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public abstract class NotificationLedHelper {
    /**
     * Returns null below API 26, where channels do not exist. Otherwise the id is
     * "notification_channel" plus the color, e.g. -16777216 gives "notification_channel-16777216".
     * A channel's light color is fixed once it exists, so each color gets its own channel. The
     * channel is only created when missing, so repeat calls reuse it.
     */
    public static String ensureNotificationChannel(int i, Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return null;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        String str = "notification_channel";
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(i);
        String sb2 = sb.toString();
        if (notificationManager.getNotificationChannel(sb2) == null) {
            ChannelSupport.prepare();
            NotificationChannel channel = ChannelFactory.create(sb2, sb2, 3);
            ChannelLights.setEnabled(channel, true);
            ChannelDescription.set(channel, "DON'T MODIFY - NEEDED FOR LED COLOR");
            ChannelLightColor.set(channel, i);
            ChannelDnd.setBypass(channel, true);
            ChannelVibration.setEnabled(channel, false);
            ChannelBadge.setShown(channel, false);
            ChannelSound.set(channel, null, null);
            notificationManager.createNotificationChannel(channel);
        }
        return sb2;
    }

    /**
     * Null manager means nothing is posted and nothing is logged. All failures while posting are
     * swallowed, and the log line is written anyway.
     */
    public static void showLedNotification(String str, int i, String str2, int i2, boolean z, int i3, int i4, Context context) {
        int i5 = Build.VERSION.SDK_INT;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (notificationManager != null) {
            boolean z2 = false;
            // -2 and -4 both become opaque blue (-16776961).
            if (-2 == i || -4 == i) {
                i = -16776961;
            }
            // -16777216 is opaque black; that case skips the extra notification below and uses the
            // short light timing.
            if (-16777216 == i) {
                z2 = true;
            }
            NotificationSupport.NotificationBuilder notificationBuilder = new NotificationSupport.NotificationBuilder(context);
            notificationBuilder.setShowBadge(false);
            notificationBuilder.setOnlyAlertOnce(false);
            // Custom blink uses i3 ms on and i4 ms off; otherwise i2 serves as both on and off
            // time.
            if (z) {
                notificationBuilder.setLights(i, i3, i4);
            } else {
                notificationBuilder.setLights(i, i2, i2);
            }
            notificationBuilder.setPriority(2);
            if (!z2) {
                try {
                    // Posted under the same id 10052009 as the colored notification. The cancelAll
                    // below removes it before the colored one goes out.
                    NotificationSupport.NotificationBuilder notificationBuilder2 = new NotificationSupport.NotificationBuilder(context);
                    notificationBuilder2.setShowBadge(false);
                    notificationBuilder2.setOnlyAlertOnce(false);
                    notificationBuilder2.setLights(-16777216, 1, 0);
                    notificationBuilder2.setPriority(2);
                    notificationBuilder2.setCategory("alarm");
                    if (i5 >= 27) {
                        notificationBuilder2.setSmallIcon(MipmapResources.ic_launcher_transparent);
                        String ensureNotificationChannel = ensureNotificationChannel(-16777216, context);
                        if (ensureNotificationChannel != null) {
                            notificationBuilder2.setChannelId(ensureNotificationChannel);
                        }
                        notificationBuilder2.setPriority(-2);
                        notificationBuilder2.setColor(-1);
                    }
                    notificationManager.notify(10052009, notificationBuilder2.build());
                } catch (Exception ignored) {
                }
            }
            notificationBuilder.setCategory("alarm");
            // A zero frequency or black light gets 1 ms on, 0 off, or 10000 on, 1 off when the
            // model name contains "NEXUS 5".
            if (i2 == 0 || z2) {
                boolean contains = Build.MODEL.toUpperCase().contains("NEXUS 5");
                notificationBuilder.setLights(i, contains ? 10000 : 1, contains ? 1 : 0);
            }
            if (Build.VERSION.SDK_INT >= 24) {
                // Zero delay and zero vibration, so the notification never vibrates.
                notificationBuilder.setVibrate(new long[]{0, 0});
            }
            try {
                if (i5 >= 27) {
                    notificationBuilder.setSmallIcon(MipmapResources.ic_launcher_transparent);
                    String ensureNotificationChannel2 = ensureNotificationChannel(i, context);
                    if (ensureNotificationChannel2 != null) {
                        notificationBuilder.setChannelId(ensureNotificationChannel2);
                    }
                    notificationBuilder.setPriority(-2);
                    notificationBuilder.setColor(-1);
                }
                // Removes every notification this app has showing, not only id 10052009.
                notificationManager.cancelAll();
                notificationManager.notify(10052009, notificationBuilder.build());
            } catch (Exception ignored2) {
            }
            AppLog.debugLog(context, "Shows hardware led '" + str + "', genericID '" + str2 + "', color " + i + ", isBlack: " + z2 + ", isCustomBlink " + z + ", blinkFreq " + i2);
        }
    }
}
