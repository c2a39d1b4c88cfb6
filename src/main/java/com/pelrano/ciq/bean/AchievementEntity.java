/*
 * Achievement record built from an AchievementDbEntity, with a done flag added. The constructor
 * copies each database field through its setter, so later changes to the source entity don't
 * affect this object's primitive fields.
 */
package com.pelrano.ciq.bean;

import com.pelrano.ciq.db.entities.user.AchievementDbEntity;

public class AchievementEntity extends AchievementDbEntity {

    /** 是否已完成 */
    public boolean done;

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public AchievementEntity(AchievementDbEntity entity) {
        dbToEntity(entity);
    }

    /**
     * Copies field by field. A field added to AchievementDbEntity is only carried over if a line
     * is added here.
     */
    public void dbToEntity(AchievementDbEntity entity) {

        this.setCondition(entity.getCondition());
        this.setId(entity.getId());
        this.setName(entity.getName());
        this.setType(entity.getType());
        this.setDimension(entity.getDimension());
        this.setThumb(entity.getThumb());
        this.setCondition(entity.getCondition());
        this.setGold(entity.getGold());
        this.setPoint(entity.getPoint());
        this.setDiamond(entity.getDiamond());
        this.setExperience(entity.getExperience());
        this.setUpdateTime(entity.getUpdateTime());
        this.setStatus(entity.getStatus());
        this.setRemark(entity.getRemark());
        this.setSortId(entity.getSortId());
        this.setTypeName(entity.getTypeName());

    }
}
