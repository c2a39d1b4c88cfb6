/*
 * Persists SQLDownLoadInfo records in an eight-column SQLite table keyed by a caller-supplied text
 * TASK_ID. Three text columns hold the location (URL, FILE_NAME, DIR_PATH) and four integer
 * columns hold sizes, status and time. greenDAO's AbstractDao drives the methods: bindValues fills
 * insert and update statements, readKey and both readEntity methods rebuild objects from a cursor,
 * and getKey and updateKeyAfterInsert report identity. Every bind and read works by position, not
 * by name. Column order in createTable, the Properties ordinals and the cursor offsets must
 * therefore stay aligned.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.SQLDownLoadInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "S_QLDOWN_LOAD_INFO".
*/
public class SQLDownLoadInfoDao extends AbstractDao<SQLDownLoadInfo, String> {

    public static final String TABLENAME = "S_QLDOWN_LOAD_INFO";

    /**
     * Properties of entity SQLDownLoadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run 0 to 7 in CREATE TABLE column order. bindValues uses ordinal + 1 as the
         * parameter index, so TaskID binds to parameter 1 and DownloadTime to parameter 8.
         */
        public final static Property TaskID = new Property(0, String.class, "taskID", true, "TASK_ID");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property DirPath = new Property(3, String.class, "dirPath", false, "DIR_PATH");
        /**
         * The last four properties are primitive types, so the entity cannot hold null for them.
         * The three text columns after the key can be null.
         */
        public final static Property FileSize = new Property(4, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property DownloadSize = new Property(5, long.class, "downloadSize", false, "DOWNLOAD_SIZE");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property DownloadTime = new Property(7, long.class, "downloadTime", false, "DOWNLOAD_TIME");
    };


    public SQLDownLoadInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SQLDownLoadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only TASK_ID is NOT NULL. The other columns accept NULL at the SQL level, even the ones
        // whose entity field is primitive.
        db.execSQL("CREATE TABLE " + constraint + "\"S_QLDOWN_LOAD_INFO\" (" + //
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: taskID
                "\"URL\" TEXT ," + // 1: url
                "\"FILE_NAME\" TEXT ," + // 2: fileName
                "\"DIR_PATH\" TEXT ," + // 3: dirPath
                "\"FILE_SIZE\" INTEGER ," + // 4: fileSize
                "\"DOWNLOAD_SIZE\" INTEGER ," + // 5: downloadSize
                "\"STATUS\" INTEGER ," + // 6: status
                "\"DOWNLOAD_TIME\" INTEGER);"); // 7: downloadTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"S_QLDOWN_LOAD_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SQLDownLoadInfo entity) {
        // The statement is reused, so bindings are cleared first. Any text field skipped below as
        // null then stays SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // TASK_ID must be non-null, because the column is NOT NULL and bindString throws on null.
        stmt.bindString(1, entity.getTaskID());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
 
        String dirPath = entity.getDirPath();
        if (dirPath != null) {
            stmt.bindString(4, dirPath);
        }
 
        // The four numeric fields are primitives and are always bound, so rows written here never
        // hold NULL in those columns. The int status is widened to long for bindLong.
        stmt.bindLong(5, entity.getFileSize());
 
        stmt.bindLong(6, entity.getDownloadSize());
 
        stmt.bindLong(7, entity.getStatus());
 
        stmt.bindLong(8, entity.getDownloadTime());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SQLDownLoadInfo readEntity(Cursor cursor, int offset) {
        // Only the text columns are NULL-checked. The numeric ones are read directly with getLong
        // and getInt to match the primitive constructor parameters.
        SQLDownLoadInfo entity = new SQLDownLoadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // taskID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dirPath
            cursor.getLong(offset + 4), // fileSize
            cursor.getLong(offset + 5), // downloadSize
            cursor.getInt(offset + 6), // status
            cursor.getLong(offset + 7) // downloadTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SQLDownLoadInfo entity, int offset) {
        entity.setTaskID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDirPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileSize(cursor.getLong(offset + 4));
        entity.setDownloadSize(cursor.getLong(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setDownloadTime(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SQLDownLoadInfo entity, long rowId) {
        // The identity is the caller's TASK_ID; the SQLite rowId has nothing to do with a TEXT
        // primary key and is discarded.
        return entity.getTaskID();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SQLDownLoadInfo entity) {
        if(entity != null) {
            return entity.getTaskID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing instances, which the setter-based
        // readEntity depends on.
        return true;
    }
    
}
