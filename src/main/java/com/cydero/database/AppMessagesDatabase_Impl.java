/*
 * Concrete Room database for the NotificationApp and NotificationMessage tables. createOpenHelper
 * builds a RoomOpenHelper whose delegate creates both tables on a new file and drops them on
 * destructive migration. On every open, the delegate records the handle for invalidation tracking
 * and checks that each table's columns and indices match the expected schema. Both DAOs are
 * created lazily on first request, reused afterwards, and run their queries through this database
 * object. clearAllTables empties both tables in one transaction.
 */
package com.cydero.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import common.NotificationAppDao;
import common.AppDaoImpl;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.migration.Migration;
import app.billing.MessageDao;
import common.MessageDaoImpl;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;

public final class AppMessagesDatabase_Impl extends AppMessagesDatabase {
  /**
   * Set once under the lock in getNotificationDao but read without it. Being volatile, a reader
   * that sees a non-null reference also sees the fully constructed DAO.
   */
  public volatile MessageDao _notificationDao;

  /**
   * Lazily set by notificationAppDao with the same double-checked pattern.
   */
  public volatile NotificationAppDao _notificationAppDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 2. RoomOpenHelper compares it with the file's stored
    // version to choose between create, migration or the builder's destructive fallback.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Both tables share the same five-column shape. Each table gets non-unique indices on text
        // and appPackage, so lookups by either column avoid a full scan.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationApp` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT, `time` INTEGER NOT NULL, `appPackage` TEXT, `color` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_NotificationApp_text` ON `NotificationApp` (`text`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_NotificationApp_appPackage` ON `NotificationApp` (`appPackage`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationMessage` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT, `time` INTEGER NOT NULL, `appPackage` TEXT, `color` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_NotificationMessage_text` ON `NotificationMessage` (`text`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_NotificationMessage_appPackage` ON `NotificationMessage` (`appPackage`)");
        // Room's bookkeeping table keeps a single fixed-id row with the identity hash. On later
        // opens that stored hash is compared with the one passed to RoomOpenHelper, which catches
        // a schema change made without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a9141793c9918bbe23b43e76ea8d7b0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `NotificationApp`");
        _db.execSQL("DROP TABLE IF EXISTS `NotificationMessage`");
        // Callbacks registered on the builder are told after both tables are dropped, so they can
        // react to the lost data. The loop is skipped when none were added.
        if (mCallbacks != null && mCallbacks.size() > 0) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null && mCallbacks.size() > 0) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened handle and sets up invalidation tracking before user onOpen callbacks
        // run, so those callbacks already see a tracked database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null && mCallbacks.size() > 0) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears full-text-search sync triggers before migrations run; this schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
        SupportSQLiteDatabase _db) {
        // Expected NotificationApp shape: uid is the sole primary-key column at position 1, time
        // and color are NOT NULL, text and appPackage may be null, and every expected default is
        // null.
        final HashMap<String, TableInfo.Column> _columnsNotificationApp = new HashMap<String, TableInfo.Column>(5);
        _columnsNotificationApp.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsNotificationApp.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        _columnsNotificationApp.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsNotificationApp.put("appPackage", new TableInfo.Column("appPackage", "TEXT", false, 0, null, 1));
        _columnsNotificationApp.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysNotificationApp = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesNotificationApp = new HashSet<TableInfo.Index>(2);
        _indicesNotificationApp.add(new TableInfo.Index("index_NotificationApp_text", false, Arrays.asList("text"), Arrays.asList("ASC")));
        _indicesNotificationApp.add(new TableInfo.Index("index_NotificationApp_appPackage", false, Arrays.asList("appPackage"), Arrays.asList("ASC")));
        final TableInfo _infoNotificationApp = new TableInfo("NotificationApp", _columnsNotificationApp, _foreignKeysNotificationApp, _indicesNotificationApp);
        // TableInfo.read inspects the live table. Any difference in columns, foreign keys or
        // indices fails validation with both descriptions in the message.
        final TableInfo _existingNotificationApp = TableInfo.read(_db, "NotificationApp");
        if (! _infoNotificationApp.equals(_existingNotificationApp)) {
          return new RoomOpenHelper.ValidationResult(false, "NotificationApp(com.cydero.database.NotificationApp).\n"
                  + " Expected:\n" + _infoNotificationApp + "\n"
                  + " Found:\n" + _existingNotificationApp);
        }
        // The NotificationMessage check repeats the same shape and runs only if NotificationApp
        // passed, because the method returns on the first mismatch.
        final HashMap<String, TableInfo.Column> _columnsNotificationMessage = new HashMap<String, TableInfo.Column>(5);
        _columnsNotificationMessage.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsNotificationMessage.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        _columnsNotificationMessage.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsNotificationMessage.put("appPackage", new TableInfo.Column("appPackage", "TEXT", false, 0, null, 1));
        _columnsNotificationMessage.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysNotificationMessage = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesNotificationMessage = new HashSet<TableInfo.Index>(2);
        _indicesNotificationMessage.add(new TableInfo.Index("index_NotificationMessage_text", false, Arrays.asList("text"), Arrays.asList("ASC")));
        _indicesNotificationMessage.add(new TableInfo.Index("index_NotificationMessage_appPackage", false, Arrays.asList("appPackage"), Arrays.asList("ASC")));
        final TableInfo _infoNotificationMessage = new TableInfo("NotificationMessage", _columnsNotificationMessage, _foreignKeysNotificationMessage, _indicesNotificationMessage);
        final TableInfo _existingNotificationMessage = TableInfo.read(_db, "NotificationMessage");
        if (! _infoNotificationMessage.equals(_existingNotificationMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "NotificationMessage(com.cydero.database.NotificationMessage).\n"
                  + " Expected:\n" + _infoNotificationMessage + "\n"
                  + " Found:\n" + _existingNotificationMessage);
        }
        // Both tables matched, so opening proceeds.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3a9141793c9918bbe23b43e76ea8d7b0", "4d2c563f7614f40621ef18bdcbec70ac");
    // The configured factory builds the real helper under the configured file name. RoomOpenHelper
    // is its callback, so create, upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views are declared, so both maps are empty and only the two real
    // tables are watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NotificationApp","NotificationMessage");
  }

  @Override
  public void clearAllTables() {
    // Applies Room's thread check, which follows the builder's main-thread setting.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure in the second rolls back the first
      // instead of leaving one table emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `NotificationApp`");
      _db.execSQL("DELETE FROM `NotificationMessage`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletions into the main file
      // and VACUUM then shrinks it. VACUUM is skipped while an outer transaction is still open,
      // because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the converters its implementation declares, so Room can check them against
    // those supplied on the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MessageDao.class, MessageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NotificationAppDao.class, AppDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * No auto-migration specs or auto-migrations exist, so upgrades rely on MIGRATION_1_2 and the
   * destructive fallback.
   */
  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map autoMigrationSpecs) {
    return Arrays.asList(new Migration[0]);
  }

  /**
   * The unlocked read serves the common case. The second null test inside the lock stops two
   * threads that both saw null from each building a DAO.
   */
  @Override
  public MessageDao getNotificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new MessageDaoImpl(this);
        }
        return _notificationDao;
      }
    }
  }

  /**
   * Same double-checked creation as getNotificationDao, using the same lock on this database
   * object.
   */
  @Override
  public NotificationAppDao notificationAppDao() {
    if (_notificationAppDao != null) {
      return _notificationAppDao;
    } else {
      synchronized(this) {
        if(_notificationAppDao == null) {
          _notificationAppDao = new AppDaoImpl(this);
        }
        return _notificationAppDao;
      }
    }
  }
}
