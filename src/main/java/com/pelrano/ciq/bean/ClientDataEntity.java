/*
 * Holds the device model, screen resolution, network type and software version; Lombok generates
 * the accessors.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 客户端信息
 */
@Data
public class ClientDataEntity {

    private String buildModel;
    private String resolution;
    private String networkType;
    private String versionSoftware;
}
