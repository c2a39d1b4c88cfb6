/*
 * Holds an announcement's id, title and action; Lombok generates the accessors.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 公告
 */
@Data
public class AnnouncementBean {

    private String id;
    private String title;
    private NewMsgActionBean action;
}
