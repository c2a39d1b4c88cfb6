/*
 * Builds one greenDAO session over a single SQLiteDatabase that holds a DAO for each of seventeen
 * entity tables. The constructor clones each DAO's template DaoConfig from the supplied map and
 * gives each clone an identity scope of the requested type. It then creates each DAO with its
 * config and this session, and registers it under its entity class so the base session can route
 * entity-level calls. After construction, clear() empties every config's identity scope, and the
 * getters hand out the DAOs built once here.
 */
package com.mb.ciq.db.dao.user;

import android.database.sqlite.SQLiteDatabase;

import com.mb.ciq.db.entities.user.AchievementDbEntity;
import com.mb.ciq.db.entities.user.CategoryEntity;
import com.mb.ciq.db.entities.user.CompanyParametersEntity;
import com.mb.ciq.db.entities.user.CourseDbEntity;
import com.mb.ciq.db.entities.user.FavoriteCourseSetEntity;
import com.mb.ciq.db.entities.user.FriendsEntity;
import com.mb.ciq.db.entities.user.HistoryCourseSetEntity;
import com.mb.ciq.db.entities.user.KVConstEntity;
import com.mb.ciq.db.entities.user.LaunchDataDbEntity;
import com.mb.ciq.db.entities.user.LaunchImageEntity;
import com.mb.ciq.db.entities.user.MenuEntity;
import com.mb.ciq.db.entities.user.PKPlayedCategoryEntity;
import com.mb.ciq.db.entities.user.ParameterEntity;
import com.mb.ciq.db.entities.user.SQLDownLoadInfo;
import com.mb.ciq.db.entities.user.SearchHistoryEntity;
import com.mb.ciq.db.entities.user.UserAchievementEntity;
import com.mb.ciq.db.entities.user.UserEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the map's configs. Each one carries the identity scope that its DAO
     * caches entities in and that clear() empties.
     */
    private final DaoConfig categoryEntityDaoConfig;
    private final DaoConfig pKPlayedCategoryEntityDaoConfig;
    private final DaoConfig userEntityDaoConfig;
    private final DaoConfig friendsEntityDaoConfig;
    private final DaoConfig kVConstEntityDaoConfig;
    private final DaoConfig parameterEntityDaoConfig;
    private final DaoConfig menuEntityDaoConfig;
    private final DaoConfig favoriteCourseSetEntityDaoConfig;
    private final DaoConfig historyCourseSetEntityDaoConfig;
    private final DaoConfig searchHistoryEntityDaoConfig;
    private final DaoConfig companyParametersEntityDaoConfig;
    private final DaoConfig launchImageEntityDaoConfig;
    private final DaoConfig launchDataDbEntityDaoConfig;
    private final DaoConfig achievementDbEntityDaoConfig;
    private final DaoConfig userAchievementEntityDaoConfig;
    private final DaoConfig sQLDownLoadInfoDaoConfig;
    private final DaoConfig courseDbEntityDaoConfig;

    /**
     * Created once in the constructor and never replaced, so every getter returns the same
     * instance for the whole life of the session.
     */
    private final CategoryEntityDao categoryEntityDao;
    private final PKPlayedCategoryEntityDao pKPlayedCategoryEntityDao;
    private final UserEntityDao userEntityDao;
    private final FriendsEntityDao friendsEntityDao;
    private final KVConstEntityDao kVConstEntityDao;
    private final ParameterEntityDao parameterEntityDao;
    private final MenuEntityDao menuEntityDao;
    private final FavoriteCourseSetEntityDao favoriteCourseSetEntityDao;
    private final HistoryCourseSetEntityDao historyCourseSetEntityDao;
    private final SearchHistoryEntityDao searchHistoryEntityDao;
    private final CompanyParametersEntityDao companyParametersEntityDao;
    private final LaunchImageEntityDao launchImageEntityDao;
    private final LaunchDataDbEntityDao launchDataDbEntityDao;
    private final AchievementDbEntityDao achievementDbEntityDao;
    private final UserAchievementEntityDao userAchievementEntityDao;
    private final SQLDownLoadInfoDao sQLDownLoadInfoDao;
    private final CourseDbEntityDao courseDbEntityDao;

    /**
     * The map must hold an entry for each of the seventeen DAO classes used below. A missing entry
     * makes get return null, and the following clone() call throws a NullPointerException, so no
     * session is built. The type is passed unchanged to every config, so all DAOs of one session
     * share the same identity-scope kind.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps this database; every DAO created below works on it through this
        // session.
        super(db);

        // Cloning keeps the map's config as a template. initIdentityScope then attaches a cache
        // only to this session's copy, so two sessions built from the same map do not share cached
        // entity instances.
        categoryEntityDaoConfig = daoConfigMap.get(CategoryEntityDao.class).clone();
        categoryEntityDaoConfig.initIdentityScope(type);

        pKPlayedCategoryEntityDaoConfig = daoConfigMap.get(PKPlayedCategoryEntityDao.class).clone();
        pKPlayedCategoryEntityDaoConfig.initIdentityScope(type);

        userEntityDaoConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userEntityDaoConfig.initIdentityScope(type);

        friendsEntityDaoConfig = daoConfigMap.get(FriendsEntityDao.class).clone();
        friendsEntityDaoConfig.initIdentityScope(type);

        kVConstEntityDaoConfig = daoConfigMap.get(KVConstEntityDao.class).clone();
        kVConstEntityDaoConfig.initIdentityScope(type);

        parameterEntityDaoConfig = daoConfigMap.get(ParameterEntityDao.class).clone();
        parameterEntityDaoConfig.initIdentityScope(type);

        menuEntityDaoConfig = daoConfigMap.get(MenuEntityDao.class).clone();
        menuEntityDaoConfig.initIdentityScope(type);

        favoriteCourseSetEntityDaoConfig = daoConfigMap.get(FavoriteCourseSetEntityDao.class).clone();
        favoriteCourseSetEntityDaoConfig.initIdentityScope(type);

        historyCourseSetEntityDaoConfig = daoConfigMap.get(HistoryCourseSetEntityDao.class).clone();
        historyCourseSetEntityDaoConfig.initIdentityScope(type);

        searchHistoryEntityDaoConfig = daoConfigMap.get(SearchHistoryEntityDao.class).clone();
        searchHistoryEntityDaoConfig.initIdentityScope(type);

        companyParametersEntityDaoConfig = daoConfigMap.get(CompanyParametersEntityDao.class).clone();
        companyParametersEntityDaoConfig.initIdentityScope(type);

        launchImageEntityDaoConfig = daoConfigMap.get(LaunchImageEntityDao.class).clone();
        launchImageEntityDaoConfig.initIdentityScope(type);

        launchDataDbEntityDaoConfig = daoConfigMap.get(LaunchDataDbEntityDao.class).clone();
        launchDataDbEntityDaoConfig.initIdentityScope(type);

        achievementDbEntityDaoConfig = daoConfigMap.get(AchievementDbEntityDao.class).clone();
        achievementDbEntityDaoConfig.initIdentityScope(type);

        userAchievementEntityDaoConfig = daoConfigMap.get(UserAchievementEntityDao.class).clone();
        userAchievementEntityDaoConfig.initIdentityScope(type);

        // Same clone-then-scope step as the others; it must finish before the DAOs are created
        // below.
        sQLDownLoadInfoDaoConfig = daoConfigMap.get(SQLDownLoadInfoDao.class).clone();
        sQLDownLoadInfoDaoConfig.initIdentityScope(type);

        courseDbEntityDaoConfig = daoConfigMap.get(CourseDbEntityDao.class).clone();
        courseDbEntityDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because the greenDAO
        // AbstractDao constructor reads the scope from its config. A DAO created before
        // initIdentityScope would not see the scope that this session's clear() later empties.
        categoryEntityDao = new CategoryEntityDao(categoryEntityDaoConfig, this);
        pKPlayedCategoryEntityDao = new PKPlayedCategoryEntityDao(pKPlayedCategoryEntityDaoConfig, this);
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);
        friendsEntityDao = new FriendsEntityDao(friendsEntityDaoConfig, this);
        kVConstEntityDao = new KVConstEntityDao(kVConstEntityDaoConfig, this);
        parameterEntityDao = new ParameterEntityDao(parameterEntityDaoConfig, this);
        menuEntityDao = new MenuEntityDao(menuEntityDaoConfig, this);
        favoriteCourseSetEntityDao = new FavoriteCourseSetEntityDao(favoriteCourseSetEntityDaoConfig, this);
        historyCourseSetEntityDao = new HistoryCourseSetEntityDao(historyCourseSetEntityDaoConfig, this);
        searchHistoryEntityDao = new SearchHistoryEntityDao(searchHistoryEntityDaoConfig, this);
        companyParametersEntityDao = new CompanyParametersEntityDao(companyParametersEntityDaoConfig, this);
        launchImageEntityDao = new LaunchImageEntityDao(launchImageEntityDaoConfig, this);
        launchDataDbEntityDao = new LaunchDataDbEntityDao(launchDataDbEntityDaoConfig, this);
        achievementDbEntityDao = new AchievementDbEntityDao(achievementDbEntityDaoConfig, this);
        userAchievementEntityDao = new UserAchievementEntityDao(userAchievementEntityDaoConfig, this);
        sQLDownLoadInfoDao = new SQLDownLoadInfoDao(sQLDownLoadInfoDaoConfig, this);
        courseDbEntityDao = new CourseDbEntityDao(courseDbEntityDaoConfig, this);

        // registerDao maps an entity class to its DAO so the base session's generic calls, given
        // an entity object or class, find the right DAO. An entity class not registered here has
        // no DAO in this session, and those generic calls cannot handle it.
        registerDao(CategoryEntity.class, categoryEntityDao);
        registerDao(PKPlayedCategoryEntity.class, pKPlayedCategoryEntityDao);
        registerDao(UserEntity.class, userEntityDao);
        registerDao(FriendsEntity.class, friendsEntityDao);
        registerDao(KVConstEntity.class, kVConstEntityDao);
        registerDao(ParameterEntity.class, parameterEntityDao);
        registerDao(MenuEntity.class, menuEntityDao);
        registerDao(FavoriteCourseSetEntity.class, favoriteCourseSetEntityDao);
        registerDao(HistoryCourseSetEntity.class, historyCourseSetEntityDao);
        registerDao(SearchHistoryEntity.class, searchHistoryEntityDao);
        registerDao(CompanyParametersEntity.class, companyParametersEntityDao);
        registerDao(LaunchImageEntity.class, launchImageEntityDao);
        registerDao(LaunchDataDbEntity.class, launchDataDbEntityDao);
        registerDao(AchievementDbEntity.class, achievementDbEntityDao);
        registerDao(UserAchievementEntity.class, userAchievementEntityDao);
        registerDao(SQLDownLoadInfo.class, sQLDownLoadInfoDao);
        registerDao(CourseDbEntity.class, courseDbEntityDao);
    }
    
    /**
     * Drops the cached entity instances of all seventeen scopes but leaves the database rows as
     * they are. Later loads read the rows again and build new objects, so an object fetched before
     * clear() is no longer the instance the session hands out for that key. Changes to such an old
     * object are not seen by new loads until it is saved.
     */
    public void clear() {
        categoryEntityDaoConfig.getIdentityScope().clear();
        pKPlayedCategoryEntityDaoConfig.getIdentityScope().clear();
        userEntityDaoConfig.getIdentityScope().clear();
        friendsEntityDaoConfig.getIdentityScope().clear();
        kVConstEntityDaoConfig.getIdentityScope().clear();
        parameterEntityDaoConfig.getIdentityScope().clear();
        menuEntityDaoConfig.getIdentityScope().clear();
        favoriteCourseSetEntityDaoConfig.getIdentityScope().clear();
        historyCourseSetEntityDaoConfig.getIdentityScope().clear();
        searchHistoryEntityDaoConfig.getIdentityScope().clear();
        companyParametersEntityDaoConfig.getIdentityScope().clear();
        launchImageEntityDaoConfig.getIdentityScope().clear();
        launchDataDbEntityDaoConfig.getIdentityScope().clear();
        achievementDbEntityDaoConfig.getIdentityScope().clear();
        userAchievementEntityDaoConfig.getIdentityScope().clear();
        sQLDownLoadInfoDaoConfig.getIdentityScope().clear();
        courseDbEntityDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters are plain accessors for the DAOs built in the constructor. Callers may keep the
     * returned reference, because it never changes for this session.
     */
    public CategoryEntityDao getCategoryEntityDao() {
        return categoryEntityDao;
    }

    public PKPlayedCategoryEntityDao getPKPlayedCategoryEntityDao() {
        return pKPlayedCategoryEntityDao;
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }

    public FriendsEntityDao getFriendsEntityDao() {
        return friendsEntityDao;
    }

    public KVConstEntityDao getKVConstEntityDao() {
        return kVConstEntityDao;
    }

    public ParameterEntityDao getParameterEntityDao() {
        return parameterEntityDao;
    }

    public MenuEntityDao getMenuEntityDao() {
        return menuEntityDao;
    }

    public FavoriteCourseSetEntityDao getFavoriteCourseSetEntityDao() {
        return favoriteCourseSetEntityDao;
    }

    public HistoryCourseSetEntityDao getHistoryCourseSetEntityDao() {
        return historyCourseSetEntityDao;
    }

    public SearchHistoryEntityDao getSearchHistoryEntityDao() {
        return searchHistoryEntityDao;
    }

    public CompanyParametersEntityDao getCompanyParametersEntityDao() {
        return companyParametersEntityDao;
    }

    public LaunchImageEntityDao getLaunchImageEntityDao() {
        return launchImageEntityDao;
    }

    public LaunchDataDbEntityDao getLaunchDataDbEntityDao() {
        return launchDataDbEntityDao;
    }

    public AchievementDbEntityDao getAchievementDbEntityDao() {
        return achievementDbEntityDao;
    }

    public UserAchievementEntityDao getUserAchievementEntityDao() {
        return userAchievementEntityDao;
    }

    /**
     * Returns the DAO registered for SQLDownLoadInfo, whose name, unlike the others, has no Entity
     * suffix.
     */
    public SQLDownLoadInfoDao getSQLDownLoadInfoDao() {
        return sQLDownLoadInfoDao;
    }

    /**
     * Last of the accessors; it returns the DAO registered above for CourseDbEntity.
     */
    public CourseDbEntityDao getCourseDbEntityDao() {
        return courseDbEntityDao;
    }

}
