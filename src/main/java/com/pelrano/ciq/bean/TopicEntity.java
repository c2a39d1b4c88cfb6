/*
 * Holds one topic's ids, display texts, an Integer pin flag and a comment summary object.
 */
package com.pelrano.ciq.bean;

import com.cyririo.entity.CommentSummaryEntity;

import lombok.Data;

/**
 * 话题
 */
@Data
public class TopicEntity {

    private Integer id;
    private String topicId;
    private String title;
    private String thumb;
    private String description;
    private Integer isTop;
    private CommentSummaryEntity summaryEntity;
}
