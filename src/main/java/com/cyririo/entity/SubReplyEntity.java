/*
 * Data holder for one reply. It is Serializable, and its user fields are UserEntity, which is
 * Serializable too, so a whole reply can be serialized.
 */
package com.cyririo.entity;

import java.io.Serializable;

/**
 * A reply under a comment: who wrote it, to whom, and its text.
 */
public class SubReplyEntity implements Serializable {
    private String rid;
    private UserEntity user;
    /**
     * Null or nameless when the reply answers no particular user; CommentAdapter then shows a
     * plain "name: content" row.
     */
    private UserEntity toReplyUser;
    private String content;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public UserEntity getToReplyUser() {
        return toReplyUser;
    }

    public void setToReplyUser(UserEntity toReplyUser) {
        this.toReplyUser = toReplyUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
