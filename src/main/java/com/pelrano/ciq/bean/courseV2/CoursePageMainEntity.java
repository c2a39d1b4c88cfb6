/*
 * Holds a course's id, title, download flag and URL plus an ordered list of page entries, filled
 * through setters and read back through getters.
 */
package com.pelrano.ciq.bean.courseV2;

import com.pelrano.ciq.bean.CoursePageEntity;

import java.util.ArrayList;

public class CoursePageMainEntity {
    public String courseId;
    public String title;
    public boolean supportDownload = false;
    public String downloadUrl;
    public ArrayList<CoursePageEntity> coursePageEntityArrayList = new ArrayList<>();

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSupportDownload(boolean supportDownload) {
        this.supportDownload = supportDownload;
    }

    public boolean getSupportDownload() {
        return supportDownload;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Despite the set prefix, each call appends one entry, so passing the same page twice stores
     * it twice; call clearCoursePageEntityArrayList first to rebuild the list.
     */
    public void setCoursePageEntityArrayList(CoursePageEntity coursePageEntity) {
        this.coursePageEntityArrayList.add(coursePageEntity);
    }

    /**
     * Returns the internal list itself, so changes made through it show up in this object.
     */
    public ArrayList<CoursePageEntity> getCoursePageEntityArrayList() {
        return coursePageEntityArrayList;
    }

    public void clearCoursePageEntityArrayList() {
        coursePageEntityArrayList.clear();
    }
}
