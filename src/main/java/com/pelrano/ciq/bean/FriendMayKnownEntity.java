/*
 * Suggested user with id, name, avatar and desc.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 可能认识的人
 */
@Data
public class FriendMayKnownEntity {

    private long userId;
    private String name;
    private String avatar;
    private String desc;
}
