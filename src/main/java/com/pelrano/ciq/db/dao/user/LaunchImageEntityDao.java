/*
 * Stores LaunchImageEntity rows in a five-column table keyed by an auto-assigned _id. Each row
 * holds an image url, delay and sort values, and a DATA_ID that refers to a LaunchDataDbEntity.
 * bindValues, readKey and the readEntity pair share the column order from Properties, and
 * updateKeyAfterInsert writes the SQLite row id back into new entities. The query method at the
 * end links the two tables: it returns one launch record's images in SORT_ID order.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.LaunchImageEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LAUNCH_IMAGE_ENTITY".
*/
public class LaunchImageEntityDao extends AbstractDao<LaunchImageEntity, Long> {

    public static final String TABLENAME = "LAUNCH_IMAGE_ENTITY";

    /**
     * Properties of entity LaunchImageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property DelayTime = new Property(2, Integer.class, "delayTime", false, "DELAY_TIME");
        public final static Property SortId = new Property(3, Integer.class, "sortId", false, "SORT_ID");
        /**
         * DATA_ID is a plain INTEGER column with no foreign-key constraint; the link exists only
         * through the query below.
         */
        public final static Property DataId = new Property(4, Long.class, "dataId", false, "DATA_ID");
    };


    public LaunchImageEntityDao(DaoConfig config) {
        super(config);
    }
    
    public LaunchImageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LAUNCH_IMAGE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"URL\" TEXT ," + // 1: url
                "\"DELAY_TIME\" INTEGER ," + // 2: delayTime
                "\"SORT_ID\" INTEGER ," + // 3: sortId
                "\"DATA_ID\" INTEGER);"); // 4: dataId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAUNCH_IMAGE_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LaunchImageEntity entity) {
        // Cleared first so that each null field skipped below is written as NULL, not a value left
        // from the previous bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        Integer delayTime = entity.getDelayTime();
        if (delayTime != null) {
            stmt.bindLong(3, delayTime);
        }
 
        Integer sortId = entity.getSortId();
        if (sortId != null) {
            stmt.bindLong(4, sortId);
        }
 
        // A null dataId stores NULL, and SQL equality never matches NULL, so such an image is
        // never returned by the query below.
        Long dataId = entity.getDataId();
        if (dataId != null) {
            stmt.bindLong(5, dataId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LaunchImageEntity readEntity(Cursor cursor, int offset) {
        // The column index is offset plus ordinal: url at offset+1, dataId at offset+4; NULL
        // columns become null fields.
        LaunchImageEntity entity = new LaunchImageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // delayTime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sortId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // dataId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LaunchImageEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDelayTime(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSortId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDataId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LaunchImageEntity entity, long rowId) {
        // Example: a new image with a null id inserted after rows 1 to 4 usually gets rowId 5,
        // which is stored as its id and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LaunchImageEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "launchImageEntityList" to-many relationship of LaunchDataDbEntity. */
    public List<LaunchImageEntity> _queryLaunchDataDbEntity_LaunchImageEntityList(Long dataId) {
        // A fresh builder is made on each call, so no conditions carry over between lookups.
        QueryBuilder<LaunchImageEntity> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.DataId.eq(dataId));
        // Example: images for dataId 5 with SORT_ID 3, 1 and 2 come back in the order 1, 2, 3;
        // SQLite puts rows with a NULL SORT_ID first in ascending order.
        queryBuilder.orderAsc(Properties.SortId);
        // list() runs the query at once and returns the loaded rows, so an empty list means no
        // image has this DATA_ID.
        return queryBuilder.list();
    }

}
