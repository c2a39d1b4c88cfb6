/*
 * One to-do entry: a name, an Integer completion flag and a link.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 待办项
 */
@Data
public class TodoListItemBean {

    private String name;
    private Integer isCompleted;
    private String url;
}
