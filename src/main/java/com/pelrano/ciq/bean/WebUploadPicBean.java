/*
 * Holds the URL of a picture uploaded from a web page. toJson serializes it with Gson, which omits
 * a null imgUrl and gives {}.
 */
package com.pelrano.ciq.bean;

import com.google.gson.Gson;

import lombok.Data;

/**
 * 网页上传图片的结果
 */
@Data
public class WebUploadPicBean {

    private String imgUrl;

    public String toJson() {
        return new Gson().toJson(this);
    }

}
