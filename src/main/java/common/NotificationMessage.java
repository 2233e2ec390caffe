package common;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One row of the NotificationMessage table: a saved notification text of an app, with the time it
 * was saved.
 */
@Entity(tableName = "NotificationMessage", indices = {@Index("text"), @Index("appPackage")})
public class NotificationMessage {
    /** Row id; 0 lets the database pick the next one on insert. */
    @PrimaryKey(autoGenerate = true)
    public int uid;

    public String text;

    /** Save time in milliseconds since the epoch. */
    public long time;

    public String appPackage;

    public int color;

    /**
     * The colour is set to -2, the value the 1 to 2 migration gives rows saved without one.
     */
    public NotificationMessage(int uid, String text, long time, String appPackage) {
        this.uid = uid;
        this.text = text;
        this.time = time;
        this.appPackage = appPackage;
        this.color = -2;
    }
}
