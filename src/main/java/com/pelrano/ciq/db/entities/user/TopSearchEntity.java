/*
 * Holds one search entry in a mutable bean: a boxed id, a title and a boxed sortId, any of which
 * may be null.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 热门搜索
 */
public class TopSearchEntity {

    private Long id;
    private String title;
    private Integer sortId;

    public TopSearchEntity() {
    }

    public TopSearchEntity(Long id) {
        this.id = id;
    }

    /**
     * Stores all three values as given. Any code that sorts on sortId must handle a null value.
     */
    public TopSearchEntity(Long id, String title, Integer sortId) {
        this.id = id;
        this.title = title;
        this.sortId = sortId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getSortId() {
        return sortId;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

}
