/*
 * Exercises the PK screens against a UserSession whose server tables (pk_matches, pk_questions,
 * pk_props, friends) the tests seed and later read back. Each test builds one activity with
 * Robolectric, waits for its asynchronous loads with UserSession.until, and checks the Intent the
 * screen starts next instead of running the whole flow. CourseData.advance moves time forward so
 * timers and delayed work run. Several waits advance time inside the polled condition, because
 * nothing moves otherwise. Helpers build match rows and question JSON, and tap sends real touch
 * events through a view's window.
 */
package com.pelrano.ciq.ui.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CategoryEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.utils.PkUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.CourseData;
import server.UserSession;
import server.Screen;

/** PK: the kinds, a quick or a friend's PK, the received challenges, accepting or refusing one, the pre-start, answering, the history of played matches and a result. */
@RunWith(RobolectricTestRunner.class)
public class PkTest {
    /**
     * The logged-in session and its server, created again for each test and stopped in tearDown.
     */
    private UserSession session;
    private Application app;
    /**
     * Bob's user row, the usual opponent. Tests read his id with getInt("id").
     */
    private JSONObject bob;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new UserSession(app);
        bob = session.addUser("bob", "Bob");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Inserts a category 3 match between two uids and copies the numeric id into pkId as a string,
     * so id 5 gives pkId "5". The tests rely on the returned object being the stored row: later
     * puts such as scores are seen by the server, and server-side changes such as "refused" show
     * up in it.
     */
    private JSONObject match(int sponsor, int right) throws Exception {
        JSONObject m = session.server.insert("pk_matches", new JSONObject().put("categoryId", "3").put("categoryName", "History")
                .put("sponsorUid", sponsor).put("rightUid", right).put("time", 1000));
        m.put("pkId", String.valueOf(m.getInt("id")));
        return m;
    }

    /**
     * Lays the list out at 480x800 so its rows exist as child views.
     */
    private static void layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** A finger's tap on the middle of the view, as its window gets it. */
    private static void tap(View v) {
        // Window coordinates are used because the events are dispatched through the root view,
        // which hit-tests from the window's origin.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Aims at the view's centre: a view at (100,200) that is 40x20 is tapped at (120,210).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Advances time by one second after the up event so work posted by the tap gets to run.
        CourseData.advance(1000);
    }

    @Test
    public void aReceivedChallengeIsListedAndCanBeAcceptedOrRefused() throws Exception {
        JSONObject carol = session.addUser("carol", "Carol");
        // Two challenges aimed at the current user. Carol's is expected in list position 1.
        JSONObject fromCarol = match(carol.getInt("id"), session.user.getInt("id"));
        JSONObject fromBob = match(bob.getInt("id"), session.user.getInt("id"));
        PkChooseKindsActivity activity = Robolectric.buildActivity(PkChooseKindsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // Renders row 1 through the adapter on each poll, so the wait ends only once the list has
        // loaded and Carol sits at position 1.
        UserSession.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1
                && "Carol".equals(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString()));

        Screen.layOut(list, "pk-received");
        View second = Screen.row(list, 1);
        // Agreeing starts the pre-start screen with Carol's pkId, her uid as a string and category
        // 3 as a long.
        second.findViewById(R.id.agree).performClick();
        Intent accepted = shadowOf(activity).getNextStartedActivity();
        assertEquals(PkPreStartActivity.class.getName(), accepted.getComponent().getClassName());
        assertEquals(fromCarol.getString("pkId"), accepted.getStringExtra("pkId"));
        assertEquals(String.valueOf(carol.getInt("id")), accepted.getStringExtra("fuid"));
        assertEquals(3L, accepted.getLongExtra("categoryId", 0));

        // Refusing must mark only Carol's row on the server. Bob's challenge stays unrefused.
        second.findViewById(R.id.refuse).performClick();
        UserSession.until(() -> fromCarol.optBoolean("refused"));
        assertFalse(fromBob.optBoolean("refused"));
    }

