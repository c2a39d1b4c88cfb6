/*
 * Function-page banner: image, key, type, target url and JSON params.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

import org.json.JSONObject;

/**
 * 功能页横幅
 */
@Data
public class FuncBannerBean {

    private String imgUrl;
    private String key;
    private String name;
    private Integer type;
    private String url;
    private JSONObject params;
}
