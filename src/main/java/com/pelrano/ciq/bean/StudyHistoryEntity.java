/*
 * Records one course study session: course ids, start, end and spent time, and the pages studied.
 * The page list starts empty rather than null.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

import java.util.ArrayList;

/**
 * 课程学习记录
 */
@Data
public class StudyHistoryEntity {

    private int courseId;
    private int courseSuitId;
    private int startTime;
    private int endTime;
    private int spendTime;
    private ArrayList<PageHistoryEntity> studyPages = new ArrayList<PageHistoryEntity>();
}
