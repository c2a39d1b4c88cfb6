/*
 * Holds one menu row in a mutable bean. It has a primitive menuId key, String fields for name,
 * key, thumb, highLightThumb and url, boxed type, position and sortId, and a primitive
 * redPointNum. Values pass straight through the constructors and accessors with no validation or
 * derivation.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 菜单
 */
public class MenuEntity {

    /**
     * Primitive long, so a menu from the no-argument constructor has menuId 0 rather than null.
     * That 0 cannot be told apart from an id that was set to 0.
     */
    private long menuId;
    private String name;
    private Integer type;
    private String key;
    private String thumb;
    private String highLightThumb;
    private String url;
    private Integer position;
    private Integer sortId;
    /**
     * Primitive int, unlike the boxed fields above, so it is never null and starts at 0 in the two
     * shorter constructors.
     */
    private int redPointNum;

    public MenuEntity() {
    }

    public MenuEntity(long menuId) {
        this.menuId = menuId;
    }

    /**
     * Takes all ten values in field order. The two primitives cannot receive null, while the rest
     * are stored as given.
     */
    public MenuEntity(long menuId, String name, Integer type, String key, String thumb, String highLightThumb, String url, Integer position, Integer sortId, int redPointNum) {
        this.menuId = menuId;
        this.name = name;
        this.type = type;
        this.key = key;
        this.thumb = thumb;
        this.highLightThumb = highLightThumb;
        this.url = url;
        this.position = position;
        this.sortId = sortId;
        this.redPointNum = redPointNum;
    }

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getHighLightThumb() {
        return highLightThumb;
    }

    public void setHighLightThumb(String highLightThumb) {
        this.highLightThumb = highLightThumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getSortId() {
        return sortId;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public int getRedPointNum() {
        return redPointNum;
    }

    public void setRedPointNum(int redPointNum) {
        this.redPointNum = redPointNum;
    }

}
