package common;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import app.billing.MessageDao;

/**
 * MessageDao over the NotificationMessage table, in the shape Room generates for a DAO.
 */
public final class MessageDaoImpl implements MessageDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<NotificationMessage> __insertionAdapterOfNotificationMessage;

    public MessageDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNotificationMessage = new EntityInsertionAdapter<NotificationMessage>(__db) {
            @Override
            protected String createQuery() {
                // A uid of 0 becomes NULL, so the database assigns the next row id.
                return "INSERT OR ABORT INTO `NotificationMessage` (`uid`,`text`,`time`,`appPackage`,`color`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, NotificationMessage entity) {
                statement.bindLong(1, entity.uid);
                if (entity.text == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.text);
                }
                statement.bindLong(3, entity.time);
                if (entity.appPackage == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.appPackage);
                }
                statement.bindLong(5, entity.color);
            }
        };
    }

    @Override
    public void insert(final NotificationMessage message) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfNotificationMessage.insert(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /** No type converters are needed. */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
