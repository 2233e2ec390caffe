/*
 * Keeps one shared database object per process for the file appMessages.db and hands out its
 * message DAO. getInstance builds the object on first use through a chain of calls on ao that also
 * registers migration1To2. destroyInstance clears the shared reference so that the next
 * getInstance call builds it again.
 */
package com.cydero.database;

import android.content.Context;

import x.aa;
import x.ao;
import x.ap;
import x.au;
import x.MessageDao;

public abstract class AppDatabase extends ap {
    private static AppDatabase instance;

    public abstract MessageDao getMessageDao();

    private static AppDatabase buildDatabase(Context context) {
        return (AppDatabase) ao.a(context, AppDatabase.class, "appMessages.db")
                .a()
                .a(migration1To2)
                .b();
    }

    /**
     * The null check and the build run under the class lock, so threads calling at the same time
     * all get the same instance. Any context passed after the first call is ignored.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }

        return instance;
    }

    /**
     * This is an instance method, but it calls e() on the shared static instance and then clears
     * it.
     */
    public void destroyInstance() {
        if (instance != null) {
            instance.e();
            instance = null;
        }
    }

    /**
     * Moves the schema from version 1 to 2 by adding only the two indexes that AppDatabase_Impl
     * expects. Rows are left untouched.
     */
    private static final au migration1To2 = new au(1, 2) {
        @Override
        public void a(aa database) {
            //Create indexes
            database.c("CREATE INDEX index_Message_text ON Message(text)");
            database.c("CREATE INDEX index_Message_appPackage ON Message(appPackage)");
        }
    };
}
