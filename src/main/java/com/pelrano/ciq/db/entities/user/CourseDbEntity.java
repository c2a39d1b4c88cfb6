/*
 * Holds one course's details and links it through taskId to a local download record. When a
 * DaoSession is attached, the entity can delete, update and refresh itself through its DAO. It
 * also loads its download record on demand and caches it. If no session has been attached, these
 * calls throw a DaoException.
 */
package com.pelrano.ciq.db.entities.user;

import com.pelrano.ciq.db.dao.user.CourseDbEntityDao;
import com.pelrano.ciq.db.dao.user.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

/**
 * 课程表
 */
public class CourseDbEntity {

	/**
	 * Primitive long, so an unset id reads as 0, not null.
	 */
	private long id; // 课程id
	private String title; // 课程标题
	private String thumb; // 缩略图
	private String description; // 描述
	private int study;
	private int quiz;
	private int totalStudyTime; // 课程总学习时间
	private int totalQuizStar;
	private int courseStarCount;
	private String categoryName; // 课程种类
	private int isSupportDownload; // 标记是否支持下载
	private String downloadUrl; // 下载地址
	private long packageSize; // 包的大小

	/**本地下载任务*/
	private String taskId;
	/**
	 * Cached download record resolved from taskId; only filled by getSQLDownLoadInfo or
	 * setSQLDownLoadInfo.
	 */
	private SQLDownLoadInfo sQLDownLoadInfo;

	/**
	 * The taskId value the cache was last resolved for.
	 */
	private String sQLDownLoadInfo__resolvedKey;

	/** Used for active entity operations. */
	private transient CourseDbEntityDao myDao;
	/**
	 * Transient, so it is never stored; getSQLDownLoadInfo needs it to load the related record.
	 */
	private transient DaoSession daoSession;

	public CourseDbEntity() {
		super();
	}

	public CourseDbEntity(long id) {
		this.id = id;
	}

	public CourseDbEntity(long id, String title, String thumb,
			String description, int study, int quiz, int totalStudyTime,
			int totalQuizStar, int courseStarCount, String categoryName,
			int isSupportDownload, String downloadUrl, long packageSize,
			String taskId) {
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
		// Attaching a null session also clears myDao, after which delete, update and refresh
		// throw.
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
		if (sQLDownLoadInfo__resolvedKey == null
				|| sQLDownLoadInfo__resolvedKey != __key) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			// Loads by taskId as the key; if no row matches, the cached record becomes null.
			SQLDownLoadInfo sQLDownLoadInfoNew = daoSession.getSQLDownLoadInfoDao().load(__key);
			// Setting the record and its key together keeps them in step.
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
			// Setting the relation also rewrites the foreign key, and a null record clears taskId.
			taskId = sQLDownLoadInfo == null ? null : sQLDownLoadInfo.getTaskID();
			// Marking the new key as resolved stops the next getSQLDownLoadInfo from reloading it
			// from the database.
			sQLDownLoadInfo__resolvedKey = taskId;
		}
	}

	/**
	 * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		// Deletes the row with this entity's key.
		myDao.delete(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		// Reloads this entity's fields from its database row.
		myDao.refresh(this);
	}
}
