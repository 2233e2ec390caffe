package com.cydero.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import common.NotificationAppDao;
import common.NotificationItem;
import common.NotificationMessage;

/**
 * The notification history on Robolectric's SQLite, written from the main thread as the LED
 * screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMessagesDatabaseTest {

    private AppMessagesDatabase db() {
        Context ctx = RuntimeEnvironment.getApplication();
        return AppMessagesDatabase.getInstance(ctx);
    }

    @After
    public void closeDatabase() {
        if (AppMessagesDatabase.instance != null) {
            AppMessagesDatabase.instance.destroyInstance();
        }
    }

    @Test
    public void newestMessagePerAppReplacesTheOldRowAndIsFoundBySearch() {
        NotificationAppDao dao = db().notificationAppDao();
        dao.deleteByPackage("com.example.chat");
        dao.insert(new NotificationItem(0, "old text", 1000L, "com.example.chat", 0xff0000));
        dao.deleteByPackage("com.example.chat");
        dao.insert(new NotificationItem(0, "hello world", 2000L, "com.example.chat", 0x00ff00));
        dao.insert(new NotificationItem(0, "hello mail", 3000L, "com.example.mail", 0x0000ff));

        List<NotificationItem> hello = db().appMessagesDao().search("%hello%");
        assertEquals(2, hello.size());
        // Newest first.
        assertEquals("com.example.mail", hello.get(0).appPackage);
        assertEquals("hello world", hello.get(1).text);
        assertEquals(0x00ff00, hello.get(1).color);
        assertEquals(2000L, hello.get(1).time);
        assertTrue(hello.get(1).uid > 0);

        assertTrue(dao.search("%old%").isEmpty());
        // The pattern is a bound value, not SQL.
        assertTrue(dao.search("%' OR '1'='1").isEmpty());
    }

    @Test
    public void messageWithoutColourIsStoredWithMinusTwo() {
        db().notificationMessageDao().insert(new NotificationMessage(0, "a message", 5000L, "com.example.chat"));

        Cursor c = db().query("SELECT text, time, appPackage, color FROM NotificationMessage", null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("a message", c.getString(0));
            assertEquals(5000L, c.getLong(1));
            assertEquals("com.example.chat", c.getString(2));
            assertEquals(-2, c.getInt(3));
        } finally {
            c.close();
        }
    }
}
