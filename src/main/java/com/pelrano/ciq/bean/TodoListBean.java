/*
 * Holds a to-do list's title, content, Integer close flag and its items. The item list stays null
 * until set.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

import java.util.ArrayList;

/**
 * 待办列表
 */
@Data
public class TodoListBean {

    private Integer canClose;
    private String title;
    private String content;
    private ArrayList<TodoListItemBean> listItemBeans;
}
