/*
 * Holds one course's details together with the download task state it inherits from TaskInfo, and
 * converts itself to a CourseDbEntity for storage. getDbEntity builds a new record on each call
 * from this object's getters, including the task id from the parent class. As a result, later
 * changes to either object do not reach the other.
 */
package com.mb.ciq.entities;

import com.mb.ciq.db.entities.user.CourseDbEntity;
import com.mb.ciq.utils.downloader.TaskInfo;

public class CourseEntity extends TaskInfo {

    /**
     * The course id is a long and is passed to CourseDbEntity.setId unchanged.
     */
    private long id;

    private String title;

    private String thumb;

    private String description;

    private int study;

    private int quiz;

    private int totalStudyTime;//总学习时间

    private int totalQuizStar;//总学习得星星数

    private int courseStarCount;// 课程得星数

    private String categoryName;// 分类名称
    /**
     * 是否提供打包下载
     */
    private int isSupportDownload;
    /**
     * downloadUrl and packageSize are copied into the database record alongside isSupportDownload;
     * packageSize is a long, so sizes above the int range fit.
     */
    private String downloadUrl;
    private long packageSize;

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

    /**
     * Copies the id, title, thumb, description, study and quiz values, the star and time totals,
     * the download fields and the task id. categoryName is not among the copied values, so the
     * returned record does not receive it from here.
     */
    public CourseDbEntity getDbEntity() {
        CourseDbEntity courseDbEntity = new CourseDbEntity();

        courseDbEntity.setId(getId());
        courseDbEntity.setTitle(getTitle());
        courseDbEntity.setThumb(getThumb());
        courseDbEntity.setDescription(getDescription());
        courseDbEntity.setStudy(getStudy());
        courseDbEntity.setQuiz(getQuiz());
        courseDbEntity.setTotalQuizStar(getTotalQuizStar());
        courseDbEntity.setTotalStudyTime(getTotalStudyTime());
        courseDbEntity.setCourseStarCount(getCourseStarCount());

        courseDbEntity.setIsSupportDownload(getIsSupportDownload());
        courseDbEntity.setDownloadUrl(getDownloadUrl());
        courseDbEntity.setPackageSize(getPackageSize());

        // getTaskId is inherited from TaskInfo; copying it keeps the task id with the stored
        // course.
        courseDbEntity.setTaskId(getTaskId());

        // A new object is returned each time, so callers may modify it without touching this
        // entity's fields.
        return courseDbEntity;
    }
}
