/*
 * Maps NoticeEntity objects to the NOTICE_ENTITY table of five NOT NULL text columns. The table
 * has no primary key, so the key type is Void and the key methods return null. AbstractDao calls
 * bindValues to write a row and the readEntity methods to read one, and both depend on the column
 * order in createTable and Properties.
 */
package com.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class NoticeEntityDao extends AbstractDao<NoticeEntity, Void> {

    public static final String TABLENAME = "NOTICE_ENTITY";

    /**
     * Properties of entity NoticeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * With no key, picking out particular notices goes through query conditions on these
         * properties, for example Notice_id or User_id.
         */
        public final static Property User_id = new Property(0, String.class, "user_id", false, "USER_ID");
        public final static Property Time = new Property(1, String.class, "time", false, "TIME");
        public final static Property Notice_id = new Property(2, String.class, "notice_id", false, "NOTICE_ID");
        public final static Property Json = new Property(3, String.class, "json", false, "JSON");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
    }


    public NoticeEntityDao(DaoConfig config) {
        super(config);
    }
    
    public NoticeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is UNIQUE, so inserting the same notice twice stores two identical rows.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTICE_ENTITY\" (" +
                "\"USER_ID\" TEXT NOT NULL ," + // 0: user_id
                "\"TIME\" TEXT NOT NULL ," + // 1: time
                "\"NOTICE_ID\" TEXT NOT NULL ," + // 2: notice_id
                "\"JSON\" TEXT NOT NULL ," + // 3: json
                "\"TYPE\" TEXT NOT NULL );"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTICE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NoticeEntity entity) {
        // Resets parameters left on the reused statement by the previously bound entity.
        stmt.clearBindings();
 
        // Bind index n takes column n-1, so user_id at 1 is column 0 and type at 5 is column 4;
        // bindString rejects a null field.
        stmt.bindString(1, entity.getUser_id());
        stmt.bindString(2, entity.getTime());
        stmt.bindString(3, entity.getNotice_id());
        stmt.bindString(4, entity.getJson());
        stmt.bindString(5, entity.getType());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public NoticeEntity readEntity(Cursor cursor, int offset) {
        // Reads the five columns starting at offset: offset 0 reads columns 0 to 4, and offset 5
        // reads columns 5 to 9.
        NoticeEntity entity = new NoticeEntity(
            cursor.getString(offset + 0), // user_id
            cursor.getString(offset + 1), // time
            cursor.getString(offset + 2), // notice_id
            cursor.getString(offset + 3), // json
            cursor.getString(offset + 4) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoticeEntity entity, int offset) {
        // Refills an existing instance instead of creating one, using the same offsets as the
        // constructor path.
        entity.setUser_id(cursor.getString(offset + 0));
        entity.setTime(cursor.getString(offset + 1));
        entity.setNotice_id(cursor.getString(offset + 2));
        entity.setJson(cursor.getString(offset + 3));
        entity.setType(cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(NoticeEntity entity, long rowId) {
        // Returns no key, so the rowId SQLite assigned on insert is not kept anywhere.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(NoticeEntity entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
