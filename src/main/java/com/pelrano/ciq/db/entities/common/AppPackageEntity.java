/*
 * Holds an app package's name, version number and url string, with no logic beyond getters and
 * setters. All three fields are object types, so each stays null until set.
 */
package com.pelrano.ciq.db.entities.common;

/**
 * 应用包
 */
public class AppPackageEntity {

    private String packageName;
    /**
     * Integer rather than int, so an unknown version is null instead of 0.
     */
    private Integer version;
    private String url;

    public AppPackageEntity() {
    }

    /**
     * Sets only the name; version and url remain null.
     */
    public AppPackageEntity(String packageName) {
        this.packageName = packageName;
    }

    public AppPackageEntity(String packageName, Integer version, String url) {
        this.packageName = packageName;
        this.version = version;
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
