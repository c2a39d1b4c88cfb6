/*
 * Holds the values of one favourited course set in a mutable bean with eight boxed or String
 * fields. Values are set through the full constructor or the setters and come back unchanged from
 * the getters, with no validation, copying or derived values.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 收藏的课程集
 */
public class FavoriteCourseSetEntity {

    /**
     * Boxed Long, so an instance from the no-argument constructor has a null id rather than 0. The
     * single-argument constructor sets only this field and leaves the other seven null.
     */
    private Long id;
    private String title;
    private String thumb;
    private String category;
    private String description;
    /**
     * sortId, status and updateTime are boxed too, so null means unset and any caller that unboxes
     * them must check for null first.
     */
    private Integer sortId;
    private Integer status;
    private Long updateTime;

    public FavoriteCourseSetEntity() {
    }

    public FavoriteCourseSetEntity(Long id) {
        this.id = id;
    }

    /**
     * Assigns every argument in declaration order with no checks, and nulls are stored as given.
     */
    public FavoriteCourseSetEntity(Long id, String title, String thumb, String category, String description, Integer sortId, Integer status, Long updateTime) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.category = category;
        this.description = description;
        this.sortId = sortId;
        this.status = status;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSortId() {
        return sortId;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

}
