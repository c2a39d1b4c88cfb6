/*
 * Maps CategoryEntity objects to rows of the CATEGORY_ENTITY table for the greenDAO base class.
 * bindValues writes statement parameters, while readKey and the readEntity pair read cursor
 * columns from an offset. The key, categoryId, is a primitive long in a NOT NULL INTEGER PRIMARY
 * KEY column, so it is always bound and always read without a null check. Every other field is
 * boxed and may be NULL. Property ordinals, createTable's column order, 1-based bind indices and
 * cursor offsets all follow the same sequence.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.CategoryEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CATEGORY_ENTITY".
*/
public class CategoryEntityDao extends AbstractDao<CategoryEntity, Long> {

    public static final String TABLENAME = "CATEGORY_ENTITY";

    /**
     * Properties of entity CategoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * long.class rather than Long.class: the key cannot be null, matching the NOT NULL primary
         * key column.
         */
        public final static Property CategoryId = new Property(0, long.class, "categoryId", true, "CATEGORY_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * ParentId is the only Long besides the key, so it is bound with bindLong from a Long and
         * read back with getLong.
         */
        public final static Property ParentId = new Property(2, Long.class, "parentId", false, "PARENT_ID");
        public final static Property SortId = new Property(3, Integer.class, "sortId", false, "SORT_ID");
        public final static Property Label = new Property(4, Integer.class, "label", false, "LABEL");
        public final static Property Color = new Property(5, String.class, "color", false, "COLOR");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property IsPk = new Property(7, Integer.class, "isPk", false, "IS_PK");
        public final static Property CategoryType = new Property(8, Integer.class, "categoryType", false, "CATEGORY_TYPE");
    };


    public CategoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CategoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CATEGORY_ID aliases the SQLite rowid because it is declared INTEGER PRIMARY KEY.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY_ENTITY\" (" + //
                "\"CATEGORY_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: categoryId
                "\"NAME\" TEXT ," + // 1: name
                "\"PARENT_ID\" INTEGER ," + // 2: parentId
                "\"SORT_ID\" INTEGER ," + // 3: sortId
                "\"LABEL\" INTEGER ," + // 4: label
                "\"COLOR\" TEXT ," + // 5: color
                "\"STATUS\" INTEGER ," + // 6: status
                "\"IS_PK\" INTEGER ," + // 7: isPk
                "\"CATEGORY_TYPE\" INTEGER);"); // 8: categoryType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CategoryEntity entity) {
        // Clearing first keeps a skipped null field from inheriting a value bound for the previous
        // entity on this reused statement.
        stmt.clearBindings();
 
        // Always bound because the field is a primitive, so SQLite stores the entity's value as
        // the rowid instead of assigning one; whatever the entity holds, even a value never set by
        // the caller, becomes the key.
        stmt.bindLong(1, entity.getCategoryId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(3, parentId);
        }
 
        Integer sortId = entity.getSortId();
        if (sortId != null) {
            stmt.bindLong(4, sortId);
        }
 
        Integer label = entity.getLabel();
        if (label != null) {
            stmt.bindLong(5, label);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(6, color);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        Integer isPk = entity.getIsPk();
        if (isPk != null) {
            stmt.bindLong(8, isPk);
        }
 
        Integer categoryType = entity.getCategoryType();
        if (categoryType != null) {
            stmt.bindLong(9, categoryType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check: the column is NOT NULL, and the long is boxed straight into the Long
        // key.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CategoryEntity readEntity(Cursor cursor, int offset) {
        // categoryId is read unconditionally; the other eight columns become null when NULL. With
        // offset 0, color comes from cursor column 5.
        CategoryEntity entity = new CategoryEntity( //
            cursor.getLong(offset + 0), // categoryId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sortId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // label
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // color
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // isPk
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // categoryType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CategoryEntity entity, int offset) {
        // Overwrites every field of the given object, including the key.
        entity.setCategoryId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSortId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLabel(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIsPk(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCategoryType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CategoryEntity entity, long rowId) {
        // The key was bound explicitly and aliases the rowid, so rowId equals the bound value; for
        // categoryId 42 the insert returns 42 and this sets 42 again.
        entity.setCategoryId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CategoryEntity entity) {
        if(entity != null) {
            // Auto-boxes the primitive key to a Long.
            return entity.getCategoryId();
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
