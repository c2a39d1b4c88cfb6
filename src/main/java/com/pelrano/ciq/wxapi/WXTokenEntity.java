/*
 * Lombok's @Data generates accessors, equals, hashCode and toString for the three fields.
 */
package com.pelrano.ciq.wxapi;

import lombok.Data;

import java.io.Serializable;

/**
 * 微信授权结果
 */
@Data
public class WXTokenEntity implements Serializable {

    private String openid;
    private String unionid;
    private String nickName;
}
