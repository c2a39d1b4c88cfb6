/*
 * Holds one company parameter as a string key and string value, with no logic; either can be null.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 公司参数
 */
public class CompanyParametersEntity {

    private String key;
    private String value;

    public CompanyParametersEntity() {
    }

    /**
     * Sets only the key and leaves the value null until setValue is called.
     */
    public CompanyParametersEntity(String key) {
        this.key = key;
    }

    public CompanyParametersEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
