/*
 * Function menu entry: image name or URL, key, type, url.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 功能菜单
 */
@Data
public class FuncBean {

    private String imgName;
    private String imgUrl;
    private String key;
    private String name;
    private Integer type;
    private String url;
}
