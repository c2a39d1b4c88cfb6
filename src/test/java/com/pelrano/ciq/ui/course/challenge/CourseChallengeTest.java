/*
 * Robolectric tests play a course challenge from the gate list through the answering screen to the
 * finish screen. setUp gives gate 0 six questions of different question and option types, and gate
 * 1 one link-the-pairs question. next starts each screen from the intent the previous one asked
 * for and keeps its controller, so tearDown can destroy it. The first test checks the right and
 * wrong counts and the saved score. The second checks that the second gate stays locked until a
 * score in the first is stored.
 */
package com.pelrano.ciq.ui.course.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.ChallengeGateEntity;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.helper.sync.CompanyParametersSyncTask;
import com.pelrano.ciq.ui.course.challenge.quiz.OptionType;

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

import java.util.ArrayList;
import java.util.List;

import server.CourseData;
import server.UserSession;
import server.Screen;

@RunWith(RobolectricTestRunner.class)
public class CourseChallengeTest {
    private UserSession session;
    private JSONObject course;

    /**
     * Builds one option with an empty url; here type -1 is used for text options and 0 for the
     * options of the quesType 1 question.
     */
    private static JSONObject option(int id, String title, int type) throws Exception {
        return new JSONObject().put("id", id).put("title", title).put("type", type).put("url", "");
    }

    /**
     * Stores one question of this course's gate; result holds the right answers, as option ids or,
     * for the fill-in, the text.
     */
    private void question(int gate, String title, int quesType, int optionType, JSONArray options, String... result) throws Exception {
        session.server.insert("gateQuestions", new JSONObject().put("courseId", course.getInt("id")).put("gateIndex", gate)
                .put("title", title).put("quesType", quesType).put("quesKnowledge", "").put("quesUrl", "").put("attachUrl", "")
                .put("result", new JSONArray(result)).put("optionType", optionType).put("optionList", options));
    }

    @Before
    public void setUp() throws Exception {
        session = new UserSession(RuntimeEnvironment.getApplication());
        JSONObject suit = CourseData.suit(session.server, "Optics", 10, 11, true);
        course = CourseData.courseware(session.server, suit, "Lenses", 1, new String[0], 6, 1);
        // The right answer is option 1, Blue; the answer helper clicks Green, the only wrong
        // answer in the run.
        question(0, "Colour of the sky?", 0, 0, new JSONArray().put(option(1, "Blue", -1)).put(option(2, "Green", -1)), "1");
        question(0, "Primary colours?", 0, 1, new JSONArray().put(option(3, "Red", -1)).put(option(4, "Yellow", -1)).put(option(5, "Pink", -1)), "3", "4");
        question(0, "Which is a lens?", 1, 0, new JSONArray().put(option(6, "Convex", 0)).put(option(7, "Flat", 0)), "6");
        question(0, "A ___ bends light", 0, 2, new JSONArray().put(option(8, "lens|rock", -1)), "lens");
        question(0, "Light is fast", 0, 3, new JSONArray().put(option(9, "Y", -1)).put(option(10, "N", -1)), "9");
        // The title holds two parts split by "|".
        question(0, "Read on|Then answer: mirrors reflect?", 3, 0, new JSONArray().put(option(11, "Light", -1)).put(option(12, "Sound", -1)), "11");
        // Gate 1's question has no options and no result.
        question(1, "Link the pairs", 0, 4, new JSONArray());
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the screen the activity asked for, as the system would. */
    private <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
        opened.add(c);
        return c.get();
    }

    @After
    public void tearDown() {
        // as after finish(): each answering screen is destroyed, which stops its timer
        for (ActivityController<?> c : opened) c.destroy();
        session.stop();
    }

