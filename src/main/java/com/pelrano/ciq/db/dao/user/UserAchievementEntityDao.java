/*
 * Persists UserAchievementEntity rows through greenDAO's AbstractDao, keyed by a numeric
 * ACHIEVEMENT_ID, with optional UPDATE_TIME and DONE_VALUE columns. Unlike the other DAOs here, it
 * keeps its DaoSession and passes it to every entity the base class attaches. It also holds its
 * key as a primitive long, so the key is bound and read with no null handling.
 * updateKeyAfterInsert writes the insert's rowId back into the entity.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.UserAchievementEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_ACHIEVEMENT_ENTITY".
*/
public class UserAchievementEntityDao extends AbstractDao<UserAchievementEntity, Long> {

    public static final String TABLENAME = "USER_ACHIEVEMENT_ENTITY";

    /**
     * Properties of entity UserAchievementEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is a primitive long, not Long. That is why readKey and readEntity read it
         * without an isNull check and bindValues always binds it.
         */
        public final static Property AchievementId = new Property(0, long.class, "achievementId", true, "ACHIEVEMENT_ID");
        public final static Property UpdateTime = new Property(1, Integer.class, "updateTime", false, "UPDATE_TIME");
        public final static Property DoneValue = new Property(2, Long.class, "doneValue", false, "DONE_VALUE");
    };

    /**
     * Only the two-argument constructor sets this field. With the one-argument constructor it
     * stays null, and attachEntity passes null to entities.
     */
    private DaoSession daoSession;


    public UserAchievementEntityDao(DaoConfig config) {
        super(config);
    }
    
    public UserAchievementEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ACHIEVEMENT_ID is an INTEGER PRIMARY KEY, so it also serves as the SQLite rowid for the
        // row.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ACHIEVEMENT_ENTITY\" (" + //
                "\"ACHIEVEMENT_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: achievementId
                "\"UPDATE_TIME\" INTEGER ," + // 1: updateTime
                "\"DONE_VALUE\" INTEGER);"); // 2: doneValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ACHIEVEMENT_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserAchievementEntity entity) {
        stmt.clearBindings();
 
        // The primitive id cannot be null, so it is always bound, and the value given here becomes
        // the row's rowid.
        stmt.bindLong(1, entity.getAchievementId());
 
        Integer updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(2, updateTime);
        }
 
        Long doneValue = entity.getDoneValue();
        if (doneValue != null) {
            stmt.bindLong(3, doneValue);
        }
    }

    @Override
    protected void attachEntity(UserAchievementEntity entity) {
        super.attachEntity(entity);
        // Runs after the base attach, so each entity attached through this DAO holds the session
        // the constructor stored.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed: the column is NOT NULL and the entity key is primitive.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserAchievementEntity readEntity(Cursor cursor, int offset) {
        UserAchievementEntity entity = new UserAchievementEntity( //
            cursor.getLong(offset + 0), // achievementId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // updateTime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // doneValue
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserAchievementEntity entity, int offset) {
        entity.setAchievementId(cursor.getLong(offset + 0));
        entity.setUpdateTime(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDoneValue(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserAchievementEntity entity, long rowId) {
        // ACHIEVEMENT_ID is the rowid alias, so rowId equals the bound id. For example, inserting
        // achievementId 42 returns rowId 42, which is written back unchanged.
        entity.setAchievementId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserAchievementEntity entity) {
        if(entity != null) {
            return entity.getAchievementId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the in-place writes made by readEntity and updateKeyAfterInsert.
        return true;
    }
    
}