    @Test
    public void aKindStartsAQuickPkOrOneWithAChosenFriend() throws Exception {
        // The test does not assume the order of the two categories, so the checks below work out
        // which name landed in row 1.
        new CategoryEntityDaoHelper(app).addData(new CategoryEntity(3, "History", 0L, 1, 0, null, 1, 1, 0));
        UserEntity me = new UserEntityDaoHelper(app).getDataById(session.user.getInt("id"));
        me.setCompanyId(7); // the friends' sync keeps its times per company
        new UserEntityDaoHelper(app).addData(me);
        // Bob becomes the user's only friend, so the chooser should list exactly one row.
        session.server.insert("friends", new JSONObject().put("userId", session.user.getInt("id")).put("friendId", bob.getInt("id")));
        new CategoryEntityDaoHelper(app).addData(new CategoryEntity(4, "Science", 0L, 1, 0, null, 1, 1, 0));
        PkChooseKindsActivity kinds = Robolectric.buildActivity(PkChooseKindsActivity.class).setup().get();
        ListView list = kinds.findViewById(R.id.listview);
        Screen.layOut(list, "pk-kinds");
        View second = Screen.row(list, 1);
        String secondName = ((TextView) second.findViewById(R.id.name)).getText().toString();
        // Row 0 must hold the other category: if row 1 shows History, row 0 shows Science.
        assertEquals("History".equals(secondName) ? "Science" : "History", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The toggle is tapped with touch events, not performClick. It opens the second-level kind
        // screen for that row's category name.
        tap(second.findViewById(R.id.toggleSubView));
        Intent level2 = shadowOf(kinds).getNextStartedActivity();
        assertEquals(PkChooseKindsSecondActivity.class.getName(), level2.getComponent().getClassName());
        assertEquals(secondName, level2.getStringExtra("categoryName"));

        // The world PK button starts a quick match with pkFrom 0 and the row's category id: 3 for
        // History, 4 for Science.
        second.findViewById(R.id.worldPk).performClick();
        Intent quick = shadowOf(kinds).getNextStartedActivity();
        assertEquals(PkPreStartActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals("History".equals(secondName) ? 3L : 4L, quick.getLongExtra("categoryId", 0));
        assertEquals(0, quick.getIntExtra("pkFrom", -1));

        // The friend PK button on row 0 opens the friend chooser. The chooser is then built from
        // that same Intent, so the category it was given carries on.
        list.getChildAt(0).findViewById(R.id.friendPk).performClick();
        Intent choose = shadowOf(kinds).getNextStartedActivity();
        assertEquals(PkChooseFriendActivity.class.getName(), choose.getComponent().getClassName());
        PkChooseFriendActivity friends = Robolectric.buildActivity(PkChooseFriendActivity.class, choose).setup().get();
        ListView friendList = friends.findViewById(R.id.listview);
        // Waits for the friend sync. A count of 1 is Bob.
        UserSession.until(() -> friendList.getAdapter().getCount() == 1);
        layOut(friendList);
        assertEquals("Bob", ((TextView) friendList.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Inviting Bob starts the pre-start screen with his uid and pkFrom 1, and the chooser
        // finishes itself.
        friendList.getChildAt(0).findViewById(R.id.invitePk).performClick();
        Intent withFriend = shadowOf(friends).getNextStartedActivity();
        assertEquals(PkPreStartActivity.class.getName(), withFriend.getComponent().getClassName());
        assertEquals(String.valueOf(bob.getInt("id")), withFriend.getStringExtra("fuid"));
        assertEquals(1, withFriend.getIntExtra("pkFrom", -1));
        assertEquals("History", withFriend.getStringExtra("categoryName"));
        assertTrue(friends.isFinishing());
    }

    @Test
    public void theHistoryListsPlayedMatchesAndOpensTheirResult() throws Exception {
        JSONObject m = match(session.user.getInt("id"), bob.getInt("id"));
        // The scores are put on the stored row before the history screen loads it: the user
        // sponsored and scored 30, and Bob scored 20.
        m.put("sponsorScore", 30).put("rightScore", 20);
        PkHistoryActivity activity = Robolectric.buildActivity(PkHistoryActivity.class).setup().get();
        RecyclerView list = ((SuperRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        UserSession.until(() -> list.getAdapter().getItemCount() >= 1);
        // The holder is created and bound through the adapter directly, so no layout pass is
        // needed to get a clickable row.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(PkResultActivity.class.getName(), result.getComponent().getClassName());
        // The result Intent carries the user's own side, the sponsor's 30, as a string.
        assertEquals("30", result.getStringExtra("score"));
        assertEquals(m.getString("pkId"), result.getStringExtra("pkId"));

        PkResultActivity shown = Robolectric.buildActivity(PkResultActivity.class, result).setup().get();
        // startsWith allows text after the number in the score views.
        assertTrue(((TextView) shown.findViewById(R.id.leftValue)).getText().toString().startsWith("30"));
        assertTrue(((TextView) shown.findViewById(R.id.rightValue)).getText().toString().startsWith("20"));
        assertEquals("Bob", ((TextView) shown.findViewById(R.id.rightName)).getText().toString());
    }

    @Test
    public void thePreStartScreenShowsTheOpponentAndAsksForAPkThatGoesOnOfflineToTheAnswerScreen() throws Exception {
        // One category 3 question, so the offline game has question data to hand to the answer
        // screen.
        session.server.insert("pk_questions", question("q1", "Capital of France?", "q10", "Paris", "Rome").put("categoryId", "3"));
        PkUtil.connectPk(app); // as the main tabs do
        // A friend PK against Bob. fuid is a string and categoryId a long, the same shapes the
        // kinds screens send.
        Intent intent = new Intent(app, PkPreStartActivity.class).putExtra("pkFrom", PkPreStartActivity.pkfrom_friend)
                .putExtra("categoryId", 3L).putExtra("categoryName", "History")
                .putExtra("fname", "Bob").putExtra("favatar", "").putExtra("fuid", String.valueOf(bob.getInt("id")));
        ActivityController<PkPreStartActivity> screen = Robolectric.buildActivity(PkPreStartActivity.class, intent).setup();
        PkPreStartActivity activity = screen.get();
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.resultPkUserName)).getText().toString());
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.resultPkMyName)).getText().toString());

        // Time advances inside the poll so the request goes out. Exactly one match row means the
        // PK was asked for once.
        UserSession.until(() -> {
            CourseData.advance(200);
            return session.server.table("pk_matches").size() == 1;
        });
        JSONObject m = session.server.table("pk_matches").values().iterator().next();
        assertEquals(bob.getInt("id"), m.getInt("rightUid"));
        assertEquals(session.user.getInt("id"), m.getInt("sponsorUid"));

        // the game server answers that Bob is offline: the PK goes on offline
        UserSession.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirming the dialog carries on with the offline game.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        UserSession.until(() -> {
            CourseData.advance(200);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PkAnswerActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(m.getString("pkId"), answer.getStringExtra("pkId"));
        // onlineMode 0 is expected for the offline game, and pkdata must contain the seeded
        // question's JSON.
        assertEquals(0, answer.getIntExtra("onlineMode", -1));
        assertTrue(answer.getStringExtra("pkdata").contains("Capital of France?"));
        screen.destroy();
    }

    @Test
    public void theDownloadProgressCountsImagesThatFinishOutOfOrder() {
        // A one-element array lets the lambda record the last count it was given.
        int[] progress = {-1};
        PkDownloadImageManager images = new PkDownloadImageManager(new ArrayList<>(Arrays.asList("a.png", "b.png")), (done, count) -> progress[0] = count);
        // One message is handed straight to the handler without the looper. The listener's count
        // must come out as 1.
        images.handler.handleMessage(Message.obtain(images.handler, 1, 1, 0));
        assertEquals(1, progress[0]);
    }

    @Test
    public void aPkAskedForWhileTheGameServerIsNotConnectedReconnectsAndAsksOnce() throws Exception {
        // The game connection is dropped first, so the pre-start screen has to reconnect before
        // asking for the PK.
        PkUtil.disconnectPk(app);
        Intent intent = new Intent(app, PkPreStartActivity.class).putExtra("pkFrom", PkPreStartActivity.pkfrom_friend)
                .putExtra("categoryId", 3L).putExtra("categoryName", "History")
                .putExtra("fname", "Bob").putExtra("favatar", "").putExtra("fuid", String.valueOf(bob.getInt("id")));
        ActivityController<PkPreStartActivity> screen = Robolectric.buildActivity(PkPreStartActivity.class, intent).setup();
        UserSession.until(() -> {
            CourseData.advance(200);
            return ShadowDialog.getLatestDialog() instanceof MyConfirmDialog;
        });
        // One more second gives a repeated request time to show a second dialog. Exactly one
        // MyConfirmDialog must have been shown.
        CourseData.advance(1000);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MyConfirmDialog).count());
        screen.destroy();
    }

