/*
 * Maps TopicEntity objects to the TOPIC_ENTITY table, six NOT NULL columns with timestamp stored
 * as an integer. There is no primary key, so the key type is Void and readKey, getKey and
 * updateKeyAfterInsert all return null, though a column constraint keeps topic_id unique.
 * AbstractDao writes rows through bindValues and reads them through the readEntity methods, all of
 * which depend on the column order in Properties and createTable.
 */
package com.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class TopicEntityDao extends AbstractDao<TopicEntity, Void> {

    public static final String TABLENAME = "TOPIC_ENTITY";

    /**
     * Properties of entity TopicEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property ordinals 0 to 5 are the cursor offsets used below, and each ordinal plus one is
         * the bind index.
         */
        public final static Property Topic_id = new Property(0, String.class, "topic_id", false, "TOPIC_ID");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Channel_id = new Property(2, String.class, "channel_id", false, "CHANNEL_ID");
        public final static Property Timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Json_str = new Property(4, String.class, "json_str", false, "JSON_STR");
        public final static Property Channel_name = new Property(5, String.class, "channel_name", false, "CHANNEL_NAME");
    }


    public TopicEntityDao(DaoConfig config) {
        super(config);
    }
    
    public TopicEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC_ENTITY\" (" +
                "\"TOPIC_ID\" TEXT NOT NULL UNIQUE ," + // 0: topic_id
                "\"USER_ID\" TEXT NOT NULL ," + // 1: user_id
                "\"CHANNEL_ID\" TEXT NOT NULL ," + // 2: channel_id
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 3: timestamp
                "\"JSON_STR\" TEXT NOT NULL ," + // 4: json_str
                "\"CHANNEL_NAME\" TEXT NOT NULL );"); // 5: channel_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TopicEntity entity) {
        // Clears old parameters on the reused statement before binding.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getTopic_id());
        stmt.bindString(2, entity.getUser_id());
        stmt.bindString(3, entity.getChannel_id());
        // timestamp is the only numeric column, so it takes bindLong at index 4, while the rest
        // use bindString, which rejects null values.
        stmt.bindLong(4, entity.getTimestamp());
        stmt.bindString(5, entity.getJson_str());
        stmt.bindString(6, entity.getChannel_name());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public TopicEntity readEntity(Cursor cursor, int offset) {
        // With offset 0 this reads columns 0 to 5; getLong at offset + 3 matches the INTEGER
        // timestamp column.
        TopicEntity entity = new TopicEntity(
            cursor.getString(offset + 0), // topic_id
            cursor.getString(offset + 1), // user_id
            cursor.getString(offset + 2), // channel_id
            cursor.getLong(offset + 3), // timestamp
            cursor.getString(offset + 4), // json_str
            cursor.getString(offset + 5) // channel_name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TopicEntity entity, int offset) {
        // Updates an existing instance in place, using the same offsets as the constructor path
        // above.
        entity.setTopic_id(cursor.getString(offset + 0));
        entity.setUser_id(cursor.getString(offset + 1));
        entity.setChannel_id(cursor.getString(offset + 2));
        entity.setTimestamp(cursor.getLong(offset + 3));
        entity.setJson_str(cursor.getString(offset + 4));
        entity.setChannel_name(cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(TopicEntity entity, long rowId) {
        // The insert's rowId is discarded because the entity has no key field to receive it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(TopicEntity entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
