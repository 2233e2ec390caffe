/*
 * Room database for notification messages, shared through one lazily built instance that callers
 * obtain from getInstance.
 */
package com.cydero.database;

import android.content.Context;

import androidx.room.migration.Migration;
import app.billing.MessageDao;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import common.NotificationAppDao;

public abstract class AppMessagesDatabase extends RoomDatabase {
    /**
     * Upgrades version 1 files by adding color to NotificationMessage. The column is NOT NULL, so
     * existing rows take -2.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate (SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE NotificationMessage " + " ADD COLUMN color INTEGER NOT NULL DEFAULT -2");
        }
    };

    /**
     * Registers the 1-to-2 migration. Any other version gap drops and recreates the tables, losing
     * rows. Main-thread queries are allowed.
     */
    public static AppMessagesDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(context, AppMessagesDatabase.class, "notificationAppMessages.db")
                .addMigrations(MIGRATION_1_2)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
    }

    public static AppMessagesDatabase instance;

    /**
     * Synchronized so that concurrent first callers build just one database. The context passed on
     * later calls is unused.
     */
    public static synchronized AppMessagesDatabase getInstance(Context context) {

        if (instance == null) {
            instance = buildDatabase(context);
        }

        return instance;
    }

    /**
     * Closes the shared database and clears the field, so the next getInstance call opens a new
     * one.
     */
    public void destroyInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public abstract MessageDao getNotificationDao();

    /** The DAO of the NotificationApp table (the newest message per app). */
    public abstract NotificationAppDao notificationAppDao();
}
