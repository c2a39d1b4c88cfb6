/*
 * Incoming friend request: sender, desp text, time and status.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 新的好友请求
 */
@Data
public class FriendNewFriendEntity {

    private Long uid;
    private String name;
    private String avatar;
    private String desp;
    private long time;
    private int status;
}
