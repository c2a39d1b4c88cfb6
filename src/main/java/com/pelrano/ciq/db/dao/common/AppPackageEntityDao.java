/*
 * Maps AppPackageEntity objects to rows of the APP_PACKAGE_ENTITY table for greenDAO, keyed by
 * package name. createTable and dropTable manage the schema. bindValues writes an entity into a
 * statement at bind indexes 1 to 3, and the two readEntity methods rebuild entities from cursor
 * offsets 0 to 2, so Properties ordinals, column order, bind indexes and read offsets must stay in
 * step.
 */
package com.pelrano.ciq.db.dao.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.common.AppPackageEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "APP_PACKAGE_ENTITY".
*/
public class AppPackageEntityDao extends AbstractDao<AppPackageEntity, String> {

    public static final String TABLENAME = "APP_PACKAGE_ENTITY";

    /**
     * Properties of entity AppPackageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The package name is the primary key property, so the DAO's key type is String.
         */
        public final static Property PackageName = new Property(0, String.class, "packageName", true, "PACKAGE_NAME");
        public final static Property Version = new Property(1, Integer.class, "version", false, "VERSION");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
    };


    public AppPackageEntityDao(DaoConfig config) {
        super(config);
    }
    
    public AppPackageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, running this on a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_PACKAGE_ENTITY\" (" + //
                "\"PACKAGE_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: packageName
                "\"VERSION\" INTEGER ," + // 1: version
                "\"URL\" TEXT);"); // 2: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_PACKAGE_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AppPackageEntity entity) {
        // Clearing first means a null version or url stays unbound and is stored as SQL NULL, not
        // a value left from the previous entity.
        stmt.clearBindings();
 
        // Bound without a null check because PACKAGE_NAME is declared NOT NULL.
        stmt.bindString(1, entity.getPackageName());
 
        Integer version = entity.getVersion();
        if (version != null) {
            // The Integer is unboxed and widened to long, so version 3 is bound as 3.
            stmt.bindLong(2, version);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset is the column where this entity starts in the cursor, which may be past 0 in a
        // joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AppPackageEntity readEntity(Cursor cursor, int offset) {
        AppPackageEntity entity = new AppPackageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // packageName
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // version
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppPackageEntity entity, int offset) {
        entity.setPackageName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AppPackageEntity entity, long rowId) {
        // The key is the package name text, so the SQLite rowId from the insert is not used.
        return entity.getPackageName();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(AppPackageEntity entity) {
        if(entity != null) {
            return entity.getPackageName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets update() be used on rows already stored.
        return true;
    }
    
}
