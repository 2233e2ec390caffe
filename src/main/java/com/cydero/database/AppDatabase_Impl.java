/*
 * Supplies the concrete schema for AppDatabase. b() gives an ar helper callbacks with SQL that
 * creates the Message table, its two indexes and a master table, plus a statement that drops
 * Message. It also gives the helper hooks that run the c_2 listeners and a check that an existing
 * Message table matches the expected layout. The helper, config.b and config.c are then built into
 * one value and passed to config.a. getMessageDao creates its DAO once, on first request.
 */
package com.cydero.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import x.aa;
import x.ab;
import x.ak;
import x.an;
import x.ap;
import x.ar;
import x.av;
import x.MessageDao;
import x.MessageDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public class AppDatabase_Impl extends AppDatabase {
    private volatile MessageDao dao;

    @Override
    public ab b(ak config) {
        // The 2 here matches the target version of migration1To2 in AppDatabase.
        ar openHelper = new ar(config, new ar.a(2) {
            @Override
            public void b(aa _db) {
                _db.c("CREATE TABLE IF NOT EXISTS `Message` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT, `time` INTEGER NOT NULL, `appPackage` TEXT)");
                _db.c("CREATE  INDEX `index_Message_text` ON `Message` (`text`)");
                _db.c("CREATE  INDEX `index_Message_appPackage` ON `Message` (`appPackage`)");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash stored under id 42 equals the first hash string passed to ar below, so
                // the two must change together.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a785691e4248741e77a52c87b6a78169\")");
            }

            @Override
            public void a(aa _db) {
                _db.c("DROP TABLE IF EXISTS `Message`");
            }

            @Override
            public void d(aa _db) {
                // c_2 may be null, so the listeners run only when a list exists.
                if (AppDatabase_Impl.this.c_2 != null) {
                    int _size = AppDatabase_Impl.this.c_2.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((ap.b) AppDatabase_Impl.this.c_2.get(_i)).a(_db);
                    }
                }

            }

            @Override
            public void c(aa _db) {
                // a_3 is assigned before a(_db) and the listeners run, so each of them sees the
                // handle that was just opened.
                AppDatabase_Impl.this.a_3 = _db;
                AppDatabase_Impl.this.a(_db);
                if (AppDatabase_Impl.this.c_2 != null) {
                    int _size = AppDatabase_Impl.this.c_2.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((ap.b) AppDatabase_Impl.this.c_2.get(_i)).b(_db);
                    }
                }

            }

            @Override
            public void e(aa _db) {
                // The arguments mirror the CREATE TABLE above. true appears for the NOT NULL
                // columns uid and time, and 1 appears only for the primary key uid.
                HashMap<String, av.a> _columnsMessage = new HashMap<>(4);
                _columnsMessage.put("uid", new av.a("uid", "INTEGER", true, 1));
                _columnsMessage.put("text", new av.a("text", "TEXT", false, 0));
                _columnsMessage.put("time", new av.a("time", "INTEGER", true, 0));
                _columnsMessage.put("appPackage", new av.a("appPackage", "TEXT", false, 0));
                HashSet<av.b> _foreignKeysMessage = new HashSet<>(0);
                HashSet<av.d> _indicesMessage = new HashSet<>(2);
                _indicesMessage.add(new av.d("index_Message_text", false, Arrays.asList("text")));
                _indicesMessage.add(new av.d("index_Message_appPackage", false, Arrays.asList("appPackage")));
                av _infoMessage = new av("Message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
                av _existingMessage = av.a(_db, "Message");
                // Any mismatch, such as a migration that left out one of the indexes, throws an
                // IllegalStateException that prints both the expected and the found descriptions.
                if (!_infoMessage.equals(_existingMessage)) {
                    throw new IllegalStateException("Migration didn't properly handle Message(com.cydero.database.Message).\n Expected:\n" + _infoMessage + "\n Found:\n" + _existingMessage);
                }
            }
        }, "a785691e4248741e77a52c87b6a78169", "d9fe4650a57d7654eafa059b5bbb13ce");
        ab.b _sqliteConfig = ab.b.a(config.b).a(config.c).a(openHelper).a();
        return config.a.a(_sqliteConfig);
    }

    @Override
    public an c() {
        return new an(this, "Message");
    }

    @Override
    public MessageDao getMessageDao() {
        // Reading the volatile field first skips the lock once the DAO exists. The second check
        // under the lock stops two racing threads from each creating one.
        if (this.dao != null) {
            return this.dao;
        } else {
            synchronized(this) {
                if (this.dao == null) {
                    this.dao = new MessageDao_Impl(this);
                }

                return this.dao;
            }
        }
    }
}
