/*
 * Holds one course as a plain data object: its texts, study and quiz numbers, star counts,
 * download details and lock state. It extends TaskInfo, so a course also carries the task fields
 * that class defines, including the task id read by getTaskId. getDbEntity copies a chosen subset
 * of these fields into a new CourseDbEntity for storage. isStudyLocked and isQuizLocked read the
 * single locked code, so callers check locks without comparing raw numbers.
 */
package com.pelrano.ciq.entities;

import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.utils.downloader.TaskInfo;

public class CourseEntity extends TaskInfo {
    private long id;
    /**
     * 课程标题
     */
    private String title;
    /**
     * 课程图标
     */
    private String thumb;
    /**
     * 课程描述
     */
    private String description;
    /**
     * 学习时间
     */
    private int study;
    /**
     * 测试时间
     */
    private int quiz;
    /**
     * 总学习时间
     */
    private int totalStudyTime;
    /**
     * 总测试星星
     */
    private int totalQuizStar;
    /**
     * 课程获得星星的总数
     */
    private int courseStarCount;
    /**
     * 课程所属分类名称
     */
    private String categoryName;
    /**
     * 是否支持下载, 1表示支持下载, 0表示不支持下载
     */
    private int isSupportDownload;
    /**
     * 下载地址
     */
    private String downloadUrl;
    /**
     * 压缩包大小
     */
    private long packageSize;

    /**
     * 1 表示该课程的学习与测试都被锁了, 2表示该课程学习的内容被锁了, 3表示该课程测试的内容被锁了
     */
    private int locked;
    /**
     * 锁定提示字样
     */
    private String lockedInfo;
    /**
     * 锁定提示信息
     */
    private String lockedMsg;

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

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public String getLockedInfo() {
        return lockedInfo;
    }

    public void setLockedInfo(String lockedInfo) {
        this.lockedInfo = lockedInfo;
    }

    public String getLockedMsg() {
        return lockedMsg;
    }

    public void setLockedMsg(String lockedMsg) {
        this.lockedMsg = lockedMsg;
    }

    /**
     * 获取课程数据库实体
     */
    public CourseDbEntity getDbEntity() {
        // Builds a fresh CourseDbEntity on each call, so changes made to it later do not reach
        // this object. categoryName, locked, lockedInfo and lockedMsg are not passed on, so a
        // course rebuilt from the database entity alone has no category or lock data.
        CourseDbEntity entity = new CourseDbEntity();
        entity.setId(this.getId());
        entity.setTitle(this.getTitle());
        entity.setThumb(this.getThumb());
        entity.setDescription(this.getDescription());
        entity.setStudy(this.getStudy());
        entity.setQuiz(this.getQuiz());
        entity.setTotalQuizStar(this.getTotalQuizStar());
        entity.setTotalStudyTime(this.getTotalStudyTime());
        entity.setCourseStarCount(this.getCourseStarCount());
        entity.setIsSupportDownload(this.getIsSupportDownload());
        entity.setDownloadUrl(this.getDownloadUrl());
        entity.setPackageSize(this.getPackageSize());
        // The task id comes from the inherited TaskInfo state rather than from a field of this
        // class.
        entity.setTaskId(this.getTaskId());
        return entity;
    }

    /**
     * 该课程的学习内容是否被锁了
     */
    public boolean isStudyLocked() {
        // Code 1 locks both study and quiz, so it counts here as well as in isQuizLocked. Example:
        // locked = 2 gives true here and false there. Zero or any other unlisted value leaves
        // study unlocked.
        return this.locked == 1 || this.locked == 2;
    }

    /**
     * 该课程的测试内容是否被锁了
     */
    public boolean isQuizLocked() {
        // Example: locked = 3 gives true here and false in isStudyLocked, and locked = 1 gives
        // true in both.
        return this.locked == 1 || this.locked == 3;
    }
}
