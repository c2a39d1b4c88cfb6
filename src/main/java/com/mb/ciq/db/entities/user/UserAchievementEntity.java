/*
 * Per-user achievement progress in the greenDAO user database, keyed by achievementId. That same
 * id links it to an AchievementDbEntity. __setDaoSession supplies the session that
 * getAchievementDbEntity uses for lazy, cached loads and that delete, update and refresh forward
 * to. Without it, all four throw DaoException.
 */
package com.mb.ciq.db.entities.user;

import com.mb.ciq.db.dao.user.AchievementDbEntityDao;
import com.mb.ciq.db.dao.user.DaoSession;
import com.mb.ciq.db.dao.user.UserAchievementEntityDao;

import de.greenrobot.dao.DaoException;

public class UserAchievementEntity {

    /**
     * Primary key and foreign key at once; changing it changes which AchievementDbEntity the
     * getter resolves.
     */
    private long achievementId;
    private Integer updateTime;
    private Long doneValue;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserAchievementEntityDao myDao;

    private AchievementDbEntity achievementDbEntity;
    /**
     * Boxed, so null can mean "never resolved", which a primitive key could not express.
     */
    private Long achievementDbEntity__resolvedKey;


    public UserAchievementEntity() {
    }

    public UserAchievementEntity(long achievementId) {
        this.achievementId = achievementId;
    }

    public UserAchievementEntity(long achievementId, Integer updateTime, Long doneValue) {
        this.achievementId = achievementId;
        this.updateTime = updateTime;
        this.doneValue = doneValue;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUserAchievementEntityDao() : null;
    }

    public long getAchievementId() {
        return achievementId;
    }

    public void setAchievementId(long achievementId) {
        this.achievementId = achievementId;
    }

    public Integer getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Integer updateTime) {
        this.updateTime = updateTime;
    }

    public Long getDoneValue() {
        return doneValue;
    }

    public void setDoneValue(Long doneValue) {
        this.doneValue = doneValue;
    }

    /** To-one relationship, resolved on first access. */
    public AchievementDbEntity getAchievementDbEntity() {
        long __key = this.achievementId;
        // equals compares by value after autoboxing the key. Example: resolved for 5, then
        // setAchievementId(7) makes the next call load id 7, while calling again with 5 unchanged
        // hits the cache.
        if (achievementDbEntity__resolvedKey == null || !achievementDbEntity__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AchievementDbEntityDao targetDao = daoSession.getAchievementDbEntityDao();
            // A missing row gives null, which is cached and returned until the key changes.
            AchievementDbEntity achievementDbEntityNew = targetDao.load(__key);
            // Updates the cached object and its key together under the lock; the load itself stays
            // outside it.
            synchronized (this) {
                achievementDbEntity = achievementDbEntityNew;
            	achievementDbEntity__resolvedKey = __key;
            }
        }
        return achievementDbEntity;
    }

    public void setAchievementDbEntity(AchievementDbEntity achievementDbEntity) {
        // The key is a primitive long with no way to store "no link", so a null target is rejected
        // rather than cleared as in CourseDbEntity.
        if (achievementDbEntity == null) {
            throw new DaoException("To-one property 'achievementId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.achievementDbEntity = achievementDbEntity;
            // Copies the target's id into achievementId so the stored foreign key matches the
            // object just set.
            achievementId = achievementDbEntity.getId();
            // Records the key as resolved so the getter returns this object without a database
            // load.
            achievementDbEntity__resolvedKey = achievementId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Fails until __setDaoSession has attached a session, since myDao is set only there.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
