/*
 * Maps KVConstEntity objects to rows of a two-column SQLite table holding a text key and a text
 * value, through greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues
 * turns an entity into statement parameters, and readKey and the readEntity pair turn cursor rows
 * back into entities. All of them rely on the same column order: key first, value second. The key
 * is a caller-chosen string, so no SQLite row id is ever written back into an entity.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.KVConstEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "K_VCONST_ENTITY".
*/
public class KVConstEntityDao extends AbstractDao<KVConstEntity, String> {

    public static final String TABLENAME = "K_VCONST_ENTITY";

    /**
     * Properties of entity KVConstEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag must match KEY being the first column in createTable
         * and position 1 in bindValues.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    };


    public KVConstEntityDao(DaoConfig config) {
        super(config);
    }
    
    public KVConstEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is quoted so that a name like KEY is read as a column name. With
        // ifNotExists, an existing table is left as it is instead of raising an error.
        db.execSQL("CREATE TABLE " + constraint + "\"K_VCONST_ENTITY\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"VALUE\" TEXT);"); // 1: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"K_VCONST_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, KVConstEntity entity) {
        // Clearing first turns any position left unbound into NULL rather than a value from this
        // reused statement's previous entity; that is how a null value is stored.
        stmt.clearBindings();
 
        // The key is bound without a null check, so it must be set before insert or update, since
        // bindString rejects null.
        stmt.bindString(1, entity.getKey());
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KVConstEntity readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal: with offset 2, the key comes from column 2 and
        // the value from column 3.
        KVConstEntity entity = new KVConstEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KVConstEntity entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(KVConstEntity entity, long rowId) {
        // The rowId SQLite returns is ignored, because the entity already holds its text key.
        return entity.getKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(KVConstEntity entity) {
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
