/*
 * Holds the data of one bound account: key, type, nickname, avatar, bind time and user id, plus
 * the activated flag. The int fields default to 0 when the no-argument or key-only constructor is
 * used, so a 0 cannot be told apart from a value that was never set. The KEEP FIELDS markers
 * enclose hand-added members.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 绑定的账户
 */
public class AccountEntity {

    private String key;
    private int type;
    private String nickName;
    private String avatar;
    private int bindTime;
    private int userId;

    // KEEP FIELDS - put your custom fields here
    /** 是否为当前登录的账户, 不存数据库 */
    private boolean activated;
    // KEEP FIELDS END

    public AccountEntity() {
    }

    /**
     * Sets only the key; the other strings stay null, the ints 0 and activated false.
     */
    public AccountEntity(String key) {
        this.key = key;
    }

    /**
     * Takes no activated argument, so the flag stays false until setActivated is called.
     */
    public AccountEntity(String key, int type, String nickName, String avatar, int bindTime, int userId) {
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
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

    public int getBindTime() {
        return bindTime;
    }

    public void setBindTime(int bindTime) {
        this.bindTime = bindTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean getActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

}
