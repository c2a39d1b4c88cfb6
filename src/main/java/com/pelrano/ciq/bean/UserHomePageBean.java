/*
 * Groups the data for a user's home page: a profile, a list of albums and a list of recent
 * visitors, each reached through plain getters and setters. All three fields start null, and
 * nothing here creates the lists, so each getter returns null until its setter is called.
 */
package com.pelrano.ciq.bean;

import java.util.ArrayList;

/**
 * 用户首页细信息
 */
public class UserHomePageBean {

    public UserHomePageProfileBean profile; // 用户基本信息

    public ArrayList<UserHomePageAlbumBean> albums;

    public ArrayList<UserHomePageVisitorBean> recentVisitors; // 新访客，观察者

    public UserHomePageProfileBean getProfile() {
        return profile;
    }

    public void setProfile(UserHomePageProfileBean profile) {
        this.profile = profile;
    }

    public ArrayList<UserHomePageAlbumBean> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<UserHomePageAlbumBean> albums) {
        this.albums = albums;
    }

    public ArrayList<UserHomePageVisitorBean> getRecentVisitors() {
        return recentVisitors;
    }

    public void setRecentVisitors(ArrayList<UserHomePageVisitorBean> recentVisitors) {
        this.recentVisitors = recentVisitors;
    }

}