    private CourseChallengeListActivity gates() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseChallengeListActivity.class)
                .putExtra("COURSE_ID", course.getInt("id"));
        CourseChallengeListActivity list = Robolectric.buildActivity(CourseChallengeListActivity.class, intent).setup().get();
        // Both gates must be in the adapter's data before the list is used.
        UserSession.until(() -> list.listAdapter.getData().size() == 2);
        CourseData.texts(list);
        return list;
    }

    /** Answers the shown question: right, except "Colour of the sky?", which gets a wrong answer. */
    private void answer(CourseChallengeAnswerActivity a, GateQuestionEntity q) {
        OptionType type = q.getOptionType();
        if (type == OptionType.MultiSelect) {
            CourseData.clickText(a, "Red");
            CourseData.clickText(a, "Yellow");
            a.findViewById(R.id.confirm_btn).performClick();
        } else if (type == OptionType.FillIn) {
            CourseData.clickText(a, "lens");
            a.findViewById(R.id.confirm_btn).performClick();
        } else if (type == OptionType.YesNo) {
            CourseData.clickText(a, a.getString(R.string.yes));
        } else if (type == OptionType.PictureSelect) {
            CourseData.clickText(a, "Convex");
        } else if (q.getTitle().startsWith("Colour")) {
            CourseData.clickText(a, "Green");
        } else {
            CourseData.clickText(a, "Light");
        }
    }

    @Test
    public void aGateIsAnsweredWithEachQuestionTypeAndTheFinishScreenSavesTheScore() throws Exception {
        CourseChallengeListActivity list = gates();
        // Child 1 of the recycler is the first gate's row and child 2 the second's, as the clicks
        // in these tests use them.
        list.recyclerView.getChildAt(1).performClick();
        UserSession.until(() -> shadowOf(list).peekNextStartedActivity() != null);
        CourseChallengeAnswerActivity answering = next(list, CourseChallengeAnswerActivity.class);
        assertEquals(6, answering.gateQuestionEntities.size());

        for (int i = 0; i < 6; i++) {
            int index = i;
            // Waits until the given question is current, has loaded and shows more than 3 texts,
            // so the answer helper can find its options.
            UserSession.until(() -> answering.currentQuestionIndex == index && answering.questionLoaded
                    && CourseData.texts(answering).size() > 3);
            // The layout is done once, for the first question.
            if (i == 0) Screen.layOut(answering.pauseBtn, "challenge");
            assertTrue("the pause button shows", answering.pauseBtn.isShown() && answering.pauseBtn.getWidth() > 0);
            answer(answering, answering.gateQuestionEntities.get(i));
            // Advances by 600 after each answer before the loop waits for the next question.
            CourseData.advance(600);
        }
        UserSession.until(() -> shadowOf(answering).peekNextStartedActivity() != null);
        CourseChallengeFinishActivity finish = next(answering, CourseChallengeFinishActivity.class);
        // Five right and one wrong: only the sky question was answered wrongly.
        assertEquals("5", ((TextView) finish.findViewById(R.id.txt_right_num)).getText().toString());
        assertEquals("1", ((TextView) finish.findViewById(R.id.txt_wrong_num)).getText().toString());

        UserSession.until(() -> session.server.table("challengeScores").size() == 1);
        JSONObject saved = session.server.table("challengeScores").values().iterator().next();
        // Gate numbers are saved from 0, so the first gate is 0.
        assertEquals(0, saved.getInt("gateNum"));
        // One answer for each of the 6 questions.
        assertEquals(6, saved.getJSONArray("quesAnswer").length());
    }

    @Test
    public void aLockedGateOnlyShowsItsTipsAndOnceUnlockedShowsItsLinkLineQuestion() throws Exception {
        // the company's parameters, as the program's sync stores them
        new ConfigUtil(RuntimeEnvironment.getApplication()).setCurrentCid(session.user.getInt("companyId")); // as a login does
        new CompanyParametersSyncTask(RuntimeEnvironment.getApplication()).sync();
        // A last sync time above 0 is taken as the sign that the parameters are stored.
        UserSession.until(() -> new SyncDataTimeConfigUtil(RuntimeEnvironment.getApplication()).getLastSyncCompanyParametersTime() > 0);
        CourseChallengeListActivity list = gates();
        // Labels count from 1 while gateNum counts from 0, so gate 0 is labelled with the level
        // text and "1".
        String gate = list.getString(R.string.challenge_level) + " ";
        assertTrue(CourseData.texts(list).containsAll(List.of(gate + "1", gate + "2")));
        // Status 0 for the second gate, before any score exists.
        assertEquals(0, ((ChallengeGateEntity) list.listAdapter.getData().get(1)).getStatus());
        list.recyclerView.getChildAt(2).performClick();
        // Tapping the locked gate shows a dialog and starts no screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(list).peekNextStartedActivity());

        // a score of 80 (the company's toNextGateScore) in the first gate (num 0) unlocks the second
        session.server.insert("challengeScores", new JSONObject().put("userId", session.user.getInt("id"))
                .put("courseId", course.getInt("id")).put("gateNum", 0).put("score", 80).put("stars", 3));
        // A fresh list reads the new score, after which the second gate opens.
        CourseChallengeListActivity again = gates();
        again.recyclerView.getChildAt(2).performClick();
        UserSession.until(() -> shadowOf(again).peekNextStartedActivity() != null);
        CourseChallengeAnswerActivity answering = next(again, CourseChallengeAnswerActivity.class);
        UserSession.until(() -> CourseData.texts(answering).contains("Link the pairs"));
        // optionType 4 is read back as LineLink.
        assertEquals(OptionType.LineLink, answering.gateQuestionEntities.get(0).getOptionType());
    }
}
