/*
 * Course row for the greenDAO user database, with a lazily resolved to-one link to an
 * SQLDownLoadInfo keyed by taskId. Once __setDaoSession has attached a session, getSQLDownLoadInfo
 * loads the linked row through that session's SQLDownLoadInfoDao and caches it with the key it was
 * loaded for. delete, update and refresh forward to the session's CourseDbEntityDao. Before a
 * session is attached, the relation getter and those three methods throw DaoException.
 */
package com.mb.ciq.db.entities.user;

import com.mb.ciq.db.dao.user.CourseDbEntityDao;
import com.mb.ciq.db.dao.user.DaoSession;
import com.mb.ciq.db.dao.user.SQLDownLoadInfoDao;

import de.greenrobot.dao.DaoException;

public class CourseDbEntity {

    /**
     * Primitive long, so a course created with the no-argument constructor has id 0, not null.
     */
    private long id;
    private String title;
    private String thumb;
    private String description;
    private int study;
    private int quiz;
    private int totalStudyTime;
    private int totalQuizStar;
    private int courseStarCount;
    private String categoryName;
    private int isSupportDownload;
    private String downloadUrl;
    private long packageSize;
    /**
     * Besides holding the task id, this is the foreign key that getSQLDownLoadInfo looks up.
     */
    private String taskId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CourseDbEntityDao myDao;

    private SQLDownLoadInfo sQLDownLoadInfo;
    /**
     * The taskId the cached sQLDownLoadInfo was loaded for; null means nothing has been resolved
     * yet.
     */
    private String sQLDownLoadInfo__resolvedKey;


    public CourseDbEntity() {
    }

    public CourseDbEntity(long id) {
        this.id = id;
    }

    public CourseDbEntity(long id, String title, String thumb, String description, int study, int quiz, int totalStudyTime, int totalQuizStar, int courseStarCount, String categoryName, int isSupportDownload, String downloadUrl, long packageSize, String taskId) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.description = description;
        this.study = study;
        this.quiz = quiz;
        this.totalStudyTime = totalStudyTime;
        this.totalQuizStar = totalQuizStar;
        this.courseStarCount = courseStarCount;
        this.categoryName = categoryName;
        this.isSupportDownload = isSupportDownload;
        this.downloadUrl = downloadUrl;
        this.packageSize = packageSize;
        this.taskId = taskId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity for delete, update and
        // refresh.
        myDao = daoSession != null ? daoSession.getCourseDbEntityDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStudy() {
        return study;
    }

    public void setStudy(int study) {
        this.study = study;
    }

    public int getQuiz() {
        return quiz;
    }

    public void setQuiz(int quiz) {
        this.quiz = quiz;
    }

    public int getTotalStudyTime() {
        return totalStudyTime;
    }

    public void setTotalStudyTime(int totalStudyTime) {
        this.totalStudyTime = totalStudyTime;
    }

    public int getTotalQuizStar() {
        return totalQuizStar;
    }

    public void setTotalQuizStar(int totalQuizStar) {
        this.totalQuizStar = totalQuizStar;
    }

    public int getCourseStarCount() {
        return courseStarCount;
    }

    public void setCourseStarCount(int courseStarCount) {
        this.courseStarCount = courseStarCount;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getIsSupportDownload() {
        return isSupportDownload;
    }

    public void setIsSupportDownload(int isSupportDownload) {
        this.isSupportDownload = isSupportDownload;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(long packageSize) {
        this.packageSize = packageSize;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /** To-one relationship, resolved on first access. */
    public SQLDownLoadInfo getSQLDownLoadInfo() {
        String __key = this.taskId;
        // Reloads when nothing is cached or when the cached key is not the same String reference
        // as taskId. A new string passed to setTaskId, even with equal text, forces a database
        // load on the next call.
        if (sQLDownLoadInfo__resolvedKey == null || sQLDownLoadInfo__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SQLDownLoadInfoDao targetDao = daoSession.getSQLDownLoadInfoDao();
            // The load runs outside the lock; a missing row yields null, which is cached like a
            // real result.
            SQLDownLoadInfo sQLDownLoadInfoNew = targetDao.load(__key);
            // Sets the object and its key together so another thread never sees a key paired with
            // the wrong object.
            synchronized (this) {
                sQLDownLoadInfo = sQLDownLoadInfoNew;
                sQLDownLoadInfo__resolvedKey = __key;
            }
        }
        return sQLDownLoadInfo;
    }

    public void setSQLDownLoadInfo(SQLDownLoadInfo sQLDownLoadInfo) {
        synchronized (this) {
            this.sQLDownLoadInfo = sQLDownLoadInfo;
            // Keeps the foreign key in step with the link: a null argument also clears taskId.
            taskId = sQLDownLoadInfo == null ? null : sQLDownLoadInfo.getTaskID();
            // Marks the new value as resolved, so the next getter call returns it without touching
            // the database.
            sQLDownLoadInfo__resolvedKey = taskId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity built by hand must be attached first.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
