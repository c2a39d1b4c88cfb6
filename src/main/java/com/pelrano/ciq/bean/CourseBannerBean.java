/*
 * Data for one course banner: an image string and a CourseBannerLinkBean holding its link options.
 */
package com.pelrano.ciq.bean;

public class CourseBannerBean {

    /** 图片 */
    public String image;
    
    /**
     * May stay null if it is never set, and the getter returns it as is.
     */
    public CourseBannerLinkBean linkOption;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public CourseBannerLinkBean getLinkOption() {
        return linkOption;
    }

    public void setLinkOption(CourseBannerLinkBean linkOption) {
        this.linkOption = linkOption;
    }
}
