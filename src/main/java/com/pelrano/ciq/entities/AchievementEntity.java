/*
 * Copies every field of an AchievementDbEntity into this subclass through the inherited setters.
 * It adds a done flag that the database entity lacks, so the flag starts false on each new
 * instance.
 */
package com.pelrano.ciq.entities;

import com.pelrano.ciq.db.entities.user.AchievementDbEntity;

public class AchievementEntity extends AchievementDbEntity {

    private boolean done;

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public AchievementEntity(AchievementDbEntity dbEntity) {
        dbToEntity(dbEntity);
    }

    /**
     * Can be called again to overwrite an existing instance with another database entity's values;
     * done is left unchanged.
     */
    public void dbToEntity(AchievementDbEntity dbEntity) {
        setCondition(dbEntity.getCondition());
        setId(dbEntity.getId());
        setName(dbEntity.getName());
        setType(dbEntity.getType());
        setDimension(dbEntity.getDimension());
        setThumb(dbEntity.getThumb());
        setCondition(dbEntity.getCondition());
        setGold(dbEntity.getGold());
        setPoint(dbEntity.getPoint());
        setDiamond(dbEntity.getDiamond());
        setExperience(dbEntity.getExperience());
        setUpdateTime(dbEntity.getUpdateTime());
        setStatus(dbEntity.getStatus());
        setRemark(dbEntity.getRemark());
        setSortId(dbEntity.getSortId());
        setTypeName(dbEntity.getTypeName());
    }

}
