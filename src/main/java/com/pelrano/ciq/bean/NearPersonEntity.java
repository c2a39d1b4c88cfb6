/*
 * Nearby user: id, name, avatar, distance text and gender code.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 附近的人
 */
@Data
public class NearPersonEntity {

    private int userId;
    private String name;
    private String avatar;
    private String distance;
    private int gender;
}
