/*
 * Records a category by its primitive categoryId, together with a name and a boxed playTime, in a
 * mutable bean without validation.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * PK玩过的分类
 */
public class PKPlayedCategoryEntity {

    /**
     * Primitive, so it defaults to 0. playTime is boxed and, like name, stays null until it is set
     * or passed to the three-argument constructor.
     */
    private long categoryId;
    private String name;
    private Long playTime;

    public PKPlayedCategoryEntity() {
    }

    public PKPlayedCategoryEntity(long categoryId) {
        this.categoryId = categoryId;
    }

    public PKPlayedCategoryEntity(long categoryId, String name, Long playTime) {
        this.categoryId = categoryId;
        this.name = name;
        this.playTime = playTime;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(Long playTime) {
        this.playTime = playTime;
    }

}
