/*
 * Pairs a String key with a String value in a mutable bean. Both may be null, and the
 * single-argument constructor sets only the key, leaving value null.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 键值常量
 */
public class KVConstEntity {

    private String key;
    private String value;

    public KVConstEntity() {
    }

    public KVConstEntity(String key) {
        this.key = key;
    }

    public KVConstEntity(String key, String value) {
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
