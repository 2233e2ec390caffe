/*
 * Static helper that creates a platform Notification.Builder bound to the given notification
 * channel id.
 */
package app.billing;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilders {
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
