/*
 * Holds one message row in a mutable bean keyed by a String msgId. It has String fields for
 * category, tplType, icon, title, desc, content, moduleType and params, and boxed Integer status
 * and time. Each constructor and setter stores its argument as given, and no field is parsed,
 * checked or derived from another.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 新消息
 */
public class NewMsgEntity {

    /**
     * String key that is null after the no-argument constructor; the single-argument constructor
     * sets it and nothing else.
     */
    private String msgId;
    private String category;
    private String tplType;
    private Integer status;
    /**
     * Integer, so time holds at most 2,147,483,647 and is null when unset. Callers unboxing it
     * must check for null first.
     */
    private Integer time;
    private String icon;
    private String title;
    private String desc;
    private String content;
    private String moduleType;
    /**
     * params is kept as one opaque String, and nothing in this class splits or decodes it.
     */
    private String params;

    public NewMsgEntity() {
    }

    public NewMsgEntity(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Takes eleven arguments in field order. Swapping two of the many adjacent String parameters
     * still compiles, so keep this order when editing callers.
     */
    public NewMsgEntity(String msgId, String category, String tplType, Integer status, Integer time, String icon, String title, String desc, String content, String moduleType, String params) {
        this.msgId = msgId;
        this.category = category;
        this.tplType = tplType;
        this.status = status;
        this.time = time;
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.content = content;
        this.moduleType = moduleType;
        this.params = params;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTplType() {
        return tplType;
    }

    public void setTplType(String tplType) {
        this.tplType = tplType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

}
