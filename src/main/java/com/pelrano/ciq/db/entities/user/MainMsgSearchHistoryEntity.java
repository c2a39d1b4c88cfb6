/*
 * Holds one search keyword and the time it was searched. Both are boxed or reference types, so
 * either can be null.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 搜索历史记录
 */
public class MainMsgSearchHistoryEntity {

	private String searchKey;//搜索关键词
	/**
	 * Boxed Long; null when built with the keyword-only constructor.
	 */
	private Long searchTime;//搜索时间

	public MainMsgSearchHistoryEntity() {
	}

	public MainMsgSearchHistoryEntity(String searchKey) {
		this.searchKey = searchKey;
	}

	public MainMsgSearchHistoryEntity(String searchKey, Long searchTime) {
		this.searchKey = searchKey;
		this.searchTime = searchTime;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public Long getSearchTime() {
		return searchTime;
	}

	public void setSearchTime(Long searchTime) {
		this.searchTime = searchTime;
	}

}
