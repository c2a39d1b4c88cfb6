/*
 * Holds one hotline entry: its id, name, icon URL, sort id, owning user id, status and summary.
 * Every field is a String, including the id, sort id and user id. The class only stores values and
 * has no persistence logic.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * Hot info
 *
 */
public class HotLineEntity {

    private String hotline_id; // Hot info id
    private String hotline_name; // Hot name of the information
    private String icon_url; // Hot information icon address
    /**
     * A String, so any ordering on it is textual: "10" sorts before "9".
     */
    private String sort_id;
    private String user_id;
    private String status; // Hot information status
    private String summary; // Hot information summary

    public HotLineEntity() {
    }

    /**
     * Only the id is set; every other field stays null until its setter is called.
     */
    public HotLineEntity(String hotline_id) {
        this.hotline_id = hotline_id;
    }

    /**
     * Takes the values in the same order as the fields are declared.
     */
    public HotLineEntity(String hotline_id, String hotline_name, String icon_url,
            String sort_id, String user_id, String status, String summary) {
        this.hotline_id = hotline_id;
        this.hotline_name = hotline_name;
        this.icon_url = icon_url;
        this.sort_id = sort_id;
        this.user_id = user_id;
        this.status = status;
        this.summary = summary;
    }

    public String getHotline_id() {
        return this.hotline_id;
    }

    public void setHotline_id(String hotline_id) {
        this.hotline_id = hotline_id;
    }

    public String getHotline_name() {
        return this.hotline_name;
    }

    public void setHotline_name(String hotline_name) {
        this.hotline_name = hotline_name;
    }

    public String getIcon_url() {
        return this.icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getSort_id() {
        return this.sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

}
