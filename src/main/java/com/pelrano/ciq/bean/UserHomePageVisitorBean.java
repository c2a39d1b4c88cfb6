/*
 * One visitor of a home page: user id, name and avatar.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 个人主页访客
 */
@Data
public class UserHomePageVisitorBean {

    private int userId;
    private String realName;
    private String avatar;
}
