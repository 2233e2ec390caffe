/*
 * Stores and reads notification records in the NotificationApp table through a Room database. The
 * constructor builds an insertion adapter that binds the five columns of a NotificationItem, and a
 * shared delete statement. insert and deleteByPackage each run their statement inside a
 * transaction that is ended in a finally block. search and getAll build a query and pass it to
 * query, which turns each cursor row back into a NotificationItem, newest time first.
 */
package common;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * NotificationAppDao over the NotificationApp table, in the shape Room generates for a DAO.
 */
public final class AppDaoImpl implements NotificationAppDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<NotificationItem> __insertionAdapterOfNotificationItem;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByPackage;

    public AppDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNotificationItem = new EntityInsertionAdapter<NotificationItem>(__db) {
            @Override
            protected String createQuery() {
                // A uid of 0 becomes NULL, so the database assigns the next row id.
                return "INSERT OR ABORT INTO `NotificationApp` (`uid`,`text`,`time`,`appPackage`,`color`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, NotificationItem entity) {
                // Bind order must match the placeholders of createQuery: uid, text, time,
                // appPackage, color; text and appPackage may be null and are bound as NULL.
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
        // One compiled statement is reused across calls, so every acquire must be paired with a
        // release.
        this.__preparedStmtOfDeleteByPackage = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM NotificationApp WHERE appPackage = ?";
            }
        };
    }

    @Override
    public void insert(final NotificationItem item) {
        // Marking the transaction successful before endTransaction commits the row; if the insert
        // throws, for example on INSERT OR ABORT hitting an existing nonzero uid, endTransaction
        // rolls it back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfNotificationItem.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByPackage(final String appPackage) {
        __db.assertNotSuspendingTransaction();
        // The statement is bound outside the transaction but released in the outer finally, so it
        // returns for reuse even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPackage.acquire();
        int _argIndex = 1;
        // A null package binds NULL, and in SQL "appPackage = NULL" matches no row, so nothing is
        // deleted.
        if (appPackage == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, appPackage);
        }
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteByPackage.release(_stmt);
        }
    }

    @Override
    public List<NotificationItem> search(final String pattern) {
        // The pattern goes to LIKE unchanged, so callers supply any wildcards; for example
        // "%call%" matches text containing "call".
        final String _sql = "SELECT * FROM NotificationApp WHERE text LIKE ? ORDER BY time DESC";
        // The second argument is the number of bound arguments, one here and zero in getAll.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (pattern == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pattern);
        }
        return query(_statement);
    }

    @Override
    public List<NotificationItem> getAll() {
        final String _sql = "SELECT * FROM NotificationApp ORDER BY time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return query(_statement);
    }

    /** Runs the query and reads each row as a NotificationItem. */
    private List<NotificationItem> query(final RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name before the loop; a missing column throws
            // instead of reading the wrong one.
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "appPackage");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final List<NotificationItem> _result = new ArrayList<NotificationItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                // Only the text columns are checked for NULL, so a NULL there comes back as null
                // in the item.
                final String _tmpText = _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText);
                final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final String _tmpAppPackage = _cursor.isNull(_cursorIndexOfAppPackage) ? null : _cursor.getString(_cursorIndexOfAppPackage);
                final int _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _result.add(new NotificationItem(_tmpUid, _tmpText, _tmpTime, _tmpAppPackage, _tmpColor));
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen in finally, so both are done even
            // if reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /** No type converters are needed. */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
