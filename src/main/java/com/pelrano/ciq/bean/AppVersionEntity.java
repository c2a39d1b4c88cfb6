/*
 * Holds a version's code, name, force-upgrade flag, message and URL; Lombok generates the
 * accessors.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 应用版本
 */
@Data
public class AppVersionEntity {

    private Integer versionCode;
    private String versionName;
    private boolean forceUpgrade;
    private String message;
    private String url;
}
