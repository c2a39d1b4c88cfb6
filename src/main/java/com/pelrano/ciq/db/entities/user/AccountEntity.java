package com.pelrano.ciq.db.entities.user;

/**
 * 绑定的账户
 */
public class AccountEntity {

    private String key;
    private Integer type;
    private String nickName;
    private String avatar;
    private Integer bindTime;
    private Integer userId;

    // KEEP FIELDS - put your custom fields here
    /** 是否为当前登录的账户, 不存数据库 */
    private boolean activated;
    // KEEP FIELDS END

    public AccountEntity() {
    }

    public AccountEntity(String key) {
        this.key = key;
    }

    public AccountEntity(String key, Integer type, String nickName, String avatar, Integer bindTime, Integer userId) {
        this.key = key;
        this.type = type;
        this.nickName = nickName;
        this.avatar = avatar;
        this.bindTime = bindTime;
        this.userId = userId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getBindTime() {
        return bindTime;
    }

    public void setBindTime(Integer bindTime) {
        this.bindTime = bindTime;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public boolean getActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

}
