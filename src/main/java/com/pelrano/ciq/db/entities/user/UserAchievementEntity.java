package com.pelrano.ciq.db.entities.user;

import com.pelrano.ciq.db.dao.user.DaoSession;
import com.pelrano.ciq.db.dao.user.UserAchievementEntityDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

/**
 * 用户成就
 *
 */
public class UserAchievementEntity {
	/**
	 * This value is both the primary key and the key of the to-one AchievementDbEntity, so the two
	 * always share one id.
	 */
	private long achievementId;//成就id 主键
	private Integer updateTime;//更新时间
	private Long doneValue;//当前值

	private AchievementDbEntity achievementDbEntity;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient UserAchievementEntityDao myDao;

	private Long achievementDbEntity__resolvedKey;

	public UserAchievementEntity() {
		super();
	}

	public UserAchievementEntity(long achievementId) {
		this.achievementId = achievementId;
	}

	public UserAchievementEntity(long achievementId, Integer updateTime,
			Long doneValue) {
		this.achievementId = achievementId;
		this.updateTime = updateTime;
		this.doneValue = doneValue;
	}
	
	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		// Passing null detaches the entity, and delete, update, refresh and relation lookups then
		// throw.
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
		// The boxed key is compared with equals, so a reload happens only when nothing is resolved
		// or achievementId has changed value.
		if (achievementDbEntity__resolvedKey == null
				|| !achievementDbEntity__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			// An id with no achievement row gives null, which stays cached until the id changes.
			AchievementDbEntity achievementDbEntityNew = daoSession
					.getAchievementDbEntityDao().load(__key);
			synchronized (this) {
				achievementDbEntity = achievementDbEntityNew;
				achievementDbEntity__resolvedKey = __key;
			}
		}
		return achievementDbEntity;
	}

	public void setAchievementDbEntity(
			AchievementDbEntity achievementDbEntity) {
		// achievementId is a primitive long and cannot hold null, so clearing the relation is
		// refused.
		if (achievementDbEntity == null) {
			throw new DaoException(
					"To-one property 'achievementId' has not-null constraint; cannot set to-one to null");
		}
		synchronized (this) {
			this.achievementDbEntity = achievementDbEntity;
			// Setting the relation changes this entity's own primary key to the achievement's id.
			achievementId = achievementDbEntity.getId();
			achievementDbEntity__resolvedKey = achievementId;
		}
	}

	/**
	 * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}
}
