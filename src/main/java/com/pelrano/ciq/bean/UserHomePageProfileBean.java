/*
 * Holds a user's basic profile for the personal home page: name, avatar, gender, level, golds,
 * birthday, location and friend flag.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 个人主页: 用户基本信息
 */
@Data
public class UserHomePageProfileBean {

    private int userId;
    private String realName;
    private String avatar;
    private String homeBj;
    private int gender;
    private String level;
    private int golds;
    private String birthday;
    private String province;
    private String city;
    private int isFriend;

    /**
     * Gives the int gold count as text for callers that need a String; for example, 120 becomes
     * "120".
     */
    public String getGoldsStr() {
        return String.valueOf(golds);
    }

}
