package com.cyririo.entity;

import java.util.List;

/**
 * The latest comments of a topic: the topic, the total comment count and the comments fetched.
 */
public class RecommendReplyEntity {
    private String topicId;
    private int count;
    private List<ReplyListEntity> list;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ReplyListEntity> getList() {
        return list;
    }

    public void setList(List<ReplyListEntity> list) {
        this.list = list;
    }
}
