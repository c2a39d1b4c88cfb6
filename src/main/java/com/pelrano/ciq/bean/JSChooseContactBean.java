/*
 * Contact picked for JS: id, name, avatar.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * JS 选择的联系人
 */
@Data
public class JSChooseContactBean {

    private int id;
    private String name;
    private String avatar;
}
