/*
 * Plain data holder for one sub-task: ids, display texts, a link, and int-coded action, target and
 * status values.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 子任务
 */
@Data
public class SubTaskBean {

    private int subTaskId;
    private String courseId;
    private String title;
    private String thumb;
    private String description;
    private String url;
    private int actionType;
    private int isTarget;
    private int status;
}
