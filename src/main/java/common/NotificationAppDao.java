package common;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Access to the NotificationApp table. Written by hand as AppDaoImpl; the annotations show the
 * SQL each method runs.
 */
@Dao
public interface NotificationAppDao {

    @Insert
    void insert(NotificationItem item);

    /** Removes every row of the given package (or generic entry key). */
    @Query("DELETE FROM NotificationApp WHERE appPackage = :appPackage")
    void deleteByPackage(String appPackage);

    /** Rows whose text matches the LIKE pattern, newest first. */
    @Query("SELECT * FROM NotificationApp WHERE text LIKE :pattern ORDER BY time DESC")
    List<NotificationItem> search(String pattern);

    /** Every row, newest first (the notification history screen). */
    @Query("SELECT * FROM NotificationApp ORDER BY time DESC")
    List<NotificationItem> getAll();
}
