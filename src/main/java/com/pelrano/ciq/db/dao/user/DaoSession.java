/*
 * Wires one SQLite database to twenty-four greenDAO DAOs, one per user-side entity class, and
 * keeps them together as a single session. The constructor does the same four steps for every DAO.
 * It takes the DAO's shared config from the map and clones it, then gives the clone an identity
 * scope of the requested type. It then builds the DAO on that config with this session, and
 * finally registers the DAO under its entity class. The config fields hold the identity scopes
 * that clear() empties. The DAO fields and their getters hand out the same DAO objects for as long
 * as the session lives.
 */
package com.pelrano.ciq.db.dao.user;

import android.database.sqlite.SQLiteDatabase;

import com.pelrano.ciq.db.entities.user.AccountEntity;
import com.pelrano.ciq.db.entities.user.AchievementDbEntity;
import com.pelrano.ciq.db.entities.user.CategoryEntity;
import com.pelrano.ciq.db.entities.user.CompanyParametersEntity;
import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.db.entities.user.FavoriteCourseSetEntity;
import com.pelrano.ciq.db.entities.user.FriendsEntity;
import com.pelrano.ciq.db.entities.user.GroupEntity;
import com.pelrano.ciq.db.entities.user.HistoryCourseSetEntity;
import com.pelrano.ciq.db.entities.user.HotLineEntity;
import com.pelrano.ciq.db.entities.user.KVConstEntity;
import com.pelrano.ciq.db.entities.user.LaunchDataDbEntity;
import com.pelrano.ciq.db.entities.user.LaunchImageEntity;
import com.pelrano.ciq.db.entities.user.MainMsgSearchHistoryEntity;
import com.pelrano.ciq.db.entities.user.MenuEntity;
import com.pelrano.ciq.db.entities.user.NewMsgEntity;
import com.pelrano.ciq.db.entities.user.PKPlayedCategoryEntity;
import com.pelrano.ciq.db.entities.user.ParameterEntity;
import com.pelrano.ciq.db.entities.user.SQLDownLoadInfo;
import com.pelrano.ciq.db.entities.user.SearchHistoryEntity;
import com.pelrano.ciq.db.entities.user.TopSearchEntity;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.db.entities.user.UserMessageEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Extends greenDAO's AbstractDaoSession, which keeps the database and a map from entity class to
 * DAO. The base class's generic entity methods, such as insert or load, resolve the right DAO
 * through that map. They only work for the entity classes registered in the constructor below.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the DAO configs, not the shared originals from the constructor's map.
     * Each one carries the identity scope for its table. That is why clear() reaches every cache
     * through these fields rather than through the DAOs.
     */
    public final DaoConfig categoryEntityDaoConfig;
    public final DaoConfig pKPlayedCategoryEntityDaoConfig;
    public final DaoConfig userEntityDaoConfig;
    public final DaoConfig friendsEntityDaoConfig;
    public final DaoConfig groupEntityDaoConfig;
    public final DaoConfig hotLineEntityDaoConfig;
    public final DaoConfig userMessageEntityDaoConfig;
    public final DaoConfig kVConstEntityDaoConfig;
    public final DaoConfig parameterEntityDaoConfig;
    public final DaoConfig menuEntityDaoConfig;
    public final DaoConfig favoriteCourseSetEntityDaoConfig;
    public final DaoConfig historyCourseSetEntityDaoConfig;
    public final DaoConfig searchHistoryEntityDaoConfig;
    public final DaoConfig mainMsgSearchHistoryEntityDaoConfig;
    public final DaoConfig companyParametersEntityDaoConfig;
    public final DaoConfig launchImageEntityDaoConfig;
    public final DaoConfig launchDataDbEntityDaoConfig;
    public final DaoConfig achievementDbEntityDaoConfig;
    public final DaoConfig userAchievementEntityDaoConfig;
    public final DaoConfig sQLDownLoadInfoDaoConfig;
    public final DaoConfig courseDbEntityDaoConfig;
    public final DaoConfig topSearchEntityDaoConfig;
    public final DaoConfig accountEntityDaoConfig;
    public final DaoConfig newMsgEntityDaoConfig;

    /**
     * The same instances returned by the getters further down. Because they are public and final,
     * callers may read them directly, and they can never be swapped after construction.
     */
    public final CategoryEntityDao categoryEntityDao;
    public final PKPlayedCategoryEntityDao pKPlayedCategoryEntityDao;
    public final UserEntityDao userEntityDao;
    public final FriendsEntityDao friendsEntityDao;
    public final GroupEntityDao groupEntityDao;
    public final HotLineEntityDao hotLineEntityDao;
    public final UserMessageEntityDao userMessageEntityDao;
    public final KVConstEntityDao kVConstEntityDao;
    public final ParameterEntityDao parameterEntityDao;
    public final MenuEntityDao menuEntityDao;
    public final FavoriteCourseSetEntityDao favoriteCourseSetEntityDao;
    public final HistoryCourseSetEntityDao historyCourseSetEntityDao;
    public final SearchHistoryEntityDao searchHistoryEntityDao;
    public final MainMsgSearchHistoryEntityDao mainMsgSearchHistoryEntityDao;
    public final CompanyParametersEntityDao companyParametersEntityDao;
    public final LaunchImageEntityDao launchImageEntityDao;
    public final LaunchDataDbEntityDao launchDataDbEntityDao;
    public final AchievementDbEntityDao achievementDbEntityDao;
    public final UserAchievementEntityDao userAchievementEntityDao;
    public final SQLDownLoadInfoDao sQLDownLoadInfoDao;
    public final CourseDbEntityDao courseDbEntityDao;
    public final TopSearchEntityDao topSearchEntityDao;
    public final AccountEntityDao accountEntityDao;
    public final NewMsgEntityDao newMsgEntityDao;

    /**
     * Precondition: daoConfigMap must have an entry for each of the twenty-four DAO classes used
     * below. A missing key makes get return null, and the following clone() then throws
     * NullPointerException before any DAO is built. The map itself is only read, never changed, so
     * one map can serve many sessions.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Java requires the super call first. It stores the database that every DAO built below
        // reads and writes through.
        super(db);

        // Cloning before initIdentityScope is the reason the map can be shared. The scope is set
        // on this session's copy only, so two sessions built from one map never share cached
        // entity objects.
        categoryEntityDaoConfig = daoConfigMap.get(CategoryEntityDao.class).clone();
        // With a session-level scope type, the config gets a cache keyed by primary key. Inside
        // this session, loading the same row twice then yields the same Java object, for example
        // two loads of id 5 give one instance. The same step repeats for every config below.
        categoryEntityDaoConfig.initIdentityScope(type);

        pKPlayedCategoryEntityDaoConfig = daoConfigMap.get(PKPlayedCategoryEntityDao.class).clone();
        pKPlayedCategoryEntityDaoConfig.initIdentityScope(type);

        userEntityDaoConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userEntityDaoConfig.initIdentityScope(type);

        friendsEntityDaoConfig = daoConfigMap.get(FriendsEntityDao.class).clone();
        friendsEntityDaoConfig.initIdentityScope(type);

        groupEntityDaoConfig = daoConfigMap.get(GroupEntityDao.class).clone();
        groupEntityDaoConfig.initIdentityScope(type);

        hotLineEntityDaoConfig = daoConfigMap.get(HotLineEntityDao.class).clone();
        hotLineEntityDaoConfig.initIdentityScope(type);

        userMessageEntityDaoConfig = daoConfigMap.get(UserMessageEntityDao.class).clone();
        userMessageEntityDaoConfig.initIdentityScope(type);

        kVConstEntityDaoConfig = daoConfigMap.get(KVConstEntityDao.class).clone();
        kVConstEntityDaoConfig.initIdentityScope(type);

        parameterEntityDaoConfig = daoConfigMap.get(ParameterEntityDao.class).clone();
        parameterEntityDaoConfig.initIdentityScope(type);

        menuEntityDaoConfig = daoConfigMap.get(MenuEntityDao.class).clone();
        menuEntityDaoConfig.initIdentityScope(type);

        // Same clone-then-scope pair as above, only wrapped over two lines; the pattern holds for
        // every remaining config.
        favoriteCourseSetEntityDaoConfig =
                daoConfigMap.get(FavoriteCourseSetEntityDao.class).clone();
        favoriteCourseSetEntityDaoConfig.initIdentityScope(type);

        historyCourseSetEntityDaoConfig = daoConfigMap.get(HistoryCourseSetEntityDao.class).clone();
        historyCourseSetEntityDaoConfig.initIdentityScope(type);

        searchHistoryEntityDaoConfig = daoConfigMap.get(SearchHistoryEntityDao.class).clone();
        searchHistoryEntityDaoConfig.initIdentityScope(type);

        mainMsgSearchHistoryEntityDaoConfig =
                daoConfigMap.get(MainMsgSearchHistoryEntityDao.class).clone();
        mainMsgSearchHistoryEntityDaoConfig.initIdentityScope(type);

        companyParametersEntityDaoConfig =
                daoConfigMap.get(CompanyParametersEntityDao.class).clone();
        companyParametersEntityDaoConfig.initIdentityScope(type);

        launchImageEntityDaoConfig = daoConfigMap.get(LaunchImageEntityDao.class).clone();
        launchImageEntityDaoConfig.initIdentityScope(type);

        launchDataDbEntityDaoConfig = daoConfigMap.get(LaunchDataDbEntityDao.class).clone();
        launchDataDbEntityDaoConfig.initIdentityScope(type);

        achievementDbEntityDaoConfig = daoConfigMap.get(AchievementDbEntityDao.class).clone();
        achievementDbEntityDaoConfig.initIdentityScope(type);

        userAchievementEntityDaoConfig = daoConfigMap.get(UserAchievementEntityDao.class).clone();
        userAchievementEntityDaoConfig.initIdentityScope(type);

        sQLDownLoadInfoDaoConfig = daoConfigMap.get(SQLDownLoadInfoDao.class).clone();
        sQLDownLoadInfoDaoConfig.initIdentityScope(type);

        courseDbEntityDaoConfig = daoConfigMap.get(CourseDbEntityDao.class).clone();
        courseDbEntityDaoConfig.initIdentityScope(type);

        topSearchEntityDaoConfig = daoConfigMap.get(TopSearchEntityDao.class).clone();
        topSearchEntityDaoConfig.initIdentityScope(type);

        accountEntityDaoConfig = daoConfigMap.get(AccountEntityDao.class).clone();
        accountEntityDaoConfig.initIdentityScope(type);

        // Last config. All configs are ready before the first DAO is built, because each DAO
        // constructor takes its finished config.
        newMsgEntityDaoConfig = daoConfigMap.get(NewMsgEntityDao.class).clone();
        newMsgEntityDaoConfig.initIdentityScope(type);

        // Each DAO receives its own cloned config, so it uses this session's identity scope. It
        // also receives this session as a back-reference. The DAO is created inside the session's
        // own constructor, while later DAO fields are still unassigned.
        categoryEntityDao = new CategoryEntityDao(categoryEntityDaoConfig, this);
        pKPlayedCategoryEntityDao = new PKPlayedCategoryEntityDao(pKPlayedCategoryEntityDaoConfig, this);
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);
        friendsEntityDao = new FriendsEntityDao(friendsEntityDaoConfig, this);
        groupEntityDao = new GroupEntityDao(groupEntityDaoConfig, this);
        hotLineEntityDao = new HotLineEntityDao(hotLineEntityDaoConfig, this);
        userMessageEntityDao = new UserMessageEntityDao(userMessageEntityDaoConfig, this);
        kVConstEntityDao = new KVConstEntityDao(kVConstEntityDaoConfig, this);
        parameterEntityDao = new ParameterEntityDao(parameterEntityDaoConfig, this);
        menuEntityDao = new MenuEntityDao(menuEntityDaoConfig, this);
        favoriteCourseSetEntityDao =
                new FavoriteCourseSetEntityDao(favoriteCourseSetEntityDaoConfig, this);
        historyCourseSetEntityDao =
                new HistoryCourseSetEntityDao(historyCourseSetEntityDaoConfig, this);
        searchHistoryEntityDao = new SearchHistoryEntityDao(searchHistoryEntityDaoConfig, this);
        mainMsgSearchHistoryEntityDao =
                new MainMsgSearchHistoryEntityDao(mainMsgSearchHistoryEntityDaoConfig, this);
        companyParametersEntityDao =
                new CompanyParametersEntityDao(companyParametersEntityDaoConfig, this);
        launchImageEntityDao = new LaunchImageEntityDao(launchImageEntityDaoConfig, this);
        launchDataDbEntityDao = new LaunchDataDbEntityDao(launchDataDbEntityDaoConfig, this);
        achievementDbEntityDao = new AchievementDbEntityDao(achievementDbEntityDaoConfig, this);
        userAchievementEntityDao =
                new UserAchievementEntityDao(userAchievementEntityDaoConfig, this);
        sQLDownLoadInfoDao = new SQLDownLoadInfoDao(sQLDownLoadInfoDaoConfig, this);
        courseDbEntityDao = new CourseDbEntityDao(courseDbEntityDaoConfig, this);
        topSearchEntityDao = new TopSearchEntityDao(topSearchEntityDaoConfig, this);
        accountEntityDao = new AccountEntityDao(accountEntityDaoConfig, this);
        // Final DAO construction; registration only starts once every DAO field is set.
        newMsgEntityDao = new NewMsgEntityDao(newMsgEntityDaoConfig, this);

        // registerDao fills the base class's entity-class-to-DAO map. Without an entry, a generic
        // call like insert(someCategoryEntity) on the session could not find a DAO for that
        // object's class. Each entity class here is paired with exactly the DAO built for it
        // above.
        registerDao(CategoryEntity.class, categoryEntityDao);
        registerDao(PKPlayedCategoryEntity.class, pKPlayedCategoryEntityDao);
        registerDao(UserEntity.class, userEntityDao);
        registerDao(FriendsEntity.class, friendsEntityDao);
        registerDao(GroupEntity.class, groupEntityDao);
        registerDao(HotLineEntity.class, hotLineEntityDao);
        registerDao(UserMessageEntity.class, userMessageEntityDao);
        registerDao(KVConstEntity.class, kVConstEntityDao);
        registerDao(ParameterEntity.class, parameterEntityDao);
        registerDao(MenuEntity.class, menuEntityDao);
        registerDao(FavoriteCourseSetEntity.class, favoriteCourseSetEntityDao);
        registerDao(HistoryCourseSetEntity.class, historyCourseSetEntityDao);
        registerDao(SearchHistoryEntity.class, searchHistoryEntityDao);
        registerDao(MainMsgSearchHistoryEntity.class, mainMsgSearchHistoryEntityDao);
        registerDao(CompanyParametersEntity.class, companyParametersEntityDao);
        registerDao(LaunchImageEntity.class, launchImageEntityDao);
        registerDao(LaunchDataDbEntity.class, launchDataDbEntityDao);
        registerDao(AchievementDbEntity.class, achievementDbEntityDao);
        registerDao(UserAchievementEntity.class, userAchievementEntityDao);
        // SQLDownLoadInfo is registered under its own class name just like the others. The
        // base-class lookup goes by the entity's class object, not by any naming pattern.
        registerDao(SQLDownLoadInfo.class, sQLDownLoadInfoDao);
        registerDao(CourseDbEntity.class, courseDbEntityDao);
        registerDao(TopSearchEntity.class, topSearchEntityDao);
        registerDao(AccountEntity.class, accountEntityDao);
        // After this last registration the session is complete. All twenty-four entity classes
        // resolve through the base class, and every DAO field is assigned.
        registerDao(NewMsgEntity.class, newMsgEntityDao);
    }
    
    /**
     * Empties the identity scope of all twenty-four configs, dropping only cached objects; no
     * database rows are touched. Trace: load id 5 returns object A, and a second load also returns
     * A. After clear(), a load of id 5 reads the row again and returns a new object B. A is still
     * held by its callers but is no longer the session's instance for that key. This relies on
     * each config having a scope object from initIdentityScope.
     */
    public void clear() {
        categoryEntityDaoConfig.getIdentityScope().clear();
        pKPlayedCategoryEntityDaoConfig.getIdentityScope().clear();
        userEntityDaoConfig.getIdentityScope().clear();
        friendsEntityDaoConfig.getIdentityScope().clear();
        groupEntityDaoConfig.getIdentityScope().clear();
        hotLineEntityDaoConfig.getIdentityScope().clear();
        userMessageEntityDaoConfig.getIdentityScope().clear();
        kVConstEntityDaoConfig.getIdentityScope().clear();
        parameterEntityDaoConfig.getIdentityScope().clear();
        menuEntityDaoConfig.getIdentityScope().clear();
        favoriteCourseSetEntityDaoConfig.getIdentityScope().clear();
        historyCourseSetEntityDaoConfig.getIdentityScope().clear();
        searchHistoryEntityDaoConfig.getIdentityScope().clear();
        mainMsgSearchHistoryEntityDaoConfig.getIdentityScope().clear();
        companyParametersEntityDaoConfig.getIdentityScope().clear();
        launchImageEntityDaoConfig.getIdentityScope().clear();
        launchDataDbEntityDaoConfig.getIdentityScope().clear();
        achievementDbEntityDaoConfig.getIdentityScope().clear();
        userAchievementEntityDaoConfig.getIdentityScope().clear();
        sQLDownLoadInfoDaoConfig.getIdentityScope().clear();
        courseDbEntityDaoConfig.getIdentityScope().clear();
        topSearchEntityDaoConfig.getIdentityScope().clear();
        accountEntityDaoConfig.getIdentityScope().clear();
        newMsgEntityDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the DAO created in the constructor, the same object on every call and identical to
     * the public field. The getters below follow the same rule for their DAOs.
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

    public GroupEntityDao getGroupEntityDao() {
        return groupEntityDao;
    }

    public HotLineEntityDao getHotLineEntityDao() {
        return hotLineEntityDao;
    }

    public UserMessageEntityDao getUserMessageEntityDao() {
        return userMessageEntityDao;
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

    public MainMsgSearchHistoryEntityDao getMainMsgSearchHistoryEntityDao() {
        return mainMsgSearchHistoryEntityDao;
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
     * Same as the other getters; this DAO is the one registered for SQLDownLoadInfo in the
     * constructor.
     */
    public SQLDownLoadInfoDao getSQLDownLoadInfoDao() {
        return sQLDownLoadInfoDao;
    }

    public CourseDbEntityDao getCourseDbEntityDao() {
        return courseDbEntityDao;
    }

    public TopSearchEntityDao getTopSearchEntityDao() {
        return topSearchEntityDao;
    }

    public AccountEntityDao getAccountEntityDao() {
        return accountEntityDao;
    }

    /**
     * Last getter; like the rest it never builds a new DAO, so callers within one session always
     * share one instance and its cached entities.
     */
    public NewMsgEntityDao getNewMsgEntityDao() {
        return newMsgEntityDao;
    }

}
