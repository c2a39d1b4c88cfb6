/*
 * One page of course sets, with its number, its size and the items.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

import java.util.ArrayList;

/**
 * 课程集分页
 */
@Data
public class CourseSetPageEntity {

    private Integer pageNum;
    private Integer pageSize;
    private ArrayList<CourseSetEntity> courseSuitList;
}
