/*
 * Entry of a course category menu: a node with id, name, checked state and child categories of the
 * same type, so a first-level entry holds its second-level ones.
 */
package com.pelrano.ciq.bean.courseV2;

import java.util.ArrayList;

/**
 * 课程分类菜单项, 一级分类下挂二级分类
 */
public class CourseCategoryEntity {

    private String id;
    private String name;
    private boolean isChecked;
    /**
     * Starts empty, so callers can iterate without a null check. getSubCategoryList hands out this
     * same list.
     */
    private ArrayList<CourseCategoryEntity> subCategoryList = new ArrayList<CourseCategoryEntity>();

    public CourseCategoryEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public CourseCategoryEntity(String id, String name, boolean isChecked) {
        this(id, name);
        this.isChecked = isChecked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public ArrayList<CourseCategoryEntity> getSubCategoryList() {
        return subCategoryList;
    }

    /** 添加一个二级分类 */
    public void setSubCategoryList(CourseCategoryEntity subCategory) {
        // This setter appends: calling it twice with the same category adds it twice.
        subCategoryList.add(subCategory);
    }
}
