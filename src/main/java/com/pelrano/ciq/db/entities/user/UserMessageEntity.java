/*
 * Holds one user message as a plain mutable record: three constructors fill none, one or all of
 * the fields, and getter/setter pairs read and replace each field without any checks or
 * conversion. The numeric fields are boxed Integer and Long values, so any of them may be null
 * when never set, and callers must unbox them with care. Accessor names keep the underscores of
 * the field names, such as getMessage_id and setDirection_type.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 消息实体类
 */
public class UserMessageEntity {
    /**
     * Nothing here checks that the id is unique or non-null; it is stored exactly as passed in.
     */
    private String message_id;      //消息id
    private String user_id;         //用户id
    private String title;         //消息标题
    private String content;       //消息内容
    private Integer type;       //消息类型
    private String extra_data;      //额外信息
    /**
     * Boxed Long, so getUpdate_time() may return null, and unboxing that into a long throws a
     * NullPointerException.
     */
    private Long update_time;       //消息更新的时间戳
    private String jid;
    private Integer jid_type;
    private Integer status;     //消息状态
    private Integer direction_type;     //消息方向

    public UserMessageEntity() {
    }

    /**
     * Sets only the id; the other ten fields stay null until a setter fills them.
     */
    public UserMessageEntity(String message_id) {
        this.message_id = message_id;
    }

    /**
     * Arguments follow the field declaration order; several neighbours share a type (title and
     * content, status and direction_type), so swapped arguments still compile.
     */
    public UserMessageEntity(String message_id, String user_id, String title, String content, Integer type, String extra_data, Long update_time, String jid, Integer jid_type, Integer status, Integer direction_type) {
        this.message_id = message_id;
        this.user_id = user_id;
        this.title = title;
        this.content = content;
        this.type = type;
        this.extra_data = extra_data;
        this.update_time = update_time;
        this.jid = jid;
        this.jid_type = jid_type;
        this.status = status;
        this.direction_type = direction_type;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getExtra_data() {
        return extra_data;
    }

    public void setExtra_data(String extra_data) {
        this.extra_data = extra_data;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public Integer getJid_type() {
        return jid_type;
    }

    public void setJid_type(Integer jid_type) {
        this.jid_type = jid_type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getDirection_type() {
        return direction_type;
    }

    public void setDirection_type(Integer direction_type) {
        this.direction_type = direction_type;
    }
}
