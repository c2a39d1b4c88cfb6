/*
 * Plain getter-and-setter data holder with no checks or logic. Its fields start as null, 0 and 0
 * until set, so an unfilled summary reads as no comments and no last commenter.
 */
package com.cyririo.entity;

/**
 * Comment summary of a topic: how many comments, and who commented last and when.
 */
public class CommentSummaryEntity {
    private String topicId;
    private String userId;
    private String userName;
    /**
     * Number of comments on the topic.
     */
    private int qty;
    private long time;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
