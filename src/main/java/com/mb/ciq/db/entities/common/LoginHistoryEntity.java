/*
 * Plain holder for one login history record: an account, a boxed login time and an avatar string,
 * all set through constructors or setters.
 */
package com.mb.ciq.db.entities.common;

public class LoginHistoryEntity {
    private String userAccount;
    private Long loginTime;
    private String avatar;

    public LoginHistoryEntity() {
    }


    /**
     * loginTime and avatar stay null here, so readers of getLoginTime must allow a null Long.
     */
    public LoginHistoryEntity(String userAccount) {
        this.userAccount = userAccount;
    }

    public LoginHistoryEntity(String userAccount, Long loginTime, String avatar) {
        this.userAccount = userAccount;
        this.loginTime = loginTime;
        this.avatar = avatar;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public Long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Long loginTime) {
        this.loginTime = loginTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
