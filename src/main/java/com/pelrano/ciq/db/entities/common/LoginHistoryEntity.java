/*
 * Holds one login history entry: the account, the login time and the avatar. Plain getters and
 * setters; nothing here checks or persists the values.
 */
package com.pelrano.ciq.db.entities.common;

/**
 * 登录历史记录
 */
public class LoginHistoryEntity {

	private String userAccount;//账号
	/**
	 * Boxed Long, so null means no login time has been set.
	 */
	private Long loginTime;//登录时间
	private String avatar;//头像

	public LoginHistoryEntity() {
	}

	/**
	 * Only the account is set; the time and avatar stay null.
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
