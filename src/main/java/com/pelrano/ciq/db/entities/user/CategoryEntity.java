/*
 * Holds one course category: id, name, parent id, sort order, label, color, status, the isPk flag
 * and category type. It has no logic. The id is a primitive long and defaults to 0, while every
 * other field is an object type that can be null.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 课程分类
 */
public class CategoryEntity {

    /**
     * Primitive long, so an unset id is 0 rather than null, unlike parentId.
     */
    private long categoryId;
    private String name;
    /**
     * Long, so a category can have no parent id (null); a 0 here is a value, not an absent one.
     */
    private Long parentId;
    private Integer sortId;
    private Integer label;
    private String color;
    private Integer status;
    /**
     * Held as an Integer rather than a boolean, so it can be null as well as carry a number.
     */
    private Integer isPk;
    private Integer categoryType;

    public CategoryEntity() {
    }

    /**
     * Sets only the id; every other field stays null.
     */
    public CategoryEntity(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * The Integer parameters sortId, label, status, isPk and categoryType are positional, so
     * swapping any two still compiles but assigns the wrong fields.
     */
    public CategoryEntity(long categoryId, String name, Long parentId, Integer sortId, Integer label, String color, Integer status, Integer isPk, Integer categoryType) {
        this.categoryId = categoryId;
        this.name = name;
        this.parentId = parentId;
        this.sortId = sortId;
        this.label = label;
        this.color = color;
        this.status = status;
        this.isPk = isPk;
        this.categoryType = categoryType;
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

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Integer getSortId() {
        return sortId;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public Integer getLabel() {
        return label;
    }

    public void setLabel(Integer label) {
        this.label = label;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIsPk() {
        return isPk;
    }

    public void setIsPk(Integer isPk) {
        this.isPk = isPk;
    }

    public Integer getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(Integer categoryType) {
        this.categoryType = categoryType;
    }

}
