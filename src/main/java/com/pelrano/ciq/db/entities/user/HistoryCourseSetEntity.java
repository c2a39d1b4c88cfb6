/*
 * Holds a viewed course set in a mutable bean of six boxed or String fields. They are read and
 * written through matching getters and setters with no checks or derived values.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 浏览过的课程集
 */
public class HistoryCourseSetEntity {

    private Long id;
    private String title;
    private String thumb;
    private String category;
    private String description;
    /**
     * Boxed Long, so null marks an entry whose readTime was never set. Unboxing it for a
     * comparison or sort would throw NullPointerException.
     */
    private Long readTime;

    public HistoryCourseSetEntity() {
    }

    /**
     * Sets only id, leaving title, thumb, category, description and readTime null until their
     * setters are called.
     */
    public HistoryCourseSetEntity(Long id) {
        this.id = id;
    }

    public HistoryCourseSetEntity(Long id, String title, String thumb, String category, String description, Long readTime) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.category = category;
        this.description = description;
        this.readTime = readTime;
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getReadTime() {
        return readTime;
    }

    public void setReadTime(Long readTime) {
        this.readTime = readTime;
    }

}
