/*
 * Robolectric tests cover the achievement screens of the signed-in user and of a friend. setUp
 * stores three achievements and who gained which, runs the achievement sync and waits for its
 * success callback, so every test starts with the data the screens read. The counts checked come
 * from those rows: the user holds Reader, and the friend holds Reader and Winner. The dialog test
 * checks that a medal tap opens at most one dialog at a time.
 */
package com.pelrano.ciq.ui.course.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.sync.AchievementSyncTask;
import com.pelrano.ciq.helper.sync.base.SyncTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import server.CourseData;
import server.UserSession;

@RunWith(RobolectricTestRunner.class)
public class MyAchievementActivityTest {
    private UserSession session;
    private JSONObject friend;

    /**
     * Stores one achievement with its type, a type name built from the type, and its point value,
     * and returns the stored row with its id.
     */
    private JSONObject achievement(String name, int type, int point) throws Exception {
        return session.server.insert("achievements", new JSONObject().put("name", name).put("type", type)
                .put("typeName", "type" + type).put("thumb", "").put("point", point).put("status", 1).put("updateTime", 1));
    }

    /**
     * Records that the given user gained the given achievement.
     */
    private void gain(JSONObject user, JSONObject achievement) throws Exception {
        session.server.insert("userAchievements", new JSONObject().put("userId", user.getInt("id"))
                .put("achievementId", achievement.getInt("id")).put("updateTime", 1));
    }

    @Before
    public void setUp() throws Exception {
        session = new UserSession(RuntimeEnvironment.getApplication());
        friend = session.addUser("bob", "Bob");
        JSONObject reader = achievement("Reader", 1, 10);
        achievement("Scholar", 1, 20);
        JSONObject winner = achievement("Winner", 2, 5);
        gain(session.user, reader);
        gain(friend, winner);
        gain(friend, reader);

        // The AtomicBoolean carries the callback's result to the wait below.
        AtomicBoolean synced = new AtomicBoolean();
        AchievementSyncTask task = new AchievementSyncTask(RuntimeEnvironment.getApplication());
        task.setCallBack(new SyncTask.SingleTaskSyncCallBack() {
            @Override
            public void onSuccess() {
                synced.set(true);
            }

            @Override
            public void onFailed(String error) {
            }
        });
        task.sync();
        UserSession.until(synced::get);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private static String text(MyAchievementActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ownAndFriendsAchievementsAreCounted() throws Exception {
        MyAchievementActivity mine = Robolectric.buildActivity(MyAchievementActivity.class).setup().get();
        // Own figures: Reader only, 1 medal and 10 points; totals: Reader, Scholar and Winner, 3
        // medals and 10 + 20 + 5 = 35 points.
        UserSession.until(() -> "1".equals(text(mine, R.id.medals)));
        assertEquals("10", text(mine, R.id.points));
        assertEquals("3", text(mine, R.id.total_medals));
        assertEquals("35", text(mine, R.id.total_points));

        // The friend's id goes as an int under UID.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendAchievementActivity.class).putExtra("UID", friend.getInt("id"));
        FriendAchievementActivity friends = Robolectric.buildActivity(FriendAchievementActivity.class, intent).setup().get();
        // The friend holds Winner and Reader: 2 medals and 5 + 10 = 15 points.
        UserSession.until(() -> "2".equals(text(friends, R.id.medals)));
        assertEquals("15", text(friends, R.id.points));
    }

    @Test
    public void aSecondTapWhileAMedalDialogIsOpenOpensNoOther() throws Exception {
        MyAchievementActivity mine = Robolectric.buildActivity(MyAchievementActivity.class).setup().get();
        UserSession.until(() -> CourseData.texts(mine).contains("Reader"));
        CourseData.clickText(mine, "Reader");
        // A second tap while the first dialog is open must not open another.
        CourseData.clickText(mine, "Reader");
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        ShadowDialog.getLatestDialog().dismiss();
        // Idling lets the dismissal finish before the next tap; getShownDialogs counts every
        // dialog shown so far, so 2 means one new dialog opened.
        shadowOf(Looper.getMainLooper()).idle();
        CourseData.clickText(mine, "Reader");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aFriendsPageWithoutAUserCloses() {
        // Started with no UID extra.
        FriendAchievementActivity friends = Robolectric.buildActivity(FriendAchievementActivity.class).setup().get();
        assertTrue(friends.isFinishing());
    }
}
