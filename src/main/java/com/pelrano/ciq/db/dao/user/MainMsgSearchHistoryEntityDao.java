/*
 * Persists search history as one row per distinct search text, with the time it was searched, in a
 * two-column table keyed by that text. bindValues, readKey and the readEntity pair use the column
 * order SEARCH_KEY then SEARCH_TIME from Properties. The key is supplied by the caller, so no row
 * id is written back after insert.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.MainMsgSearchHistoryEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MAIN_MSG_SEARCH_HISTORY_ENTITY".
*/
public class MainMsgSearchHistoryEntityDao extends AbstractDao<MainMsgSearchHistoryEntity, String> {

    public static final String TABLENAME = "MAIN_MSG_SEARCH_HISTORY_ENTITY";

    /**
     * Properties of entity MainMsgSearchHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The search text itself is the primary key, so the same text cannot take two rows; a
         * plain insert of a duplicate fails on the constraint.
         */
        public final static Property SearchKey = new Property(0, String.class, "searchKey", true, "SEARCH_KEY");
        /**
         * The time is a Long read with getLong, so the full 64-bit value survives the round trip,
         * and a NULL time reads back as null, not 0.
         */
        public final static Property SearchTime = new Property(1, Long.class, "searchTime", false, "SEARCH_TIME");
    };


    public MainMsgSearchHistoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MainMsgSearchHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MAIN_MSG_SEARCH_HISTORY_ENTITY\" (" + //
                "\"SEARCH_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: searchKey
                "\"SEARCH_TIME\" INTEGER);"); // 1: searchTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAIN_MSG_SEARCH_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MainMsgSearchHistoryEntity entity) {
        stmt.clearBindings();
 
        // The search key must be non-null here, because bindString rejects null and the column is
        // NOT NULL.
        stmt.bindString(1, entity.getSearchKey());
 
        Long searchTime = entity.getSearchTime();
        if (searchTime != null) {
            stmt.bindLong(2, searchTime);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MainMsgSearchHistoryEntity readEntity(Cursor cursor, int offset) {
        // With offset 0, the key is column 0 and the time is column 1; callers reading joined rows
        // pass the index of this entity's first column.
        MainMsgSearchHistoryEntity entity = new MainMsgSearchHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // searchKey
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // searchTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MainMsgSearchHistoryEntity entity, int offset) {
        entity.setSearchKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSearchTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MainMsgSearchHistoryEntity entity, long rowId) {
        // The rowId is ignored, because the text key already identifies the row.
        return entity.getSearchKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MainMsgSearchHistoryEntity entity) {
        if(entity != null) {
            return entity.getSearchKey();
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
