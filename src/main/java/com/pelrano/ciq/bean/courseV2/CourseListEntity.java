/*
 * One course in a list, with a checked flag that starts as false.
 */
package com.pelrano.ciq.bean.courseV2;

import lombok.Data;

/**
 * 课程列表项
 */
@Data
public class CourseListEntity {

    private String id;
    private String title;
    private String cover;
    private Boolean checked = false;
}
