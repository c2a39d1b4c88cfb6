/*
 * Carries one course's display, timing, star, download and lock data. It extends the download task
 * type, so a course can also be tracked as a file download. getDbEntity copies part of these
 * fields into a new database entity. isStudyLocked and isQuizLocked read the single locked code as
 * two independent flags.
 */
package com.pelrano.ciq.bean;

import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.utils.fileDownload.TaskInfo;

public class CourseEntity extends TaskInfo {
    public long id;
    public String title;
    public String thumb;
    public String description;

    /**
     * 教学时长，单位分
     */
    public int study;
    /**
     * 考试时长，单位分
     */
    public int quiz;
    /**
     * 课程总星数
     */
    public int totalQuizStar;
    /**
     * 学习总时间，单位分
     */
    public int totalStudyTime;

    // 课程测评星数
    public int courseStarCount;
    // 课程分类名称
    public String categoryName;


    // 是否支持下载 1 支持 否则不支持
    public int isSupportDownload;
    // 下载地址
    public String downloadUrl;
    // 下载文件包大小 单位byte
    public long packageSize;

    // 1-锁定全部 2-锁定学习 3-锁定考试 0-不锁定
    public int locked;
    // 锁定信息
    public String lockedInfo;
    // 购买提示信息
    public String lockedMsg;

    /**
     * Kept as text and never parsed here; getDbEntity does not copy it.
     */
    public String avgStar;//平均星数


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

    public int getTotalQuizStar() {
        return totalQuizStar;
    }

    public void setTotalQuizStar(int totalQuizStar) {
        this.totalQuizStar = totalQuizStar;
    }

    public void setTotalStudyTime(int totalStudyTime) {
        this.totalStudyTime = totalStudyTime;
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

    /**
     * A long, so byte counts above the int limit of about 2 GB still fit.
     */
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
     * Builds a new database entity on each call from id, title, thumb, description, both
     * durations, star totals, the download flag, URL, package size and task id. categoryName, the
     * three lock fields and avgStar are not copied, so they are lost through this conversion.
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
        // getTaskId is inherited from the download task state, which links the stored course to
        // its download.
        courseDbEntity.setTaskId(getTaskId());

        return courseDbEntity;
    }

    // 学习是否锁定
    public boolean isStudyLocked() {
        // Study is locked for code 1 or 2, so locked = 3 returns false here but true from
        // isQuizLocked. Any value other than 1, 2 or 3 leaves both checks false.
        return locked == 1 || locked == 2;
    }

    // 考试是否锁定
    public boolean isQuizLocked() {
        // Quiz is locked for code 1 or 3, so locked = 2 returns false here while isStudyLocked
        // returns true.
        return locked == 1 || locked == 3;
    }

    public String getAvgStar() {
        return avgStar;
    }

    public void setAvgStar(String avgStar) {
        this.avgStar = avgStar;
    }

}
