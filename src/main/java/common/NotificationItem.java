package common;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One row of the NotificationApp table: the newest notification text of one app (or generic
 * entry), with the time it was saved and the LED colour it showed.
 */
@Entity(tableName = "NotificationApp", indices = {@Index("text"), @Index("appPackage")})
public class NotificationItem {
    /** Row id; 0 lets the database pick the next one on insert. */
    @PrimaryKey(autoGenerate = true)
    public int uid;

    public String text;

    /** Save time in milliseconds since the epoch. */
    public long time;

    public String appPackage;

    public int color;

    public NotificationItem(int uid, String text, long time, String appPackage, int color) {
        this.uid = uid;
        this.text = text;
        this.time = time;
        this.appPackage = appPackage;
        this.color = color;
    }
}
