/*
 * Stores SearchHistoryEntity rows keyed by the search text itself, with an optional integer
 * SEARCH_TIME, through greenDAO's AbstractDao. Because SEARCH_KEY is the primary key, each text
 * occupies at most one row. Inserting the same text a second time violates the key constraint;
 * updating the row changes only its time. bindValues writes entities, and readKey and the
 * readEntity methods rebuild them from cursor positions 0 and 1.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.SearchHistoryEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SEARCH_HISTORY_ENTITY".
*/
public class SearchHistoryEntityDao extends AbstractDao<SearchHistoryEntity, String> {

    public static final String TABLENAME = "SEARCH_HISTORY_ENTITY";

    /**
     * Properties of entity SearchHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property SearchKey = new Property(0, String.class, "searchKey", true, "SEARCH_KEY");
        /**
         * The Long wrapper, not long, lets a row be stored and read back with no time. readEntity
         * maps SQL NULL back to null.
         */
        public final static Property SearchTime = new Property(1, Long.class, "searchTime", false, "SEARCH_TIME");
    };


    public SearchHistoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SearchHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY_ENTITY\" (" + //
                "\"SEARCH_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: searchKey
                "\"SEARCH_TIME\" INTEGER);"); // 1: searchTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHistoryEntity entity) {
        // Clearing first stops a previous entity's time from leaking into this row when searchTime
        // is null and parameter 2 is left unbound.
        stmt.clearBindings();
 
        // searchKey must be non-null: SEARCH_KEY is NOT NULL and bindString throws on null.
        stmt.bindString(1, entity.getSearchKey());
 
        Long searchTime = entity.getSearchTime();
        if (searchTime != null) {
            // Example: a time of 1500 is unboxed and bound as 1500. A null time leaves SEARCH_TIME
            // NULL.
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
    public SearchHistoryEntity readEntity(Cursor cursor, int offset) {
        SearchHistoryEntity entity = new SearchHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // searchKey
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // searchTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchHistoryEntity entity, int offset) {
        entity.setSearchKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSearchTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SearchHistoryEntity entity, long rowId) {
        // The search text is the identity, so the rowId SQLite returns is ignored.
        return entity.getSearchKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SearchHistoryEntity entity) {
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
