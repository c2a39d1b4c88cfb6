/*
 * Message-centre item: image, title, content, status, action and update time.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 消息中心消息
 */
@Data
public class MessageEntity {

    private String img;
    private String title;
    private String content;
    private int status;
    private String action;
    private long updateTime;
}
