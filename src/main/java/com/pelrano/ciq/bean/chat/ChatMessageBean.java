/*
 * One chat message: sender, creation time, display time and its content object. getDetailBean is a
 * second getter that returns that same content.
 */
package com.pelrano.ciq.bean.chat;

import lombok.Data;

/**
 * 聊天消息
 */
@Data
public class ChatMessageBean {

    private int chatDetailId;
    private int userId;
    private String username;
    private String avatar;
    private long createTime;
    private String showTime;
    private ChatMessageDetailBean message;

    public ChatMessageDetailBean getDetailBean() {
        return message;
    }

}
