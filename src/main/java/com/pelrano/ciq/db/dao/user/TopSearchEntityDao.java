/*
 * Maps TopSearchEntity rows to a table with an integer _id primary key, a text TITLE and an
 * integer SORT_ID, for greenDAO's AbstractDao. All three fields are nullable in the entity. Unlike
 * the text-keyed tables, SQLite can assign the key here. bindValues leaves a null id unbound, the
 * insert gets a new rowid, and updateKeyAfterInsert copies that rowid back into the entity.
 * readKey and the readEntity methods check each cursor position for NULL before reading it.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.TopSearchEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TOP_SEARCH_ENTITY".
*/
public class TopSearchEntityDao extends AbstractDao<TopSearchEntity, Long> {

    public static final String TABLENAME = "TOP_SEARCH_ENTITY";

    /**
     * Properties of entity TopSearchEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The "_id" column is an INTEGER PRIMARY KEY, which makes it SQLite's rowid alias. Its
         * value and the rowId returned by an insert are therefore the same number.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        /**
         * sortId is an Integer stored as SQL INTEGER. bindValues widens it with bindLong and the
         * read methods narrow it back with getInt.
         */
        public final static Property SortId = new Property(2, Integer.class, "sortId", false, "SORT_ID");
    };


    public TopSearchEntityDao(DaoConfig config) {
        super(config);
    }
    
    public TopSearchEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TOP_SEARCH_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT ," + // 1: title
                "\"SORT_ID\" INTEGER);"); // 2: sortId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOP_SEARCH_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TopSearchEntity entity) {
        // Clearing is what makes a null id insert as NULL, which SQLite replaces with a fresh
        // rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An id that is already set is used as given. Inserting an id that already exists
            // conflicts with the primary key.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        Integer sortId = entity.getSortId();
        if (sortId != null) {
            stmt.bindLong(3, sortId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id is returned as a null key, so it is not confused with an id of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TopSearchEntity readEntity(Cursor cursor, int offset) {
        TopSearchEntity entity = new TopSearchEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // sortId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TopSearchEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSortId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TopSearchEntity entity, long rowId) {
        // Example: inserting with a null id into an empty table gives rowId 1. That value is
        // stored in the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TopSearchEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class change existing instances, which the previous method
        // does by setting the id.
        return true;
    }
    
}
