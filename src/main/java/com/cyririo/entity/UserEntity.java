package com.cyririo.entity;

import java.io.Serializable;

/**
 * A comment author or reply target: id, display name and avatar URL.
 */
public class UserEntity implements Serializable {
    private String id;
    private String name;
    private String avatar;

    public UserEntity(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
