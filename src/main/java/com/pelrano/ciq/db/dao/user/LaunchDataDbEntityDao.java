/*
 * Persists LaunchDataDbEntity rows in a nine-column table keyed by an auto-assigned integer _id,
 * with nullable integer fields and one text subject. bindValues writes each non-null field to its
 * 1-based statement position, and the readEntity pair reads the fields back at offset plus
 * ordinal. updateKeyAfterInsert copies the row id SQLite chose into the entity. Unlike most DAOs
 * here, it keeps the DaoSession and gives it to every entity it attaches. This entity is the owner
 * side of the to-many image list that LaunchImageEntityDao resolves through DATA_ID.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.LaunchDataDbEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LAUNCH_DATA_DB_ENTITY".
*/
public class LaunchDataDbEntityDao extends AbstractDao<LaunchDataDbEntity, Long> {

    public static final String TABLENAME = "LAUNCH_DATA_DB_ENTITY";

    /**
     * Properties of entity LaunchDataDbEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 8 fix the CREATE TABLE column order, the bind positions (ordinal plus 1)
         * and the cursor indexes the readers use, so a new property must go in the same place in
         * all of them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EnterType = new Property(1, Integer.class, "enterType", false, "ENTER_TYPE");
        public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");
        public final static Property StartTime = new Property(3, Integer.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, Integer.class, "endTime", false, "END_TIME");
        public final static Property UpdateTime = new Property(5, Integer.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Identify = new Property(6, Integer.class, "identify", false, "IDENTIFY");
        public final static Property Subject = new Property(7, String.class, "subject", false, "SUBJECT");
        public final static Property DelayTime = new Property(8, Integer.class, "delayTime", false, "DELAY_TIME");
    };

    /**
     * Set only by the two-argument constructor; it stays null after the one-argument constructor,
     * and attachEntity passes on whatever it holds.
     */
    private DaoSession daoSession;


    public LaunchDataDbEntityDao(DaoConfig config) {
        super(config);
    }
    
    public LaunchDataDbEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without NOT NULL, so in SQLite it is the row id itself, and
        // an insert that leaves it NULL gets a new id assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"LAUNCH_DATA_DB_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ENTER_TYPE\" INTEGER ," + // 1: enterType
                "\"STATUS\" INTEGER ," + // 2: status
                "\"START_TIME\" INTEGER ," + // 3: startTime
                "\"END_TIME\" INTEGER ," + // 4: endTime
                "\"UPDATE_TIME\" INTEGER ," + // 5: updateTime
                "\"IDENTIFY\" INTEGER ," + // 6: identify
                "\"SUBJECT\" TEXT ," + // 7: subject
                "\"DELAY_TIME\" INTEGER);"); // 8: delayTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAUNCH_DATA_DB_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LaunchDataDbEntity entity) {
        // Every column below is optional and is skipped when null; only a cleared statement turns
        // a skipped position into NULL instead of a stale value.
        stmt.clearBindings();
 
        // A null id leaves position 1 NULL so that SQLite picks the id; a set id targets that
        // exact row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer enterType = entity.getEnterType();
        if (enterType != null) {
            // Integer fields are widened to long for bindLong, and the readers narrow them back
            // with getInt.
            stmt.bindLong(2, enterType);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(3, status);
        }
 
        Integer startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(4, startTime);
        }
 
        Integer endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(5, endTime);
        }
 
        Integer updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(6, updateTime);
        }
 
        Integer identify = entity.getIdentify();
        if (identify != null) {
            stmt.bindLong(7, identify);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(8, subject);
        }
 
        Integer delayTime = entity.getDelayTime();
        if (delayTime != null) {
            stmt.bindLong(9, delayTime);
        }
    }

    @Override
    protected void attachEntity(LaunchDataDbEntity entity) {
        super.attachEntity(entity);
        // Runs after the base attach, so each entity this DAO hands out carries the same session
        // the DAO was built with.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id column may hold NULL, so it is null-checked and boxed rather than read as a
        // primitive.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LaunchDataDbEntity readEntity(Cursor cursor, int offset) {
        // With offset 0, subject comes from column 7 and delayTime from column 8; any NULL column
        // becomes a null field rather than 0.
        LaunchDataDbEntity entity = new LaunchDataDbEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // enterType
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // startTime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // endTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // updateTime
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // identify
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // subject
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // delayTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LaunchDataDbEntity entity, int offset) {
        // Refreshes an existing instance in place in the same column order, replacing every field,
        // including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEnterType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setStartTime(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIdentify(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSubject(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDelayTime(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LaunchDataDbEntity entity, long rowId) {
        // Example: inserting an entity with a null id after rows 1 to 6 usually yields rowId 7,
        // which becomes both the entity's id and its returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LaunchDataDbEntity entity) {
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
