package app.billing;

import androidx.room.Dao;
import androidx.room.Insert;

import common.NotificationMessage;

/**
 * Access to the NotificationMessage table. Written by hand as common.MessageDaoImpl; the
 * annotation shows what each method does.
 */
@Dao
public interface MessageDao {

    @Insert
    void insert(NotificationMessage message);
}
