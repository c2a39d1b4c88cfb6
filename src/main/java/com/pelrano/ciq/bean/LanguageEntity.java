/*
 * Language offered by the app: its name and code.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 应用支持的语言
 */
@Data
public class LanguageEntity {

    private String language;
    private String code;
}
