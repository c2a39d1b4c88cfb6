/*
 * A greenDAO session for the common database that builds and registers the DAOs for
 * LoginHistoryEntity and AppPackageEntity. The constructor clones each DAO's config from the map
 * passed in and gives the clone an identity scope of the requested type. It then builds the DAO on
 * that clone and registers it by entity class, so session-level calls route to it. clear empties
 * both identity caches.
 */
package com.pelrano.ciq.db.dao.common;

import android.database.sqlite.SQLiteDatabase;

import com.pelrano.ciq.db.entities.common.AppPackageEntity;
import com.pelrano.ciq.db.entities.common.LoginHistoryEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig loginHistoryEntityDaoConfig;
    private final DaoConfig appPackageEntityDaoConfig;

    private final LoginHistoryEntityDao loginHistoryEntityDao;
    private final AppPackageEntityDao appPackageEntityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope instead of sharing the template
        // config's cache with other sessions.
        loginHistoryEntityDaoConfig = daoConfigMap.get(LoginHistoryEntityDao.class).clone();
        loginHistoryEntityDaoConfig.initIdentityScope(type);

        appPackageEntityDaoConfig = daoConfigMap.get(AppPackageEntityDao.class).clone();
        appPackageEntityDaoConfig.initIdentityScope(type);

        loginHistoryEntityDao = new LoginHistoryEntityDao(loginHistoryEntityDaoConfig, this);
        appPackageEntityDao = new AppPackageEntityDao(appPackageEntityDaoConfig, this);

        // Registering by entity class lets session-level insert and load calls with that class
        // find its DAO.
        registerDao(LoginHistoryEntity.class, loginHistoryEntityDao);
        registerDao(AppPackageEntity.class, appPackageEntityDao);
    }
    
    /**
     * Drops only cached entity instances. Database rows are untouched, and later loads build fresh
     * objects.
     */
    public void clear() {
        loginHistoryEntityDaoConfig.getIdentityScope().clear();
        appPackageEntityDaoConfig.getIdentityScope().clear();
    }

    public LoginHistoryEntityDao getLoginHistoryEntityDao() {
        return loginHistoryEntityDao;
    }

    public AppPackageEntityDao getAppPackageEntityDao() {
        return appPackageEntityDao;
    }

}
