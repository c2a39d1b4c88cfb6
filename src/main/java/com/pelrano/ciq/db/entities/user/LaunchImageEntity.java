/*
 * Holds one launch image row in a mutable bean: a url plus delayTime, sortId and dataId. All are
 * boxed or String, so any of them may be null.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 启动页图片
 */
public class LaunchImageEntity {

    private Long id;
    private String url;
    private Integer delayTime;
    private Integer sortId;
    /**
     * Boxed Long, so a row built with the single-argument constructor has a null dataId until
     * setDataId is called.
     */
    private Long dataId;

    public LaunchImageEntity() {
    }

    public LaunchImageEntity(Long id) {
        this.id = id;
    }

    /**
     * Stores all five arguments in field order without checks, so a null url or sortId passes
     * through unchanged.
     */
    public LaunchImageEntity(Long id, String url, Integer delayTime, Integer sortId, Long dataId) {
        this.id = id;
        this.url = url;
        this.delayTime = delayTime;
        this.sortId = sortId;
        this.dataId = dataId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(Integer delayTime) {
        this.delayTime = delayTime;
    }

    public Integer getSortId() {
        return sortId;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

}
