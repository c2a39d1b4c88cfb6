/*
 * Groups a list of menu items under one category name. Both fields are public and stay null until
 * they are set.
 */
package com.pelrano.ciq.bean;

import java.util.ArrayList;

public class FuncCategoryBean {

    // 分类名称
    public String categoryName;
    // 菜单列表
    public ArrayList<FuncBean> menus;


    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<FuncBean> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<FuncBean> menus) {
        this.menus = menus;
    }

}
