/*
 * Plain holder for one map as listed to the user: its id, name, thumbnail, star totals, sort
 * position, recommendation and certification flags, and topic id. It has only getters and setters
 * and, unlike the gate entities, no Parcelable support.
 */
package com.mb.ciq.entities;

public class AdvanceMapEntity {

    /**
     * 是否推荐
     */
    private int isRecommend;
    /**
     * 地图ID
     */
    private int mapId;
    /**
     * 地图名称
     */
    private String name;
    /**
     * 地图略图
     */
    private String thumb;
    /**
     * 总星数
     */
    private int totalStars;
    /**
     * 已有星星
     */
    private int userStars;
    /**
     * 顺序号，用来排序
     */
    private int sortId;
    /**
     * 是否支持认证
     */
    private int enableCert;
    /** 主题id
     */
    private int topicId;

    /**
     * isRecommend and enableCert are ints rather than booleans, so any numeric code the source
     * supplies passes through unchanged.
     */
    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getTotalStars() {
        return totalStars;
    }

    public void setTotalStars(int totalStars) {
        this.totalStars = totalStars;
    }

    /**
     * userStars and totalStars are set separately; nothing here keeps userStars at or below
     * totalStars.
     */
    public int getUserStars() {
        return userStars;
    }

    public void setUserStars(int userStars) {
        this.userStars = userStars;
    }

    /**
     * sortId is only stored; this class does no sorting itself.
     */
    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public int getEnableCert() {
        return enableCert;
    }

    public void setEnableCert(int enableCert) {
        this.enableCert = enableCert;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }
}
