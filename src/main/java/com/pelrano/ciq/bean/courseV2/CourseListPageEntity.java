/*
 * One page of course list results: page number, page size and the course suits.
 */
package com.pelrano.ciq.bean.courseV2;

import lombok.Data;

import java.util.ArrayList;

/**
 * 课程列表分页
 */
@Data
public class CourseListPageEntity {

    private Integer pageNum;
    private Integer pageSize;
    private ArrayList<CourseListEntity> courseSuitList;
}