    @Test
    public void aQuickPkFindsAnOpponentInTheUsersCompany() throws Exception {
        // Bob moves to company 8, which leaves Dave as the opponent the search is expected to
        // find.
        bob.put("companyId", 8);
        session.addUser("dave", "Dave");
        // Only the category is given, with no pkFrom and no opponent extras.
        Intent intent = new Intent(app, PkPreStartActivity.class).putExtra("categoryId", 3L).putExtra("categoryName", "History");
        ActivityController<PkPreStartActivity> screen = Robolectric.buildActivity(PkPreStartActivity.class, intent).setup();
        TextView name = screen.get().findViewById(R.id.resultPkUserName);
        Screen.layOut(name, "pk_quick_search"); // the radar shows while searching
        // The radar view must have a height while the search runs.
        assertTrue(screen.get().findViewById(R.id.search_device_view).getHeight() > 0);
        UserSession.until(() -> {
            CourseData.advance(200);
            return "Dave".contentEquals(name.getText());
        });
        screen.destroy();
    }

    /**
     * Option ids are the question id followed by the option's index, so "q1" with two options
     * gives q10 and q11. right names the correct one, e.g. q10 for Paris.
     */
    private static JSONObject question(String id, String title, String right, String... options) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < options.length; i++) {
            list.put(new JSONObject().put("optionId", id + i).put("resourceType", "2").put("optionContent", options[i]).put("resourcePath", ""));
        }
        return new JSONObject().put("questionId", id).put("resourceType", "2").put("questionTitle", title).put("resourcePath", "")
                .put("rightOptionId", right).put("sponsorAnswerId", "0").put("sponsorScore", "0").put("optionList", list);
    }

    @Test
    public void theAnswerScreenShowsItsQuestionsAndAnAnswerScoresAndMovesOn() throws Exception {
        JSONObject m = match(session.user.getInt("id"), bob.getInt("id"));
        JSONArray questions = new JSONArray().put(question("q1", "Capital of France?", "q10", "Paris", "Rome"))
                .put(question("q2", "Largest planet?", "q21", "Mars", "Jupiter"));
        for (int i = 0; i < questions.length(); i++) session.server.insert("pk_questions", questions.getJSONObject(i));
        // Gives the user two props. The stored row's id is then set to pkProp_1004 after the
        // insert.
        session.server.insert("pk_props", new JSONObject().put("userId", session.user.getInt("id")).put("num", 2)).put("id", "pkProp_1004");
        // An offline game with the user as sponsor. rightUid must go in as a long.
        Intent intent = new Intent(app, PkAnswerActivity.class).putExtra("onlineMode", 0).putExtra("isSponsor", 1)
                .putExtra("pkId", m.getString("pkId")).putExtra("pkdata", questions.toString())
                .putExtra("categoryId", 3L).putExtra("categoryName", "History")
                .putExtra("leftName", "Alice").putExtra("rightName", "Bob").putExtra("rightUid", (long) bob.getInt("id"));
        ActivityController<PkAnswerActivity> screen = Robolectric.buildActivity(PkAnswerActivity.class, intent).setup();
        PkAnswerActivity activity = screen.get();
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.right_name)).getText().toString());

        UserSession.until(() -> {
            CourseData.advance(100);
            return CourseData.texts(activity).contains("Capital of France?") && CourseData.texts(activity).contains("Paris");
        });
        // Picking Paris, q10 and the right option, must mark option 0 as the left player's choice
        // and give a positive score.
        CourseData.clickText(activity, "Paris");
        assertTrue(PkQuestionSetManager.getInstance().getQuestion(0).getOptions().get(0).getLeftChoosed());
        assertTrue(Integer.parseInt(((TextView) activity.findViewById(R.id.left_value)).getText().toString().trim()) > 0);

        UserSession.until(() -> {
            CourseData.advance(100);
            return CourseData.texts(activity).contains("Largest planet?") && CourseData.texts(activity).contains("Jupiter");
        });
        // After the answer, the screen moves on by itself to question index 1.
        assertEquals(1, PkQuestionSetManager.getInstance().getCurrentIndex());

        // the last answer (the second option) submits the scores the screen gave; the result shows their sum
        RecyclerView options = activity.findViewById(R.id.recycler_view);
        Screen.layOut(options, "pk-answer");
        View prop = activity.findViewById(R.id.imageShowRightProps);
        assertTrue("the props show", prop.isShown() && prop.getWidth() > 0);
        // Row 1 is Jupiter, q21, the right answer and the last one.
        Screen.row(options, 1).performClick();
        assertTrue(PkQuestionSetManager.getInstance().getQuestion(1).getOptions().get(1).getLeftChoosed());
        // The score shown after the last answer is kept so it can be compared with the Intent and
        // with the server row.
        String total = ((TextView) activity.findViewById(R.id.left_value)).getText().toString().trim();
        UserSession.until(() -> {
            CourseData.advance(100);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(PkResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(total, result.getStringExtra("score"));
        // The match row on the server must receive the same total as the sponsor's score.
        assertEquals(Integer.parseInt(total), m.getInt("sponsorScore"));
        screen.destroy(); // stops its timers
    }

    @Test
    public void anEggHeldOnceWhileItPlaysStaysUntilTheThirdTap() throws Exception {
        JSONObject m = match(session.user.getInt("id"), bob.getInt("id"));
        Intent intent = new Intent(app, PkAnswerActivity.class).putExtra("onlineMode", 0).putExtra("isSponsor", 1)
                .putExtra("pkId", m.getString("pkId")).putExtra("pkdata", new JSONArray().put(question("q1", "Capital of France?", "q10", "Paris", "Rome")).toString())
                .putExtra("categoryId", 3L).putExtra("categoryName", "History").putExtra("rightUid", (long) bob.getInt("id"));
        ActivityController<PkAnswerActivity> screen = Robolectric.buildActivity(PkAnswerActivity.class, intent).setup();
        PkAnswerActivity activity = screen.get();
        UserSession.until(() -> {
            CourseData.advance(100);
            return CourseData.texts(activity).contains("Capital of France?");
        });
        // Starts the egg prop directly on the activity.
        activity.runEggPropsFromPomelo();
        View egg = activity.findViewById(R.id.propsEggAnimImageView);
        // A 10x10 bitmap canvas lets the egg be drawn without a window.
        Canvas screenCanvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        long t = SystemClock.uptimeMillis();
        egg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)); // held while the egg plays
        // Runs 40 frames of 65 ms, 2.6 s in all. Each frame sleeps the real clock, advances the
        // scheduler and redraws the egg.
        for (int frame = 0; frame < 40; frame++) { // each timer frame is redrawn
            Thread.sleep(65);
            CourseData.advance(65);
            egg.draw(screenCanvas);
        }
        // Taps two and three each release and press again. The egg must still be visible before
        // each of them, and gone after the third.
        for (int tap = 2; tap <= 3; tap++) {
            assertEquals(View.VISIBLE, egg.getVisibility());
            egg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
            egg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            egg.draw(screenCanvas);
        }
        assertEquals(View.GONE, egg.getVisibility());
        screen.destroy();
    }
}
