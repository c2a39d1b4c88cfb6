/*
 * Maps HotLineEntity objects to HOT_LINE_ENTITY, where every column, the key HOTLINE_ID included,
 * is TEXT. DaoMaster creates and drops the table. bindValues writes fields into statement
 * parameters 1 to 7 in Properties order, and readKey and readEntity read them back from a cursor
 * starting at a given offset. The key comes from the entity itself, so inserts never take a
 * generated rowid.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.HotLineEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HOT_LINE_ENTITY".
*/
public class HotLineEntityDao extends AbstractDao<HotLineEntity, String> {

    public static final String TABLENAME = "HOT_LINE_ENTITY";

    /**
     * Properties of entity HotLineEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The String key is TEXT PRIMARY KEY NOT NULL, which does not alias the rowid, so it must
         * be set before the entity is saved.
         */
        public final static Property Hotline_id = new Property(0, String.class, "hotline_id", true, "HOTLINE_ID");
        public final static Property Hotline_name = new Property(1, String.class, "hotline_name", false, "HOTLINE_NAME");
        public final static Property Icon_url = new Property(2, String.class, "icon_url", false, "ICON_URL");
        /**
         * sort_id and user_id are strings stored as TEXT, so ordering by SORT_ID compares text:
         * "10" sorts before "9".
         */
        public final static Property Sort_id = new Property(3, String.class, "sort_id", false, "SORT_ID");
        public final static Property User_id = new Property(4, String.class, "user_id", false, "USER_ID");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
        public final static Property Summary = new Property(6, String.class, "summary", false, "SUMMARY");
    };


    public HotLineEntityDao(DaoConfig config) {
        super(config);
    }
    
    public HotLineEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true leaves an existing table as it is, whatever its columns.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOT_LINE_ENTITY\" (" + //
                "\"HOTLINE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: hotline_id
                "\"HOTLINE_NAME\" TEXT ," + // 1: hotline_name
                "\"ICON_URL\" TEXT ," + // 2: icon_url
                "\"SORT_ID\" TEXT ," + // 3: sort_id
                "\"USER_ID\" TEXT ," + // 4: user_id
                "\"STATUS\" TEXT ," + // 5: status
                "\"SUMMARY\" TEXT);"); // 6: summary
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOT_LINE_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HotLineEntity entity) {
        // Clearing the reused statement first makes each null field below stay NULL rather than
        // keep a value from an earlier row.
        stmt.clearBindings();
 
        // The key is bound without a null check; only the other six fields may be absent.
        stmt.bindString(1, entity.getHotline_id());
 
        String hotline_name = entity.getHotline_name();
        if (hotline_name != null) {
            // Each index is the Properties ordinal plus one: hotline_name, ordinal 1, binds to
            // parameter 2, and summary, ordinal 6, binds to parameter 7.
            stmt.bindString(2, hotline_name);
        }
 
        String icon_url = entity.getIcon_url();
        if (icon_url != null) {
            stmt.bindString(3, icon_url);
        }
 
        String sort_id = entity.getSort_id();
        if (sort_id != null) {
            stmt.bindString(4, sort_id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(5, user_id);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(7, summary);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column even though the schema forbids it; offset locates
        // this table's columns within the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HotLineEntity readEntity(Cursor cursor, int offset) {
        // Builds the entity from seven consecutive string columns starting at offset, with SQL
        // NULL mapped to Java null.
        HotLineEntity entity = new HotLineEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // hotline_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hotline_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // icon_url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sort_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // user_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // summary
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HotLineEntity entity, int offset) {
        // Refills an existing entity, overwriting every field including the key.
        entity.setHotline_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHotline_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUser_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSummary(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(HotLineEntity entity, long rowId) {
        // rowId is ignored and the caller-supplied hotline_id is returned, since the text key is
        // not the rowid.
        return entity.getHotline_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(HotLineEntity entity) {
        if(entity != null) {
            // A null entity yields a null key.
            return entity.getHotline_id();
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
