/*
 * Time spent on one course page: page id with start, end and spent times.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 课程页学习记录
 */
@Data
public class PageHistoryEntity {

    private int pageId;
    private int startTime;
    private int endTime;
    private int spendTime;
}
