/*
 * Maps HistoryCourseSetEntity objects to HISTORY_COURSE_SET_ENTITY, with a Long _id key that
 * SQLite can assign on insert. DaoMaster creates and drops the table statically. bindValues,
 * readKey and readEntity translate between entity fields and statement parameters or cursor
 * columns, and updateKeyAfterInsert copies the generated key back into the entity. The column
 * order in Properties, CREATE TABLE, the bind indexes and the cursor offsets has to match.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.HistoryCourseSetEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HISTORY_COURSE_SET_ENTITY".
*/
public class HistoryCourseSetEntityDao extends AbstractDao<HistoryCourseSetEntity, Long> {

    public static final String TABLENAME = "HISTORY_COURSE_SET_ENTITY";

    /**
     * Properties of entity HistoryCourseSetEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * _id is INTEGER PRIMARY KEY, an alias of SQLite's rowid, so inserting with a null id lets
         * the database choose the value.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Thumb = new Property(2, String.class, "thumb", false, "THUMB");
        public final static Property Category = new Property(3, String.class, "category", false, "CATEGORY");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        /**
         * readTime is a nullable Long stored as INTEGER, and it is the only time column this table
         * has.
         */
        public final static Property ReadTime = new Property(5, Long.class, "readTime", false, "READ_TIME");
    };


    public HistoryCourseSetEntityDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryCourseSetEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true and the table already exists, it is kept unchanged even if its
        // columns differ from these six.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_COURSE_SET_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT ," + // 1: title
                "\"THUMB\" TEXT ," + // 2: thumb
                "\"CATEGORY\" TEXT ," + // 3: category
                "\"DESCRIPTION\" TEXT ," + // 4: description
                "\"READ_TIME\" INTEGER);"); // 5: readTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_COURSE_SET_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HistoryCourseSetEntity entity) {
        // The statement is reused, so clearing it makes any null field below stay NULL instead of
        // inheriting the last bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based: ordinal 0 binds to index 1, and readTime at ordinal 5 binds
            // to index 6.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(3, thumb);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(4, category);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        Long readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindLong(6, readTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as a null key; offset is where this table's columns begin within the
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HistoryCourseSetEntity readEntity(Cursor cursor, int offset) {
        // Rebuilds the entity from six columns starting at offset, mapping SQL NULL to Java null.
        HistoryCourseSetEntity entity = new HistoryCourseSetEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumb
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // category
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // readTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoryCourseSetEntity entity, int offset) {
        // Overwrites every field of the given entity, so a column that is NULL now clears the old
        // value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategory(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReadTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HistoryCourseSetEntity entity, long rowId) {
        // Copies the rowid back into the entity. For example, inserting with a null id that SQLite
        // stores as row 7 leaves the entity with id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HistoryCourseSetEntity entity) {
        // A null entity yields a null key instead of throwing.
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
    
}
