/*
 * Lombok @Data generates accessors, equals, hashCode and toString for both fields.
 */
package com.pelrano.ciq.sdk.qqapi;

import lombok.Data;

/**
 * QQ 授权结果
 */
@Data
public class QQTokenEntity {

    private String openId;
    private String accessToken;
}
