/*
 * Holds one search result row: an int type tag and an untyped data payload, read by callers as the
 * tag requires.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 搜索列表项
 */
@Data
public class SearchItemEntity {

    private int type;
    private Object data;
}
