/*
 * Maps FriendsEntity rows of FRIENDS_ENTITY, keyed by a non-null USER_ID, and adds deep loading
 * that joins each friend to its USER_ENTITY row in one query. getSelectDeep builds and caches the
 * joined SELECT, and loadDeep and queryDeep run it. loadCurrentDeep splits each result row into
 * the friend columns followed by the user columns. Both the join and attachEntity depend on the
 * daoSession that only the two-argument constructor stores.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.FriendsEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;

import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FRIENDS_ENTITY".
*/
public class FriendsEntityDao extends AbstractDao<FriendsEntity, Long> {

    public static final String TABLENAME = "FRIENDS_ENTITY";

    /**
     * Properties of entity FriendsEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * userId is a primitive long and the primary key, so it is always bound and always read
         * without a null check. The deep query joins it to USER_ENTITY's _id.
         */
        public final static Property UserId = new Property(0, long.class, "userId", true, "USER_ID");
        public final static Property Status = new Property(1, Long.class, "status", false, "STATUS");
    };

    /**
     * Set only by the session constructor; getSelectDeep, loadCurrentDeep and attachEntity all
     * read it.
     */
    private DaoSession daoSession;


    public FriendsEntityDao(DaoConfig config) {
        super(config);
    }
    
    public FriendsEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FRIENDS_ENTITY\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "\"STATUS\" INTEGER);"); // 1: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIENDS_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FriendsEntity entity) {
        stmt.clearBindings();
 
        // No null check is needed: getUserId returns a primitive, and the column is NOT NULL.
        stmt.bindLong(1, entity.getUserId());
 
        Long status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(2, status);
        }
    }

    @Override
    protected void attachEntity(FriendsEntity entity) {
        super.attachEntity(entity);
        // Runs after the base attach step, so each entity this DAO attaches also carries the
        // session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key without an isNull check, since USER_ID cannot be NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FriendsEntity readEntity(Cursor cursor, int offset) {
        FriendsEntity entity = new FriendsEntity( //
            cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FriendsEntity entity, int offset) {
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FriendsEntity entity, long rowId) {
        // USER_ID is INTEGER PRIMARY KEY and thus the rowid, so the returned rowId equals the
        // userId that was bound.
        entity.setUserId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FriendsEntity entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Built once and cached. It selects the friend columns under alias T, then all
            // USER_ENTITY columns under alias T0, joined on USER_ID = _id.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getUserEntityDao().getAllColumns());
            builder.append(" FROM FRIENDS_ENTITY T");
            // LEFT JOIN keeps friends with no matching user; their T0 columns come back NULL.
            builder.append(" LEFT JOIN USER_ENTITY T0 ON T.\"USER_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected FriendsEntity loadCurrentDeep(Cursor cursor, boolean lock) {
        FriendsEntity entity = loadCurrent(cursor, 0, lock);
        // User columns start right after the friend columns. FRIENDS_ENTITY has two columns, so
        // the user row is read from index 2.
        int offset = getAllColumns().length;

        UserEntity userEntity = loadCurrentOther(daoSession.getUserEntityDao(), cursor, offset);
        // When no user comes back from the join, the entity's user field is left untouched.
        if(userEntity != null) {
            entity.setUserEntity(userEntity);
        }

        return entity;
    }

    public FriendsEntity loadDeep(Long key) {
        // Deep loading by key works only for a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the T.USER_ID equality, so the key string in keyArray is bound as the only
        // argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not run inside a batch that already holds
            // the identity scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new ImageTO objects. */
    public List<FriendsEntity> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<FriendsEntity> list = new ArrayList<FriendsEntity>(count);

        // An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locks the identity scope once for the whole batch and reserves room for count
                // entries, so each row below is loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<FriendsEntity> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // Closes the cursor even when loading throws.
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<FriendsEntity> queryDeep(String where, String... selectionArg) {
        // where is concatenated right after the select, so it must begin with WHERE or another
        // clause and use T and T0 as table aliases, e.g. queryDeep("WHERE T.STATUS=?", "1").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
