/*
 * Persists NewMsgEntity rows in an eleven-column table keyed by a text message id, holding mostly
 * text fields plus integer status and time. bindValues writes each field to its 1-based statement
 * position and skips null optional fields. readKey and the readEntity pair read columns at offset
 * plus the ordinals in Properties, the same order the schema in createTable uses. The message id
 * is supplied by the caller, so inserts never write a row id back into the entity.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.NewMsgEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NEW_MSG_ENTITY".
*/
public class NewMsgEntityDao extends AbstractDao<NewMsgEntity, String> {

    public static final String TABLENAME = "NEW_MSG_ENTITY";

    /**
     * Properties of entity NewMsgEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The message id is the primary key, so a second plain insert with the same MSG_ID fails
         * on the constraint and each message is stored at most once.
         */
        public final static Property MsgId = new Property(0, String.class, "msgId", true, "MSG_ID");
        public final static Property Category = new Property(1, String.class, "category", false, "CATEGORY");
        public final static Property TplType = new Property(2, String.class, "tplType", false, "TPL_TYPE");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
        /**
         * TIME is an Integer: bindValues widens it with bindLong and the readers narrow it with
         * getInt, so only 32-bit values round-trip intact.
         */
        public final static Property Time = new Property(4, Integer.class, "time", false, "TIME");
        public final static Property Icon = new Property(5, String.class, "icon", false, "ICON");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Desc = new Property(7, String.class, "desc", false, "DESC");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property ModuleType = new Property(9, String.class, "moduleType", false, "MODULE_TYPE");
        public final static Property Params = new Property(10, String.class, "params", false, "PARAMS");
    };


    public NewMsgEntityDao(DaoConfig config) {
        super(config);
    }
    
    public NewMsgEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DESC is an SQL keyword; it works as a column name here because createTable quotes every
        // identifier.
        db.execSQL("CREATE TABLE " + constraint + "\"NEW_MSG_ENTITY\" (" + //
                "\"MSG_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: msgId
                "\"CATEGORY\" TEXT ," + // 1: category
                "\"TPL_TYPE\" TEXT ," + // 2: tplType
                "\"STATUS\" INTEGER ," + // 3: status
                "\"TIME\" INTEGER ," + // 4: time
                "\"ICON\" TEXT ," + // 5: icon
                "\"TITLE\" TEXT ," + // 6: title
                "\"DESC\" TEXT ," + // 7: desc
                "\"CONTENT\" TEXT ," + // 8: content
                "\"MODULE_TYPE\" TEXT ," + // 9: moduleType
                "\"PARAMS\" TEXT);"); // 10: params
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEW_MSG_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewMsgEntity entity) {
        // Clearing first makes each of the ten optional fields skipped below for being null land
        // as NULL, not a value from the statement's previous use.
        stmt.clearBindings();
 
        // msgId must be non-null before insert or update, because bindString rejects null and the
        // column is NOT NULL.
        stmt.bindString(1, entity.getMsgId());
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(2, category);
        }
 
        String tplType = entity.getTplType();
        if (tplType != null) {
            stmt.bindString(3, tplType);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
 
        Integer time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(8, desc);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String moduleType = entity.getModuleType();
        if (moduleType != null) {
            stmt.bindString(10, moduleType);
        }
 
        String params = entity.getParams();
        if (params != null) {
            // Statement positions run one above the Properties ordinal, so params, with ordinal
            // 10, binds at 11, the last of the eleven columns.
            stmt.bindString(11, params);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewMsgEntity readEntity(Cursor cursor, int offset) {
        // Example: with offset 0, status comes from column 3 and params from column 10; a row
        // holding only a MSG_ID yields an entity with ten null fields.
        NewMsgEntity entity = new NewMsgEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // category
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tplType
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // icon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // desc
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // moduleType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // params
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewMsgEntity entity, int offset) {
        // All eleven setters run, so a NULL column clears a value the instance held before the
        // refresh.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCategory(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTplType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setModuleType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setParams(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(NewMsgEntity entity, long rowId) {
        // The rowId is ignored, because the msgId bound at insert is already the key.
        return entity.getMsgId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(NewMsgEntity entity) {
        if(entity != null) {
            // Returns null for a null entity; otherwise returns the entity's msgId, which may
            // itself be null before it is set.
            return entity.getMsgId();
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
