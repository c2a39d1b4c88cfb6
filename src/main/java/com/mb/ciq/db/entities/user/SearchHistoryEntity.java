/*
 * Plain holder for one search history record: the searched key and a boxed search time.
 */
package com.mb.ciq.db.entities.user;

public class SearchHistoryEntity {
    private String searchKey;
    /**
     * Boxed Long, so it is null when only the key constructor is used.
     */
    private Long searchTime;

    public SearchHistoryEntity() {
    }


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
