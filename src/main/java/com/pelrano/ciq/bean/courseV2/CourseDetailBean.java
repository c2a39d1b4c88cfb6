/*
 * Holds a course's details and its sub-courses. The sub-course list starts empty and grows through
 * setCourseDetailSubBean.
 */
package com.pelrano.ciq.bean.courseV2;

import lombok.Data;

import java.util.ArrayList;

/**
 * 课程详情
 */
@Data
public class CourseDetailBean {

    private String id;
    private String title;
    private String thumb;
    private Boolean zone;
    private String description;
    private String category;
    private Boolean fav;
    private ArrayList<CourseDetailSubBean> courseDetailSubBeanArrayList = new ArrayList<CourseDetailSubBean>();

    /**
     * Appends rather than replaces, so each call adds one more sub-course, duplicates included.
     */
    public void setCourseDetailSubBean(CourseDetailSubBean courseDetailSubBean) {
        courseDetailSubBeanArrayList.add(courseDetailSubBean);
    }

}
