/*
 * Maps CourseDbEntity objects to the COURSE_DB_ENTITY table for the greenDAO base class. Unlike
 * the other DAOs here, it keeps the DaoSession it is given and hands it to each entity it
 * attaches. The id and the int and long counters are primitives, so bindValues binds them
 * unconditionally and the readEntity pair reads them without isNull checks. Only the String fields
 * are nullable. Property ordinals, createTable's column order, 1-based bind indices and cursor
 * offsets follow one shared sequence, so a column change must touch all of them.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrano.ciq.db.entities.user.CourseDbEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COURSE_DB_ENTITY".
*/
public class CourseDbEntityDao extends AbstractDao<CourseDbEntity, Long> {

    public static final String TABLENAME = "COURSE_DB_ENTITY";

    /**
     * Properties of entity CourseDbEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Thumb = new Property(2, String.class, "thumb", false, "THUMB");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Study = new Property(4, int.class, "study", false, "STUDY");
        public final static Property Quiz = new Property(5, int.class, "quiz", false, "QUIZ");
        public final static Property TotalStudyTime = new Property(6, int.class, "totalStudyTime", false, "TOTAL_STUDY_TIME");
        public final static Property TotalQuizStar = new Property(7, int.class, "totalQuizStar", false, "TOTAL_QUIZ_STAR");
        public final static Property CourseStarCount = new Property(8, int.class, "courseStarCount", false, "COURSE_STAR_COUNT");
        public final static Property CategoryName = new Property(9, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property IsSupportDownload = new Property(10, int.class, "isSupportDownload", false, "IS_SUPPORT_DOWNLOAD");
        public final static Property DownloadUrl = new Property(11, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        /**
         * PackageSize is the only long besides the key, so it is read with getLong; the other
         * numeric fields use getInt.
         */
        public final static Property PackageSize = new Property(12, long.class, "packageSize", false, "PACKAGE_SIZE");
        public final static Property TaskId = new Property(13, String.class, "taskId", false, "TASK_ID");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * each entity.
     */
    private DaoSession daoSession;


    public CourseDbEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CourseDbEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Stored so that attachEntity can pass this session on to entities.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is declared NOT NULL; the counter columns allow NULL in SQL, though this DAO
        // always binds a value for them.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_DB_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT ," + // 1: title
                "\"THUMB\" TEXT ," + // 2: thumb
                "\"DESCRIPTION\" TEXT ," + // 3: description
                "\"STUDY\" INTEGER ," + // 4: study
                "\"QUIZ\" INTEGER ," + // 5: quiz
                "\"TOTAL_STUDY_TIME\" INTEGER ," + // 6: totalStudyTime
                "\"TOTAL_QUIZ_STAR\" INTEGER ," + // 7: totalQuizStar
                "\"COURSE_STAR_COUNT\" INTEGER ," + // 8: courseStarCount
                "\"CATEGORY_NAME\" TEXT ," + // 9: categoryName
                "\"IS_SUPPORT_DOWNLOAD\" INTEGER ," + // 10: isSupportDownload
                "\"DOWNLOAD_URL\" TEXT ," + // 11: downloadUrl
                "\"PACKAGE_SIZE\" INTEGER ," + // 12: packageSize
                "\"TASK_ID\" TEXT);"); // 13: taskId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_DB_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CourseDbEntity entity) {
        // Null strings below are skipped rather than bound, so without this clear a reused
        // statement would keep the previous course's text in those slots.
        stmt.clearBindings();
 
        // Always bound, so the entity's id becomes the rowid instead of SQLite assigning one.
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(3, thumb);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        // Primitive ints are widened to long and bound even when zero, so rows written here never
        // have NULL in these columns.
        stmt.bindLong(5, entity.getStudy());
 
        stmt.bindLong(6, entity.getQuiz());
 
        stmt.bindLong(7, entity.getTotalStudyTime());
 
        stmt.bindLong(8, entity.getTotalQuizStar());
 
        stmt.bindLong(9, entity.getCourseStarCount());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(10, categoryName);
        }
 
        stmt.bindLong(11, entity.getIsSupportDownload());
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(12, downloadUrl);
        }
 
        stmt.bindLong(13, entity.getPackageSize());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(14, taskId);
        }
    }

    /**
     * The base class calls this when it attaches an entity; its own work runs first, then the
     * stored session is set on the entity.
     */
    @Override
    protected void attachEntity(CourseDbEntity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key without a null check because _id is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CourseDbEntity readEntity(Cursor cursor, int offset) {
        // Numeric columns go straight into primitive fields through getInt and getLong, while
        // string columns stay null when NULL. With offset 2, for example, packageSize comes from
        // cursor column 14.
        CourseDbEntity entity = new CourseDbEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumb
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.getInt(offset + 4), // study
            cursor.getInt(offset + 5), // quiz
            cursor.getInt(offset + 6), // totalStudyTime
            cursor.getInt(offset + 7), // totalQuizStar
            cursor.getInt(offset + 8), // courseStarCount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // categoryName
            cursor.getInt(offset + 10), // isSupportDownload
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // downloadUrl
            cursor.getLong(offset + 12), // packageSize
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // taskId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CourseDbEntity entity, int offset) {
        // Refreshes every field of an existing object, key included; a NULL string column clears
        // the old text.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStudy(cursor.getInt(offset + 4));
        entity.setQuiz(cursor.getInt(offset + 5));
        entity.setTotalStudyTime(cursor.getInt(offset + 6));
        entity.setTotalQuizStar(cursor.getInt(offset + 7));
        entity.setCourseStarCount(cursor.getInt(offset + 8));
        entity.setCategoryName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsSupportDownload(cursor.getInt(offset + 10));
        entity.setDownloadUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPackageSize(cursor.getLong(offset + 12));
        entity.setTaskId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CourseDbEntity entity, long rowId) {
        // The id was bound explicitly and aliases the rowid, so rowId equals it; with id 15 the
        // insert returns 15 and setId(15) leaves the entity unchanged.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CourseDbEntity entity) {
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
