/*
 * Maps ChatEntity objects to the CHAT_ENTITY table for greenDAO's AbstractDao, which calls
 * bindValues to write a row and readEntity to rebuild one from a cursor. The table has no primary
 * key, so the key type is Void and every key method returns null. Property ordinals, createTable's
 * column order, the bind indexes and the cursor offsets must stay in step.
 */
package com.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ChatEntityDao extends AbstractDao<ChatEntity, Void> {

    public static final String TABLENAME = "CHAT_ENTITY";

    /**
     * Properties of entity ChatEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal comes first, then the Java type, the field name, the primary-key flag (false
         * throughout) and the SQL column name that queries use.
         */
        public final static Property To_id = new Property(0, String.class, "to_id", false, "TO_ID");
        public final static Property Mkey = new Property(1, String.class, "mkey", false, "MKEY");
        public final static Property From_id = new Property(2, String.class, "from_id", false, "FROM_ID");
        public final static Property Isload = new Property(3, String.class, "isload", false, "ISLOAD");
        public final static Property Create = new Property(4, String.class, "create", false, "CREATE");
        public final static Property Json = new Property(5, String.class, "json", false, "JSON");
    }


    public ChatEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ChatEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All six columns are NOT NULL, so every field must be set before a ChatEntity is
        // inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_ENTITY\" (" +
                "\"TO_ID\" TEXT NOT NULL ," + // 0: to_id
                "\"MKEY\" TEXT NOT NULL ," + // 1: mkey
                "\"FROM_ID\" TEXT NOT NULL ," + // 2: from_id
                "\"ISLOAD\" TEXT NOT NULL ," + // 3: isload
                "\"CREATE\" TEXT NOT NULL ," + // 4: create
                "\"JSON\" TEXT NOT NULL );"); // 5: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChatEntity entity) {
        // The compiled statement is reused across entities, so old parameters are cleared first;
        // bind indexes start at 1, so index 1 is column 0.
        stmt.clearBindings();
 
        // bindString rejects a null value, so a null field fails here before SQLite's own NOT NULL
        // check is reached.
        stmt.bindString(1, entity.getTo_id());
        stmt.bindString(2, entity.getMkey());
        stmt.bindString(3, entity.getFrom_id());
        stmt.bindString(4, entity.getIsload());
        stmt.bindString(5, entity.getCreate());
        stmt.bindString(6, entity.getJson());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ChatEntity readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin: offset 0 reads columns 0 to 5, and
        // offset 6 reads columns 6 to 11, as when another entity's columns come first in the
        // cursor.
        ChatEntity entity = new ChatEntity(
            cursor.getString(offset + 0), // to_id
            cursor.getString(offset + 1), // mkey
            cursor.getString(offset + 2), // from_id
            cursor.getString(offset + 3), // isload
            cursor.getString(offset + 4), // create
            cursor.getString(offset + 5) // json
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatEntity entity, int offset) {
        // Fills an existing instance in place, using the same column order as the constructor path
        // above.
        entity.setTo_id(cursor.getString(offset + 0));
        entity.setMkey(cursor.getString(offset + 1));
        entity.setFrom_id(cursor.getString(offset + 2));
        entity.setIsload(cursor.getString(offset + 3));
        entity.setCreate(cursor.getString(offset + 4));
        entity.setJson(cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(ChatEntity entity, long rowId) {
        // SQLite's rowId for the new row is dropped because ChatEntity has no field to hold it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ChatEntity entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
