/*
 * Holds one page of sub-tasks: a status code, a count of finished tasks and the list of sub-tasks.
 * The list stays null, not empty, until setSubTasks is called. The finished count is stored
 * separately and is not computed from the list.
 */
package com.pelrano.ciq.bean;

import java.util.ArrayList;

/**
 * 子任务页
 */
public class SubTaskPageBean {
    public int taskStatus;

    public int finishTaskNum;

    public ArrayList<SubTaskBean> subTasks;

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getFinishTaskNum() {
        return finishTaskNum;
    }

    public void setFinishTaskNum(int finishTaskNum) {
        this.finishTaskNum = finishTaskNum;
    }

    public ArrayList<SubTaskBean> getSubTasks() {
        return subTasks;
    }

    public void setSubTasks(ArrayList<SubTaskBean> subTasks) {
        this.subTasks = subTasks;
    }

}
