/*
 * Runs the database loaders and DAO helpers on Robolectric's SQLite. The uid stored through
 * ConfigUtil picks a per-user database, while a common database is shared by all uids. Login
 * history keeps one row per account in ascending time, and a user database written at schema
 * version 8 is upgraded with its rows kept. signIn clears the loaders' static master and session
 * fields before storing the uid, and the other DAO test classes start from it too.
 */
package com.pelrano.ciq.db.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.db.daohelper.common.LoginHistoryDaoHelper;
import com.pelrano.ciq.db.daohelper.user.FavoriteCourseDaoHelper;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.common.LoginHistoryEntity;
import com.pelrano.ciq.db.entities.user.FavoriteCourseSetEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseLoaderTest {
    private Context context;

    /** The loaders cache their sessions in static fields, which outlive one test's application. */
    public static Context signIn(int uid) {
        Context context = RuntimeEnvironment.getApplication();
        UserDatabaseLoader.daoMaster = null;
        UserDatabaseLoader.daoSession = null;
        CommonDatabaseLoader.daoMaster = null;
        CommonDatabaseLoader.daoSession = null;
        // The cached current user is cleared so that none from an earlier test remains.
        MBApplication.currentUserEntity = null;
        new ConfigUtil(context).setCurrentUid(uid);
        return context;
    }

    @Before
    public void setUp() {
        context = signIn(1);
    }

    @Test
    public void eachUserHasHisOwnDatabaseAndTheyShareTheCommonOne() {
        UserEntity ann = new UserEntity(7L);
        ann.setName("Ann");
        ann.setGoldsum(12);
        new UserEntityDaoHelper(context).addData(ann);
        new LoginHistoryDaoHelper(context).addData(new LoginHistoryEntity("ann@example.com", 100L, null));

        // Only the uid changes here, with the sessions left open, yet user 2 already sees no user
        // 7 while the one login-history row is still counted.
        new ConfigUtil(context).setCurrentUid(2);
        assertNull(new UserEntityDaoHelper(context).getDataById(7));
        assertEquals(1, new LoginHistoryDaoHelper(context).getTotalCount());

        // Back on uid 1, the earlier row returns with its name and gold sum.
        new ConfigUtil(context).setCurrentUid(1);
        UserEntity stored = new UserEntityDaoHelper(context).getDataById(7);
        assertEquals("Ann", stored.getName());
        assertEquals(12, (int) stored.getGoldsum());
    }

    @Test
    public void loginHistoryListsTheOldestLoginFirstAndKeepsOneRowPerAccount() {
        LoginHistoryDaoHelper helper = new LoginHistoryDaoHelper(context);
        // bob is added twice; the test expects a single bob row carrying the later values, time 50
        // and avatar b.png, which puts it before ann at 100.
        helper.addData(new LoginHistoryEntity("bob", 300L, null));
        helper.addData(new LoginHistoryEntity("ann", 100L, null));
        helper.addData(new LoginHistoryEntity("bob", 50L, "b.png"));

        List<LoginHistoryEntity> list = helper.getAllDataSortByTime();
        assertEquals(2, list.size());
        assertEquals("bob", list.get(0).getUserAccount());
        assertEquals("b.png", list.get(0).getAvatar());
        assertEquals("ann", list.get(1).getUserAccount());
    }

    @Test
    public void anOlderUserDatabaseIsUpgradedAndKeepsItsRows() {
        // Writes the user database file under the name the app uses, at version 8, with two tables
        // and one favourite row, before any DAO helper has opened it.
        SQLiteOpenHelper v8 = new SQLiteOpenHelper(context, Configuration.getUserDBName(context), null, 8) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE FAVORITE_COURSE_SET_ENTITY (_id INTEGER PRIMARY KEY, TITLE TEXT,"
                        + " THUMB TEXT, CATEGORY TEXT, SORT_ID INTEGER, STATUS INTEGER, UPDATE_TIME INTEGER)");
                db.execSQL("CREATE TABLE HISTORY_COURSE_SET_ENTITY (_id INTEGER PRIMARY KEY, TITLE TEXT,"
                        + " THUMB TEXT, CATEGORY TEXT, READ_TIME INTEGER)");
                db.execSQL("INSERT INTO FAVORITE_COURSE_SET_ENTITY (_id, TITLE, STATUS, UPDATE_TIME) VALUES (5, 'Safety', 1, 10)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening the database runs onCreate and fixes the file at version 8, and closing it lets
        // the helper below reopen it.
        v8.getWritableDatabase().close();

        // The helper opening this file is what upgrades it, and row 5, Safety, must still be
        // listed afterwards.
        FavoriteCourseDaoHelper helper = new FavoriteCourseDaoHelper(context);
        List<FavoriteCourseSetEntity> favorites = helper.getFavoriteData(10, 0);
        assertEquals(1, favorites.size());
        assertEquals("Safety", favorites.get(0).getTitle());

        FavoriteCourseSetEntity second = new FavoriteCourseSetEntity(6L, "Fire", null, null, "described", null, 1, 20L);
        helper.addData(second);
        // The version-8 table had no description column, so reading "described" back shows the
        // upgrade added one; the new row is expected ahead of Safety.
        assertEquals("described", helper.getFavoriteData(10, 0).get(0).getDescription());
    }
}
