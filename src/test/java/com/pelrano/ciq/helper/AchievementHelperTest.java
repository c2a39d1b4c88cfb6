/*
 * Checks AchievementHelper.checkAchievementIfDoneByCondition against three stored achievements.
 * Each call returns only the achievements that the given condition value newly reaches, and it
 * records them for the user.
 */
package com.pelrano.ciq.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelrano.ciq.bean.AchievementConditionEntity;
import com.pelrano.ciq.db.base.DatabaseLoaderTest;
import com.pelrano.ciq.db.daohelper.user.AchievementDaoHelper;
import com.pelrano.ciq.db.daohelper.user.UserAchievementDaoHelper;
import com.pelrano.ciq.db.entities.user.AchievementDbEntity;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AchievementHelperTest {

    @Test
    public void anAchievementIsUnlockedOnceWhenItsConditionIsReached() {
        Context context = DatabaseLoaderTest.signIn(1);
        // Reader needs 10 and Scholar needs 100; Old needs only 1 but differs in its twelfth
        // value, 0 instead of 1, and is never returned.
        new AchievementDaoHelper(context).addData(new ArrayList<>(Arrays.asList(
                new AchievementDbEntity(1L, "Reader", 1, 1, null, 10L, 5, 1, 0, 0, 0, 1, null, 2, null),
                new AchievementDbEntity(2L, "Scholar", 1, 1, null, 100L, 5, 1, 0, 0, 0, 1, null, 1, null),
                new AchievementDbEntity(3L, "Old", 1, 1, null, 1L, 5, 1, 0, 0, 0, 0, null, 0, null))));

        ArrayList<UserAchievementEntity> unlocked =
                AchievementHelper.checkAchievementIfDoneByCondition(context, new AchievementConditionEntity(1, 10));
        // At 10 only Reader is unlocked and stored; at 50 nothing new is reached and Reader is not
        // returned again; at 100 Scholar, id 2, is the first returned.
        assertEquals(1, unlocked.size());
        assertEquals("Reader", unlocked.get(0).getAchievementDbEntity().getName());
        assertTrue(new UserAchievementDaoHelper(context).hasKey(1));

        assertEquals(0, AchievementHelper.checkAchievementIfDoneByCondition(context, new AchievementConditionEntity(1, 50)).size());
        assertEquals(2, AchievementHelper.checkAchievementIfDoneByCondition(context, new AchievementConditionEntity(1, 100))
                .get(0).getAchievementId());
    }

}
