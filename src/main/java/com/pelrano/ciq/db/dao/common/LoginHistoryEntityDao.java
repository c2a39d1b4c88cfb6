/*
 * Maps LoginHistoryEntity to the LOGIN_HISTORY_ENTITY table, keyed by the userAccount string.
 * createTable and dropTable manage the schema. bindValues writes an entity's fields into a
 * statement, and the two readEntity methods read them back from cursor columns in the order 0–2
 * given by Properties. Because the key is the account string rather than a row id,
 * updateKeyAfterInsert ignores the row id SQLite returns.
 */
package com.pelrano.ciq.db.dao.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.common.LoginHistoryEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOGIN_HISTORY_ENTITY".
 */
public class LoginHistoryEntityDao extends AbstractDao<LoginHistoryEntity, String> {

    public static final String TABLENAME = "LOGIN_HISTORY_ENTITY";

    /**
     * Properties of entity LoginHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: bindValues uses it plus one and readEntity
         * uses offset plus it. Changing it means changing those methods and the CREATE TABLE order
         * together.
         */
        public final static Property UserAccount = new Property(0, String.class, "userAccount", true, "USER_ACCOUNT");
        public final static Property LoginTime = new Property(1, Long.class, "loginTime", false, "LOGIN_TIME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
    }


    public LoginHistoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    public LoginHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_HISTORY_ENTITY\" (" + //
                "\"USER_ACCOUNT\" TEXT PRIMARY KEY NOT NULL ," + // 0: userAccount
                "\"LOGIN_TIME\" INTEGER," + // 1: loginTime
                "\"AVATAR\" TEXT);"); // 2: avatar
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LoginHistoryEntity entity) {
        // Bindings are cleared first because the compiled statement may be reused. Otherwise,
        // columns skipped for null would keep the previous entity's values.
        stmt.clearBindings();
 
        // Bind indexes are 1-based. The account is bound unconditionally because it is the NOT
        // NULL primary key.
        stmt.bindString(1, entity.getUserAccount());
 
        Long loginTime = entity.getLoginTime();
        // A null loginTime leaves parameter 2 unbound, which SQLite stores as NULL; the same holds
        // for avatar.
        if (loginTime != null) {
            stmt.bindLong(2, loginTime);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LoginHistoryEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because getLong returns 0 for NULL and
        // would turn a missing time into 0.
        LoginHistoryEntity entity = new LoginHistoryEntity( //
            cursor.getString(offset + 0), // userAccount
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // loginTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // avatar
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LoginHistoryEntity entity, int offset) {
        // Refills an existing instance in place, using the same column order and null checks.
        entity.setUserAccount(cursor.getString(offset + 0));
        entity.setLoginTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LoginHistoryEntity entity, long rowId) {
        // The row id is ignored; the key is the account string already set on the entity.
        return entity.getUserAccount();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LoginHistoryEntity entity) {
        if(entity != null) {
            return entity.getUserAccount();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update existing rows of this entity type.
        return true;
    }
    
}
