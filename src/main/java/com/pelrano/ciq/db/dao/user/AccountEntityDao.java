/*
 * greenDAO DAO that maps AccountEntity to the table ACCOUNT_ENTITY, with a text primary key KEY
 * and five other columns. The column order set in Properties is shared by createTable, bindValues
 * (statement indexes from 1) and both readEntity forms (cursor offsets from 0), so all four must
 * change together. The key comes from the entity itself rather than from SQLite's row id.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.AccountEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ACCOUNT_ENTITY".
*/
public class AccountEntityDao extends AbstractDao<AccountEntity, String> {

    public static final String TABLENAME = "ACCOUNT_ENTITY";

    /**
     * Properties of entity AccountEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal matches the column's place in CREATE TABLE and its cursor offset; true
         * marks Key as the primary key.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property BindTime = new Property(4, int.class, "bindTime", false, "BIND_TIME");
        public final static Property UserId = new Property(5, int.class, "userId", false, "USER_ID");
    };


    public AccountEntityDao(DaoConfig config) {
        super(config);
    }
    
    public AccountEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The IF NOT EXISTS form lets this run on a database that already has the table.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_ENTITY\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"TYPE\" INTEGER ," + // 1: type
                "\"NICK_NAME\" TEXT ," + // 2: nickName
                "\"AVATAR\" TEXT ," + // 3: avatar
                "\"BIND_TIME\" INTEGER ," + // 4: bindTime
                "\"USER_ID\" INTEGER);"); // 5: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AccountEntity entity) {
        stmt.clearBindings();
 
        // The key is always bound; because SQLiteStatement.bindString throws on null, the entity's
        // key must be set before insert.
        stmt.bindString(1, entity.getKey());
 
        // The int fields are bound as longs and are always written.
        stmt.bindLong(2, entity.getType());
 
        String nickName = entity.getNickName();
        // Nullable strings are skipped when null; clearBindings above leaves a skipped index as
        // SQL NULL.
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        stmt.bindLong(5, entity.getBindTime());
 
        stmt.bindLong(6, entity.getUserId());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns null when the key column holds SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AccountEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the same code can read
        // columns that begin partway along a wider row.
        AccountEntity entity = new AccountEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.getInt(offset + 4), // bindTime
            cursor.getInt(offset + 5) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AccountEntity entity, int offset) {
        // Fills an existing instance in the same column order as the constructor form above.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBindTime(cursor.getInt(offset + 4));
        entity.setUserId(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AccountEntity entity, long rowId) {
        // The SQLite row id is ignored; the key is the entity's own string.
        return entity.getKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(AccountEntity entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getKey();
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
