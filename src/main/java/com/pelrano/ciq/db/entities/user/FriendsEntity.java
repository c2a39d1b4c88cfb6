/*
 * Stores a friend link as a primitive userId and a boxed status. The matching UserEntity is
 * resolved lazily through a DaoSession, which must first be injected with __setDaoSession.
 * getUserEntity loads the user for the current userId and caches it with the key it was loaded
 * for. setUserEntity copies the user's id into userId and marks that cache current, so the next
 * get skips the query.
 */
package com.pelrano.ciq.db.entities.user;

import com.pelrano.ciq.db.dao.user.DaoSession;
import com.pelrano.ciq.db.dao.user.UserEntityDao;

import de.greenrobot.dao.DaoException;

/**
 * 好友
 */
public class FriendsEntity {

    private long userId;
    private Long status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private UserEntity userEntity;
    private Long userEntity__resolvedKey;


    public FriendsEntity() {
    }

    public FriendsEntity(long userId) {
        this.userId = userId;
    }

    public FriendsEntity(long userId, Long status) {
        this.userId = userId;
        this.status = status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    /** To-one relationship, resolved on first access. */
    public UserEntity getUserEntity() {
        long __key = this.userId;
        // A null resolved key means nothing has been loaded yet, and a different key means userId
        // has changed since. Example: the user was loaded for 5, then setUserId(7) is called, so
        // the next call queries for 7.
        if (userEntity__resolvedKey == null || !userEntity__resolvedKey.equals(__key)) {
            // Reached only when a query is needed, so a detached friend still returns its cached
            // user while userId is unchanged.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserEntityDao targetDao = daoSession.getUserEntityDao();
            UserEntity userEntityNew = targetDao.load(__key);
            // The load runs outside the lock, and only the paired write of user and key is
            // synchronized, so the two are written together.
            synchronized (this) {
                userEntity = userEntityNew;
                userEntity__resolvedKey = __key;
            }
        }
        return userEntity;
    }

    public void setUserEntity(UserEntity userEntity) {
        if (userEntity == null) {
            throw new DaoException("To-one property 'userId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.userEntity = userEntity;
            userId = userEntity.getId();
            userEntity__resolvedKey = userId;
        }
    }

}
