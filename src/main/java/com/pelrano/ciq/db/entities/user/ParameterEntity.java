/*
 * Holds one String key and a String value in a mutable bean. The single-argument constructor sets
 * only the key, and both fields accept null without checks.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 参数
 */
public class ParameterEntity {

    private String key;
    private String value;

    public ParameterEntity() {
    }

    public ParameterEntity(String key) {
        this.key = key;
    }

    public ParameterEntity(String key, String value) {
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
