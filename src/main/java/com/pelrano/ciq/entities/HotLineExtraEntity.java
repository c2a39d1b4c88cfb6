/*
 * Adds an int count to HotLineEntity; Lombok's generated equality also compares the inherited
 * fields.
 */
package com.pelrano.ciq.entities;

import com.pelrano.ciq.db.entities.user.HotLineEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 简讯及其未读数
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class HotLineExtraEntity extends HotLineEntity {

    private int num;
}
