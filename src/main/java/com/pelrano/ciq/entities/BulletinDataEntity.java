/*
 * Groups a list of bulletins with a display style and a list URL, with no logic beyond getters and
 * setters.
 */
package com.pelrano.ciq.entities;

import java.util.ArrayList;

public class BulletinDataEntity {
    private String listUrl;

    private int displayStyle; // 公告显示方式

    /**
     * Has no initializer, so getBulletinEntities returns null until setBulletinEntities is called.
     * The setter keeps the given list rather than copying it.
     */
    private ArrayList<BulletinEntity> bulletinEntities;

    public int getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
    }

    public String getListUrl() {
        return listUrl;
    }

    public void setListUrl(String listUrl) {
        this.listUrl = listUrl;
    }

    public ArrayList<BulletinEntity> getBulletinEntities() {
        return bulletinEntities;
    }

    public void setBulletinEntities(ArrayList<BulletinEntity> bulletinEntities) {
        this.bulletinEntities = bulletinEntities;
    }
}
