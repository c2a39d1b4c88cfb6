/*
 * Adds a checked flag, false by default, to FriendListEntity; Lombok's equality includes the
 * inherited fields.
 */
package com.pelrano.ciq.sdk.im.entity;

import com.pelrano.ciq.bean.FriendListEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 可勾选的好友
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SelectFriendEntity extends FriendListEntity {

    private Boolean checked = false;
}
