/*
 * Plain data holder for a map: the topic it belongs to, the map id, name and thumbnail, total and
 * user star counts, sort order, and two int flags. It is not Parcelable, unlike the gate classes,
 * so it can't be put into an Intent or Bundle as is.
 */
package com.pelrano.ciq.bean;

public class AdvanceMapEntity {

    // 所属专题ID
    public int topicId;

    public int mapId;
    public String name;
    public String thumb;
    /**
     * totalStars and userStars are independent ints, and nothing here ties one to the other.
     */
    public int totalStars;
    public int userStars;
    public int sortId;
    /**
     * Kept as an int rather than a boolean, with a plain getter and setter.
     */
    public int enableCert;
    public int isRecommend;

    /**
     * The getter and setter only read and write the public field, which callers can also reach
     * directly.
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

    public int getUserStars() {
        return userStars;
    }

    public void setUserStars(int userStars) {
        this.userStars = userStars;
    }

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
