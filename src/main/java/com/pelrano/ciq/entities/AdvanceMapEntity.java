/*
 * Plain holder for one game map's display and progress data, with getters and setters and no
 * logic. Flags such as isRecommend and enableCert are ints rather than booleans, and the shown
 * code gives no meaning to their values.
 */
package com.pelrano.ciq.entities;

public class AdvanceMapEntity {
    // 是否推荐
    private int isRecommend;

    // 游戏场景id
    private int mapId;

    // 游戏场景名称
    private String name;

    // 游戏关卡缩略图
    private String thumb;

    // 星星总数
    private int totalStars;

    // 当前用户所获取的星星数量
    private int userStars;

    // 排序id
    private int sortId;

    // 是否允许出证书
    private int enableCert;

    // 专题的id
    private int topicId;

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
     * Stored separately from totalStars; nothing here relates the two values.
     */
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

    /**
     * Links the map to a topic only by number; no lookup happens here.
     */
    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }
}
