/*
 * Maps UserMessageEntity objects to rows of the USER_MESSAGE_ENTITY SQLite table through
 * greenDAO's AbstractDao, keyed by the text message id. Properties gives each of the eleven
 * columns an ordinal from 0 to 10. createTable declares the columns in that order, bindValues
 * writes them to statement parameters 1 to 11, and both readEntity overloads read them back at
 * cursor offset plus ordinal. These four places must stay in step, so adding, removing or
 * reordering a column means editing each of them. The table has to exist, for example through
 * createTable, before the base class runs any statement against it.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.UserMessageEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_MESSAGE_ENTITY".
*/
public class UserMessageEntityDao extends AbstractDao<UserMessageEntity, String> {

    /**
     * The create and drop statements spell the table name out instead of using this constant, so a
     * rename has to touch all three.
     */
    public static final String TABLENAME = "USER_MESSAGE_ENTITY";

    /**
     * Properties of entity UserMessageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only this property is flagged as primary key, and its ordinal 0 is the column readKey
         * reads.
         */
        public final static Property Message_id = new Property(0, String.class, "message_id", true, "MESSAGE_ID");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * The Integer properties (type, jid type, status, direction type) map to INTEGER columns,
         * and a null value is kept as SQL NULL rather than 0.
         */
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property Extra_data = new Property(5, String.class, "extra_data", false, "EXTRA_DATA");
        /**
         * Update time is a Long and is read with getLong, so values beyond the int range come back
         * whole.
         */
        public final static Property Update_time = new Property(6, Long.class, "update_time", false, "UPDATE_TIME");
        public final static Property Jid = new Property(7, String.class, "jid", false, "JID");
        public final static Property Jid_type = new Property(8, Integer.class, "jid_type", false, "JID_TYPE");
        public final static Property Status = new Property(9, Integer.class, "status", false, "STATUS");
        public final static Property Direction_type = new Property(10, Integer.class, "direction_type", false, "DIRECTION_TYPE");
    };


    public UserMessageEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class along with the config.
     */
    public UserMessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing; with false, SQLite raises an error for the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only MESSAGE_ID is NOT NULL; every other column accepts NULL and has no default.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_MESSAGE_ENTITY\" (" + //
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: message_id
                "\"USER_ID\" TEXT ," + // 1: user_id
                "\"TITLE\" TEXT ," + // 2: title
                "\"CONTENT\" TEXT ," + // 3: content
                "\"TYPE\" INTEGER ," + // 4: type
                "\"EXTRA_DATA\" TEXT ," + // 5: extra_data
                "\"UPDATE_TIME\" INTEGER ," + // 6: update_time
                "\"JID\" TEXT ," + // 7: jid
                "\"JID_TYPE\" INTEGER ," + // 8: jid_type
                "\"STATUS\" INTEGER ," + // 9: status
                "\"DIRECTION_TYPE\" INTEGER);"); // 10: direction_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_MESSAGE_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserMessageEntity entity) {
        // Bindings stay on a statement between executions, so clearing them first keeps a null
        // field of this entity NULL instead of inheriting the previous entity's value.
        stmt.clearBindings();
 
        // Bound without a null check, so the message id must be set before an insert or update;
        // Android's bindString rejects null.
        stmt.bindString(1, entity.getMessage_id());
 
        String user_id = entity.getUser_id();
        // Each nullable field is bound only when present, at parameter index ordinal plus one:
        // user id has ordinal 1 and goes to index 2, and an absent value stays NULL.
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer is unboxed and widened to long for bindLong.
            stmt.bindLong(5, type);
        }
 
        String extra_data = entity.getExtra_data();
        if (extra_data != null) {
            stmt.bindString(6, extra_data);
        }
 
        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(7, update_time);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(8, jid);
        }
 
        Integer jid_type = entity.getJid_type();
        if (jid_type != null) {
            stmt.bindLong(9, jid_type);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
 
        Integer direction_type = entity.getDirection_type();
        if (direction_type != null) {
            stmt.bindLong(11, direction_type);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is the cursor index of this entity's first column, which is not 0 when other
        // columns come before it; a NULL key column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserMessageEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments are positional and must follow the ordinal order; with offset 3,
        // for example, title (ordinal 2) is read from cursor column 5.
        UserMessageEntity entity = new UserMessageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // message_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extra_data
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // update_time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // jid
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // jid_type
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // direction_type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserMessageEntity entity, int offset) {
        // Overwrites all eleven fields of an existing entity in place, setting null wherever the
        // column is NULL.
        entity.setMessage_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setExtra_data(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdate_time(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setJid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setJid_type(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setDirection_type(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserMessageEntity entity, long rowId) {
        // The key is the text message id the entity already holds, so the SQLite rowId is not
        // used.
        return entity.getMessage_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserMessageEntity entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getMessage_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be changed after
        // loading, for example by key handling after an insert.
        return true;
    }
    
}
