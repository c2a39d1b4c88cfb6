/*
 * Holds one bulletin's id, URL and two flags, allowClose and noPopup, as plain fields with getters
 * and setters.
 */
package com.pelrano.ciq.entities;

public class BulletinEntity {
    private int id;
    /**
     * Both booleans default to false on a new instance until their setters are called.
     */
    private boolean allowClose;
    private String url;
    private boolean noPopup;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isAllowClose() {
        return allowClose;
    }

    public void setAllowClose(boolean allowClose) {
        this.allowClose = allowClose;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isNoPopup() {
        return noPopup;
    }

    public void setNoPopup(boolean noPopup) {
        this.noPopup = noPopup;
    }
}
