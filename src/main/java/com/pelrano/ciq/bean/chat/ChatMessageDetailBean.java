/*
 * Content of one chat message. Type, texts, image, link, file name, width, height and size are all
 * kept as strings.
 */
package com.pelrano.ciq.bean.chat;

import lombok.Data;

/**
 * 聊天消息内容
 */
@Data
public class ChatMessageDetailBean {

    private String type;
    private String title;
    private String content;
    private String image;
    private String url;
    private String fileName;
    private String width;
    private String height;
    private String size;
}
