/*
 * Ties the four generated entity DAOs to one SQLite schema at version 1. createAllTables and
 * dropAllTables run each DAO's table statement in the same fixed order. OpenHelper passes
 * SCHEMA_VERSION to SQLiteOpenHelper and builds the tables on first open. DevOpenHelper handles
 * any version change by dropping and recreating every table, so stored rows are lost. A DaoMaster
 * wraps an open database, registers the same four DAO classes, and hands the resulting config map
 * to each DaoSession it creates.
 */
package com.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs and creates their tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, and with
     * DevOpenHelper that wipes every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        TopicEntityDao.createTable(db, ifNotExists);
        ChatEntityDao.createTable(db, ifNotExists);
        NoticeEntityDao.createTable(db, ifNotExists);
        SticketEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TopicEntityDao.dropTable(db, ifExists);
        ChatEntityDao.dropTable(db, ifExists);
        NoticeEntityDao.dropTable(db, ifExists);
        SticketEntityDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ifNotExists is false because onCreate runs only for a newly created database, where
            // none of the tables exist yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // ifExists is true so a table that was never created does not make the drop fail;
            // onCreate then rebuilds all four tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each DAO that createAllTables builds a table for must also be registered here, or
        // sessions get no config for it.
        registerDaoClass(TopicEntityDao.class);
        registerDaoClass(ChatEntityDao.class);
        registerDaoClass(NoticeEntityDao.class);
        registerDaoClass(SticketEntityDao.class);
    }

    public DaoSession newSession() {
        // The default Session scope caches entities by key for the session's lifetime, so repeated
        // loads of one key return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
