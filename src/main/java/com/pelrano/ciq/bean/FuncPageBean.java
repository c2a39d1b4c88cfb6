/*
 * Describes a function page as category groups of menus plus a list of banner entries. Each is a
 * mutable public list with a getter and setter.
 */
package com.pelrano.ciq.bean;

import java.util.ArrayList;

public class FuncPageBean {

    // 按分类存储的功能列表
    public ArrayList<FuncCategoryBean> categories;
    // 页面的引导页数据
    public ArrayList<FuncBannerBean> banners;

    public ArrayList<FuncCategoryBean> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<FuncCategoryBean> categories) {
        this.categories = categories;
    }

    public ArrayList<FuncBannerBean> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<FuncBannerBean> banners) {
        this.banners = banners;
    }

}
