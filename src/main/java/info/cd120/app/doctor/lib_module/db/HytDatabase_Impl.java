/*
 * Supplies the SQLite schema, version 1, that the DAO Impls query, and creates each DAO on first
 * request. createOpenHelper wraps table setup in a RoomOpenHelper, while TABLES drives dropping,
 * clearing and change tracking, so a new table must be added both to createAllTables and to
 * TABLES.
 */
package info.cd120.app.doctor.lib_module.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import info.cd120.app.doctor.lib_module.db.dao.HistoryDao;
import info.cd120.app.doctor.lib_module.db.dao.HistoryDao_Impl;
import info.cd120.app.doctor.lib_module.db.dao.HytConversationDao;
import info.cd120.app.doctor.lib_module.db.dao.HytConversationDao_Impl;
import info.cd120.app.doctor.lib_module.db.dao.HytImageInfoDao;
import info.cd120.app.doctor.lib_module.db.dao.HytImageInfoDao_Impl;
import info.cd120.app.doctor.lib_module.db.dao.HytMessageDao;
import info.cd120.app.doctor.lib_module.db.dao.HytMessageDao_Impl;

/**
 * Written by hand in place of Room's generated class: the schema the four DAO Impls query.
 */
public final class HytDatabase_Impl extends HytDatabase {
    /**
     * Names of all four tables; the invalidation tracker watches exactly these, so queries
     * observing a table left out get no change notices.
     */
    private static final String[] TABLES = {"message", "conversation", "image_info", "SearchHistory"};

    private volatile HytMessageDao messageDao;
    private volatile HytConversationDao conversationDao;
    private volatile HytImageInfoDao imageInfoDao;
    private volatile HistoryDao historyDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version; "hyt_im_1" is the identity string RoomOpenHelper stores and
        // compares on open.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The primary key (id, receiver) lets one message id be stored once per receiving
                // user, matching how a single chat message is checked per receiving user; date is
                // NOT NULL, matching Converters storing a missing date as 0.
                db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`conversion_id` INTEGER NOT NULL, `subId` TEXT, `sender` TEXT, `receiver` TEXT NOT NULL, `date` INTEGER NOT NULL, `body` TEXT, `path` TEXT, `url` TEXT, `sendStatus` TEXT, `messageType` TEXT, `direction` TEXT, `readStatus` TEXT, `data` TEXT, `duration` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`, `receiver`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `draft` TEXT, `identifier` TEXT NOT NULL, `peer` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `image_info` (`msgId` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL)");
                // The key makes user key, business code and search text unique together.
                db.execSQL("CREATE TABLE IF NOT EXISTS `SearchHistory` (`userKey` TEXT NOT NULL, `busiCode` TEXT NOT NULL, `content` TEXT NOT NULL, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`userKey`, `busiCode`, `content`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops by the TABLES list, so the schema and the list must name the same tables.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            // Hands the opened connection to RoomDatabase and sets up change tracking over TABLES
            // on it.
            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
            }
        }, "hyt_im_1");
        // The helper factory from the builder opens the file named in configuration with the
        // callback above, which runs table creation and opening.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        // A failing DELETE skips setTransactionSuccessful, so endTransaction in finally rolls back
        // every table's deletion together.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public HytMessageDao messageDao() {
        // Built on first call and kept for later calls; each DAO Impl queries through this
        // database.
        if (messageDao == null) {
            messageDao = new HytMessageDao_Impl(this);
        }
        return messageDao;
    }

    @Override
    public HytConversationDao conversationDao() {
        if (conversationDao == null) {
            conversationDao = new HytConversationDao_Impl(this);
        }
        return conversationDao;
    }

    @Override
    public HytImageInfoDao imageInfoDao() {
        if (imageInfoDao == null) {
            imageInfoDao = new HytImageInfoDao_Impl(this);
        }
        return imageInfoDao;
    }

    @Override
    public HistoryDao historyDao() {
        if (historyDao == null) {
            historyDao = new HistoryDao_Impl(this);
        }
        return historyDao;
    }
}
