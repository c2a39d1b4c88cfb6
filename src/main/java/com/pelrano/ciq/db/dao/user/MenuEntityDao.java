/*
 * Maps MenuEntity rows to a ten-column table keyed by a menu id held in a primitive long. Most
 * fields are nullable and are bound only when set. The id and redPointNum are primitives, so they
 * are always bound and read without a NULL check. bindValues, the readers and createTable all
 * follow the ordinals in Properties, and updateKeyAfterInsert stores the row id SQLite reports as
 * the menu id.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.MenuEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MENU_ENTITY".
*/
public class MenuEntityDao extends AbstractDao<MenuEntity, Long> {

    public static final String TABLENAME = "MENU_ENTITY";

    /**
     * Properties of entity MenuEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * long.class rather than Long.class marks the id as primitive, which is why readKey and
         * both readers call getLong directly.
         */
        public final static Property MenuId = new Property(0, long.class, "menuId", true, "MENU_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        /**
         * This KEY column is an ordinary text field; the primary key is MENU_ID.
         */
        public final static Property Key = new Property(3, String.class, "key", false, "KEY");
        public final static Property Thumb = new Property(4, String.class, "thumb", false, "THUMB");
        public final static Property HighLightThumb = new Property(5, String.class, "highLightThumb", false, "HIGH_LIGHT_THUMB");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property Position = new Property(7, Integer.class, "position", false, "POSITION");
        public final static Property SortId = new Property(8, Integer.class, "sortId", false, "SORT_ID");
        /**
         * int.class: the field cannot be null, so bindValues always binds this column.
         */
        public final static Property RedPointNum = new Property(9, int.class, "redPointNum", false, "RED_POINT_NUM");
    };


    public MenuEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MenuEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MENU_ID is INTEGER PRIMARY KEY, so in SQLite it is the row id itself, and the value
        // bound at position 1 becomes the new row's id.
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_ENTITY\" (" + //
                "\"MENU_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: menuId
                "\"NAME\" TEXT ," + // 1: name
                "\"TYPE\" INTEGER ," + // 2: type
                "\"KEY\" TEXT ," + // 3: key
                "\"THUMB\" TEXT ," + // 4: thumb
                "\"HIGH_LIGHT_THUMB\" TEXT ," + // 5: highLightThumb
                "\"URL\" TEXT ," + // 6: url
                "\"POSITION\" INTEGER ," + // 7: position
                "\"SORT_ID\" INTEGER ," + // 8: sortId
                "\"RED_POINT_NUM\" INTEGER);"); // 9: redPointNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MenuEntity entity) {
        stmt.clearBindings();
 
        // Bound unconditionally, because a primitive cannot be null; the value in the field
        // decides which row an insert creates or an update touches.
        stmt.bindLong(1, entity.getMenuId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(5, thumb);
        }
 
        String highLightThumb = entity.getHighLightThumb();
        if (highLightThumb != null) {
            stmt.bindString(6, highLightThumb);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(8, position);
        }
 
        Integer sortId = entity.getSortId();
        if (sortId != null) {
            stmt.bindLong(9, sortId);
        }
 
        // Also unconditional, for the same reason as the menu id.
        stmt.bindLong(10, entity.getRedPointNum());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check, since the column is NOT NULL and the key comes from a primitive field.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MenuEntity readEntity(Cursor cursor, int offset) {
        // Only menuId at offset and redPointNum at offset+9 are read straight from the cursor; the
        // other eight columns become null when NULL.
        MenuEntity entity = new MenuEntity( //
            cursor.getLong(offset + 0), // menuId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // key
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumb
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // highLightThumb
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // position
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // sortId
            cursor.getInt(offset + 9) // redPointNum
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MenuEntity entity, int offset) {
        // Refreshes an existing instance in the same column order, overwriting the id and every
        // field.
        entity.setMenuId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumb(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHighLightThumb(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPosition(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSortId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setRedPointNum(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MenuEntity entity, long rowId) {
        // Because MENU_ID is the row id, rowId equals the bound menu id: inserting menu 12 reports
        // rowId 12, and setMenuId(12) leaves the entity unchanged.
        entity.setMenuId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MenuEntity entity) {
        if(entity != null) {
            // The primitive id is autoboxed, so this returns null only when entity itself is null.
            return entity.getMenuId();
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
