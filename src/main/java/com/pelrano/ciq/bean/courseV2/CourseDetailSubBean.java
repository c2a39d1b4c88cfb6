/*
 * One sub-course inside a course detail, with an int item type and raw JSON content left unparsed.
 */
package com.pelrano.ciq.bean.courseV2;

import lombok.Data;

import org.json.JSONObject;

/**
 * 课程详情中的子课程
 */
@Data
public class CourseDetailSubBean {

    private String id;
    private String title;
    private String thumb;
    private Integer itemType;
    private JSONObject content;
}
