/*
 * New-message header: icon, id, title, status, time and tplType.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 新消息头
 */
@Data
public class NewMsgHeaderBean {

    private String icon;
    private String msgId;
    private String title;
    private Integer status;
    private Integer time;
    private String tplType;
}
