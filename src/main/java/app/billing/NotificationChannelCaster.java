/*
 * Casts an object to NotificationChannel; other types throw ClassCastException.
 */
package app.billing;

import android.app.NotificationChannel;

public abstract class NotificationChannelCaster {
    public static NotificationChannel cast(Object object) {
        return (NotificationChannel) object;
    }
}
