/*
 * Holds one search keyword and its time. SearchHistoryDaoHelper uses the keyword as the key and
 * sorts by the time.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 搜索历史记录
 */
public class SearchHistoryEntity {

	private String searchKey;//搜索关键词
	private Long searchTime;//搜索时间

	public SearchHistoryEntity() {
	}

	/**
	 * Only the keyword is set; searchTime stays null.
	 */
	public SearchHistoryEntity(String searchKey) {
		this.searchKey = searchKey;
	}

	public SearchHistoryEntity(String searchKey, Long searchTime) {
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
