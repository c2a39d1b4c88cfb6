/*
 * Home-page notice: type, close and always-show flags, menu, link with title, message, JSON data
 * and the netErrorNotice flag.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

import org.json.JSONObject;

/**
 * 首页顶部通知
 */
@Data
public class NoticeEntity {

    private Integer id;
    private Integer type;
    private boolean showClose;
    private boolean showAlways;
    private String menu;
    private String url;
    private String urlTitle;
    private String message;
    private JSONObject data;
    private boolean netErrorNotice;
}
