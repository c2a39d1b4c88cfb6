/*
 * Friend list row with id, name, avatar and sortL.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 好友列表项
 */
@Data
public class FriendListEntity {

    private Long userId;
    private String name;
    private String avatar;
    private String sortL;
}
