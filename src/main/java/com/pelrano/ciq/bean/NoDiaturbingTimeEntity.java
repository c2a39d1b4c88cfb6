/*
 * A do-not-disturb time as hour, minute and ifDay.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 免打扰时间
 */
@Data
public class NoDiaturbingTimeEntity {

    private int hour;
    private int minute;
    private boolean ifDay;
}
