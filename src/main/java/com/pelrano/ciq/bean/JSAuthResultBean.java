/*
 * Result of a JS authorisation: status, message and signature.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * JS 授权结果
 */
@Data
public class JSAuthResultBean {

    private Integer status;
    private String message;
    private String signature;
}
