/*
 * One friend chat message: id, sender, text and time.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 好友聊天消息
 */
@Data
public class FriendChatEntity {

    private String msgId;
    private long uid;
    private String name;
    private String avatar;
    private String msg;
    private long time;
}
