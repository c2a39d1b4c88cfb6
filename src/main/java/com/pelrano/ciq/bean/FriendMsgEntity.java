/*
 * Friend message with sender, text, time and a status code.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 好友消息
 */
@Data
public class FriendMsgEntity {

    private String msgId;
    private long uid;
    private String name;
    private String avatar;
    private String msg;
    private long time;
    private int status;
}
