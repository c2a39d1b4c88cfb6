/*
 * Maps AchievementDbEntity objects to rows of the ACHIEVEMENT_DB_ENTITY SQLite table for the
 * greenDAO AbstractDao base class, which calls the overrides here. Writes go through bindValues,
 * which fills a reused insert or update statement column by column. Reads go through readKey and
 * the two readEntity methods, which pull columns from a Cursor starting at a given offset. The
 * column order fixed in createTable is shared by the Property ordinals, the 1-based bind indices
 * and the cursor offsets, so all four must change together. The id is a nullable Long, so a new
 * row can leave it unset and take the rowid SQLite assigns, which updateKeyAfterInsert copies
 * back.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.AchievementDbEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ACHIEVEMENT_DB_ENTITY".
*/
public class AchievementDbEntityDao extends AbstractDao<AchievementDbEntity, Long> {

    /**
     * Repeated as a literal inside createTable and dropTable, so renaming the table means editing
     * all three places.
     */
    public static final String TABLENAME = "ACHIEVEMENT_DB_ENTITY";

    /**
     * Properties of entity AchievementDbEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is also cursor offset 0 and bind index 1; the true flag marks this as the
         * primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Dimension = new Property(3, Integer.class, "dimension", false, "DIMENSION");
        public final static Property Thumb = new Property(4, String.class, "thumb", false, "THUMB");
        /**
         * Condition is the only Long among the non-key fields, so it is bound from a Long and read
         * back with getLong rather than getInt.
         */
        public final static Property Condition = new Property(5, Long.class, "condition", false, "CONDITION");
        public final static Property Gold = new Property(6, Integer.class, "gold", false, "GOLD");
        public final static Property Point = new Property(7, Integer.class, "point", false, "POINT");
        public final static Property Diamond = new Property(8, Integer.class, "diamond", false, "DIAMOND");
        public final static Property Experience = new Property(9, Integer.class, "experience", false, "EXPERIENCE");
        public final static Property UpdateTime = new Property(10, Integer.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Status = new Property(11, Integer.class, "status", false, "STATUS");
        public final static Property Remark = new Property(12, String.class, "remark", false, "REMARK");
        public final static Property SortId = new Property(13, Integer.class, "sortId", false, "SORT_ID");
        public final static Property TypeName = new Property(14, String.class, "typeName", false, "TYPE_NAME");
    };


    /**
     * This class keeps no session field, so the two constructors differ only in what the base
     * class receives.
     */
    public AchievementDbEntityDao(DaoConfig config) {
        super(config);
    }
    
    public AchievementDbEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run against a database that already has the table; with false, a
        // second call fails in execSQL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without NOT NULL, so it aliases the SQLite rowid and an
        // insert that binds no id gets a rowid assigned by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"ACHIEVEMENT_DB_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"TYPE\" INTEGER ," + // 2: type
                "\"DIMENSION\" INTEGER ," + // 3: dimension
                "\"THUMB\" TEXT ," + // 4: thumb
                "\"CONDITION\" INTEGER ," + // 5: condition
                "\"GOLD\" INTEGER ," + // 6: gold
                "\"POINT\" INTEGER ," + // 7: point
                "\"DIAMOND\" INTEGER ," + // 8: diamond
                "\"EXPERIENCE\" INTEGER ," + // 9: experience
                "\"UPDATE_TIME\" INTEGER ," + // 10: updateTime
                "\"STATUS\" INTEGER ," + // 11: status
                "\"REMARK\" TEXT ," + // 12: remark
                "\"SORT_ID\" INTEGER ," + // 13: sortId
                "\"TYPE_NAME\" TEXT);"); // 14: typeName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error from
        // execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACHIEVEMENT_DB_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AchievementDbEntity entity) {
        // The statement is reused across entities and null fields below are skipped rather than
        // bound, so without this clear a null field would keep the previous entity's value;
        // cleared parameters act as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind index is column ordinal plus one; a null id leaves parameter 1 NULL, so SQLite
            // picks the rowid.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // Integer fields are widened to long for bindLong; the INTEGER column stores them the
            // same way.
            stmt.bindLong(3, type);
        }
 
        Integer dimension = entity.getDimension();
        if (dimension != null) {
            stmt.bindLong(4, dimension);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(5, thumb);
        }
 
        Long condition = entity.getCondition();
        if (condition != null) {
            stmt.bindLong(6, condition);
        }
 
        Integer gold = entity.getGold();
        if (gold != null) {
            stmt.bindLong(7, gold);
        }
 
        Integer point = entity.getPoint();
        if (point != null) {
            stmt.bindLong(8, point);
        }
 
        Integer diamond = entity.getDiamond();
        if (diamond != null) {
            stmt.bindLong(9, diamond);
        }
 
        Integer experience = entity.getExperience();
        if (experience != null) {
            stmt.bindLong(10, experience);
        }
 
        Integer updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(11, updateTime);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(12, status);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(13, remark);
        }
 
        Integer sortId = entity.getSortId();
        if (sortId != null) {
            stmt.bindLong(14, sortId);
        }
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(15, typeName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the same code works
        // when other columns come first; a NULL _id gives a null key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AchievementDbEntity readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first because all fields here are boxed, so NULL
        // stays null. Arguments follow column order; with offset 3, for example, name is read from
        // cursor column 4 and typeName from column 17.
        AchievementDbEntity entity = new AchievementDbEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // dimension
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumb
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // condition
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // gold
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // point
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // diamond
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // experience
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // updateTime
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // remark
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // sortId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // typeName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AchievementDbEntity entity, int offset) {
        // Fills an existing object instead of creating one and sets every field, so a column that
        // is now NULL clears the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDimension(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setThumb(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCondition(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setGold(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPoint(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setDiamond(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setExperience(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setUpdateTime(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setRemark(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSortId(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setTypeName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AchievementDbEntity entity, long rowId) {
        // rowId is what SQLite assigned on insert; because _id aliases the rowid it is the row's
        // primary key, written back so the entity carries its id. Example: with a largest rowid of
        // 6, an entity inserted with a null id gets id 6 + 1 = 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AchievementDbEntity entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, telling the base class this entity type supports updates.
        return true;
    }
    
}
