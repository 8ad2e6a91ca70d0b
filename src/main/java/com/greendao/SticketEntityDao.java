/*
 * Maps SticketEntity objects to the STICKET_ENTITY table, which, unlike the other tables here, has
 * a long primary key in STICKET_ID. AbstractDao uses getKey, readKey and updateKeyAfterInsert to
 * track entities by that id. It uses bindValues to write the seven columns and the readEntity
 * methods to read them back. Column order in Properties and createTable, the bind indexes and the
 * cursor offsets must stay in step.
 */
package com.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STICKET_ENTITY".
*/
public class SticketEntityDao extends AbstractDao<SticketEntity, Long> {

    public static final String TABLENAME = "STICKET_ENTITY";

    /**
     * Properties of entity SticketEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks sticket_id as the primary key, which this DAO's Long key type relies
         * on.
         */
        public final static Property Sticket_id = new Property(0, long.class, "sticket_id", true, "STICKET_ID");
        public final static Property Sticket_json = new Property(1, String.class, "sticket_json", false, "STICKET_JSON");
        public final static Property User_id = new Property(2, String.class, "user_id", false, "USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property Path = new Property(5, String.class, "path", false, "PATH");
        public final static Property Reorder = new Property(6, int.class, "reorder", false, "REORDER");
    }


    public SticketEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SticketEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STICKET_ENTITY\" (" +
                "\"STICKET_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: sticket_id
                "\"STICKET_JSON\" TEXT NOT NULL ," + // 1: sticket_json
                "\"USER_ID\" TEXT NOT NULL ," + // 2: user_id
                "\"NAME\" TEXT NOT NULL ," + // 3: name
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"PATH\" TEXT NOT NULL ," + // 5: path
                "\"REORDER\" INTEGER NOT NULL );"); // 6: reorder
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKET_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SticketEntity entity) {
        // Clears parameters left from the last entity on the reused statement before binding all
        // seven columns.
        stmt.clearBindings();
 
        // The id is always bound, so the stored row takes the entity's own id rather than one
        // SQLite picks; an id that already exists breaks the primary key unless the insert
        // replaces the old row.
        stmt.bindLong(1, entity.getSticket_id());
        stmt.bindString(2, entity.getSticket_json());
        stmt.bindString(3, entity.getUser_id());
        stmt.bindString(4, entity.getName());
        stmt.bindLong(5, entity.getTime());
        stmt.bindString(6, entity.getPath());
        stmt.bindLong(7, entity.getReorder());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so with offset 7 it comes from
        // cursor column 7.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SticketEntity readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+6 in Properties order, with getLong for sticket_id and
        // time and getInt for reorder, matching the INTEGER columns.
        SticketEntity entity = new SticketEntity(
            cursor.getLong(offset + 0), // sticket_id
            cursor.getString(offset + 1), // sticket_json
            cursor.getString(offset + 2), // user_id
            cursor.getString(offset + 3), // name
            cursor.getLong(offset + 4), // time
            cursor.getString(offset + 5), // path
            cursor.getInt(offset + 6) // reorder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SticketEntity entity, int offset) {
        entity.setSticket_id(cursor.getLong(offset + 0));
        entity.setSticket_json(cursor.getString(offset + 1));
        entity.setUser_id(cursor.getString(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setPath(cursor.getString(offset + 5));
        entity.setReorder(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SticketEntity entity, long rowId) {
        // Copies the new row's rowid into the entity, which equals STICKET_ID because of the rowid
        // alias, and returns it so the base class can attach the entity under that key.
        entity.setSticket_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SticketEntity entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getSticket_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
