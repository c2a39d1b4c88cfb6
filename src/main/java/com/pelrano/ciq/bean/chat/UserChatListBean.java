/*
 * One row of the conversation list: chat id and type, a user's id, name and avatar, a message
 * text, update time and message count.
 */
package com.pelrano.ciq.bean.chat;

import lombok.Data;

/**
 * 会话列表项
 */
@Data
public class UserChatListBean {

    private int chatId;
    private int chatType;
    private int userId;
    private String username;
    private String avatar;
    private String message;
    private long updateTime;
    private int messageCount;
}
