/*
 * Wraps an achievement database record in a subclass that adds a done flag. The constructor copies
 * the record's fields onto this object through dbToEntity. done is not among the copied fields and
 * starts false.
 */
package com.mb.ciq.entities;

import com.mb.ciq.db.entities.user.AchievementDbEntity;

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
     * Overwrites this object's fields with the record's values; dbEntity must be non-null, and the
     * same call can refresh an existing instance.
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
