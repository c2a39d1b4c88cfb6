/*
 * Holds launch data as boxed Integer and String fields, plus a list of LaunchImageEntity rows
 * fetched lazily through a DaoSession. The session must be set with __setDaoSession before
 * getLaunchImageEntityList first runs, or that call throws DaoException. The first call queries
 * the image DAO with this entity's id and caches the result. Later calls return the same list
 * until resetLaunchImageEntityList clears it, after which the next call queries again.
 */
package com.pelrano.ciq.db.entities.user;

import com.pelrano.ciq.db.dao.user.DaoSession;
import com.pelrano.ciq.db.dao.user.LaunchImageEntityDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * 启动页数据
 */
public class LaunchDataDbEntity {

    /**
     * id is both the row key and the value passed to the image query. Changing it after the list
     * is cached has no effect on the list until the list is reset.
     */
    private Long id;
    private Integer enterType;
    private Integer status;
    /**
     * startTime, endTime and updateTime are Integer, not Long, so they hold values only up to
     * 2,147,483,647 and may be null.
     */
    private Integer startTime;
    private Integer endTime;
    private Integer updateTime;
    private Integer identify;
    private String subject;
    private Integer delayTime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<LaunchImageEntity> launchImageEntityList;


    public LaunchDataDbEntity() {
    }

    public LaunchDataDbEntity(Long id) {
        this.id = id;
    }

    public LaunchDataDbEntity(Long id, Integer enterType, Integer status, Integer startTime, Integer endTime, Integer updateTime, Integer identify, String subject, Integer delayTime) {
        this.id = id;
        this.enterType = enterType;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.updateTime = updateTime;
        this.identify = identify;
        this.subject = subject;
        this.delayTime = delayTime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getEnterType() {
        return enterType;
    }

    public void setEnterType(Integer enterType) {
        this.enterType = enterType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStartTime() {
        return startTime;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Integer getEndTime() {
        return endTime;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    public Integer getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Integer updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getIdentify() {
        return identify;
    }

    public void setIdentify(Integer identify) {
        this.identify = identify;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Integer getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(Integer delayTime) {
        this.delayTime = delayTime;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LaunchImageEntity> getLaunchImageEntityList() {
        if (launchImageEntityList == null) {
            // Only reached when no list is cached, so a detached entity that already loaded its
            // images still returns them.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LaunchImageEntityDao targetDao = daoSession.getLaunchImageEntityDao();
            List<LaunchImageEntity> launchImageEntityListNew = targetDao._queryLaunchDataDbEntity_LaunchImageEntityList(id);
            synchronized (this) {
                // Rechecked under the lock. If another thread stored a list while this one was
                // querying, that earlier list is kept and this thread's result is dropped.
                if(launchImageEntityList == null) {
                    launchImageEntityList = launchImageEntityListNew;
                }
            }
        }
        return launchImageEntityList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLaunchImageEntityList() {
        launchImageEntityList = null;
    }

}
