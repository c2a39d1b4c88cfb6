/*
 * One page of topics with its page number and size. The list stays null until set.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

import java.util.ArrayList;

/**
 * 话题分页
 */
@Data
public class TopicPageEntity {

    private Integer pageNum;
    private Integer pageSize;
    private ArrayList<TopicEntity> list;
}
