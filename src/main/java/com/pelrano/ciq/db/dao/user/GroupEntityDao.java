/*
 * Maps GroupEntity objects to GROUP_ENTITY, whose key is the text column QUN_ID rather than a
 * rowid. DaoMaster calls createTable and dropTable, and bindValues fills insert and update
 * statements in column order. readKey and readEntity rebuild keys and entities from a cursor,
 * starting at a given column offset.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.GroupEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_ENTITY".
*/
public class GroupEntityDao extends AbstractDao<GroupEntity, String> {

    public static final String TABLENAME = "GROUP_ENTITY";

    /**
     * Properties of entity GroupEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The String key is TEXT PRIMARY KEY NOT NULL, so it does not alias the rowid and the
         * database never generates it; callers must set it before inserting.
         */
        public final static Property QunId = new Property(0, String.class, "qunId", true, "QUN_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Role = new Property(2, String.class, "role", false, "ROLE");
        public final static Property PortraitUri = new Property(3, String.class, "portraitUri", false, "PORTRAIT_URI");
    };


    public GroupEntityDao(DaoConfig config) {
        super(config);
    }
    
    public GroupEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_ENTITY\" (" + //
                "\"QUN_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: qunId
                "\"NAME\" TEXT ," + // 1: name
                "\"ROLE\" TEXT ," + // 2: role
                "\"PORTRAIT_URI\" TEXT);"); // 3: portraitUri
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupEntity entity) {
        // Clearing first means an unset name, role or portraitUri is written as NULL instead of a
        // value left from a previous row.
        stmt.clearBindings();
 
        // qunId is bound with no null check, unlike the other fields, because the NOT NULL key
        // needs a value here.
        stmt.bindString(1, entity.getQunId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(3, role);
        }
 
        String portraitUri = entity.getPortraitUri();
        if (portraitUri != null) {
            stmt.bindString(4, portraitUri);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Tolerates a NULL key column even though the schema forbids one. offset shifts the
        // columns when this table is part of a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupEntity readEntity(Cursor cursor, int offset) {
        // Columns are read in Properties order: qunId at offset, then name, role and portraitUri
        // at offset + 1 to offset + 3.
        GroupEntity entity = new GroupEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // qunId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // role
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // portraitUri
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupEntity entity, int offset) {
        entity.setQunId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRole(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPortraitUri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GroupEntity entity, long rowId) {
        // rowId is ignored: the key is the text qunId the caller supplied, so it is returned
        // unchanged.
        return entity.getQunId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GroupEntity entity) {
        if(entity != null) {
            // A null entity yields a null key.
            return entity.getQunId();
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
