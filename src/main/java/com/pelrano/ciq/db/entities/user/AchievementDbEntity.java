/*
 * Holds one achievement's data: id, name, type and its type name, dimension, thumb, condition, the
 * gold, point, diamond and experience values, update time, status, remark and sort order. It has
 * no logic, and every field is an object type, so any of them can be null. Code that unboxes a
 * field, such as comparing sortId values or adding up gold, must handle null first or it will
 * throw a NullPointerException.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 成就
 */
public class AchievementDbEntity {

    /**
     * Long, so an achievement whose id is not yet known can carry null.
     */
    private Long id;
    private String name;
    private Integer type;
    private Integer dimension;
    private String thumb;
    /**
     * Condition is the only value field held as a Long; the reward values next to it are Integer.
     */
    private Long condition;
    private Integer gold;
    private Integer point;
    private Integer diamond;
    private Integer experience;
    /**
     * Integer, unlike the Long update time of UserMessageEntity, so the two cannot be copied into
     * each other without a conversion.
     */
    private Integer updateTime;
    private Integer status;
    private String remark;
    private Integer sortId;
    private String typeName;

    public AchievementDbEntity() {
    }

    /**
     * Sets only the id and leaves the other fourteen fields null.
     */
    public AchievementDbEntity(Long id) {
        this.id = id;
    }

    /**
     * The fifteen arguments are positional and follow the field order; gold, point, diamond and
     * experience are adjacent Integer parameters, so swapping two of them still compiles but
     * stores the wrong values.
     */
    public AchievementDbEntity(Long id, String name, Integer type, Integer dimension, String thumb, Long condition, Integer gold, Integer point, Integer diamond, Integer experience, Integer updateTime, Integer status, String remark, Integer sortId, String typeName) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.dimension = dimension;
        this.thumb = thumb;
        this.condition = condition;
        this.gold = gold;
        this.point = point;
        this.diamond = diamond;
        this.experience = experience;
        this.updateTime = updateTime;
        this.status = status;
        this.remark = remark;
        this.sortId = sortId;
        this.typeName = typeName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Integer getDimension() {
        return dimension;
    }

    public void setDimension(Integer dimension) {
        this.dimension = dimension;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public Long getCondition() {
        return condition;
    }

    public void setCondition(Long condition) {
        this.condition = condition;
    }

    public Integer getGold() {
        return gold;
    }

    public void setGold(Integer gold) {
        this.gold = gold;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public Integer getDiamond() {
        return diamond;
    }

    public void setDiamond(Integer diamond) {
        this.diamond = diamond;
    }

    public Integer getExperience() {
        return experience;
    }

    public void setExperience(Integer experience) {
        this.experience = experience;
    }

    public Integer getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Integer updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getSortId() {
        return sortId;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
