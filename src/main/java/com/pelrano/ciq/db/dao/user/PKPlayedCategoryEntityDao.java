/*
 * Maps PKPlayedCategoryEntity to the PKPLAYED_CATEGORY_ENTITY table, whose three columns are a
 * primary key categoryId, a nullable name and a nullable playTime. createTable and dropTable
 * manage the schema. bindValues writes an entity into statement parameters 1 to 3, and both
 * readEntity forms read it back from cursor columns offset+0 to offset+2. All of them follow the
 * column order of the Properties ordinals, so these places must change together.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.PKPlayedCategoryEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PKPLAYED_CATEGORY_ENTITY".
*/
public class PKPlayedCategoryEntityDao extends AbstractDao<PKPlayedCategoryEntity, Long> {

    public static final String TABLENAME = "PKPLAYED_CATEGORY_ENTITY";

    /**
     * Properties of entity PKPlayedCategoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position used by the read methods. The true flag marks
         * CategoryId as the primary key, which is why the DAO's key type is Long.
         */
        public final static Property CategoryId = new Property(0, long.class, "categoryId", true, "CATEGORY_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PlayTime = new Property(2, Long.class, "playTime", false, "PLAY_TIME");
    }


    public PKPlayedCategoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    public PKPlayedCategoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, calling this on a database that already has the table does nothing
        // and does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PKPLAYED_CATEGORY_ENTITY\" (" +
                "\"CATEGORY_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: categoryId
                "\"NAME\" TEXT," + // 1: name
                "\"PLAY_TIME\" INTEGER);"); // 2: playTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PKPLAYED_CATEGORY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PKPlayedCategoryEntity entity) {
        // The statement is reused across entities. Without clearBindings, an entity with a null
        // name or playTime would keep the value bound for the previous entity instead of writing
        // NULL.
        stmt.clearBindings();
        // categoryId is a primitive long, so it is always bound, with 0 when never set.
        stmt.bindLong(1, entity.getCategoryId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long playTime = entity.getPlayTime();
        if (playTime != null) {
            stmt.bindLong(3, playTime);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this table's columns, starting at offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PKPlayedCategoryEntity readEntity(Cursor cursor, int offset) {
        PKPlayedCategoryEntity entity = new PKPlayedCategoryEntity(
            cursor.getLong(offset + 0), // categoryId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // playTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PKPlayedCategoryEntity entity, int offset) {
        entity.setCategoryId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlayTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PKPlayedCategoryEntity entity, long rowId) {
        // CATEGORY_ID is an INTEGER PRIMARY KEY and so stands for SQLite's rowid. For example,
        // inserting with categoryId 7 yields rowId 7, and that value is written back into the
        // entity.
        entity.setCategoryId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PKPlayedCategoryEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getCategoryId();
        } else {
            return null;
        }
    }

}
