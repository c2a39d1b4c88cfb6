/*
 * Walks the gate screens end to end against seeded server tables. GateTopicActivity lists topics
 * and maps, a map click opens GateListActivity, a gate click opens GateAnswerActivity with its
 * questions, and answering leads to GateAnswerFinishActivity, which posts the score. Robolectric
 * does not launch started screens, so each test takes the recorded intent and builds the next
 * activity from it. The seeded ids tie the steps together: map 5 in topic 1, gate 51 in map 5,
 * question 9 in gate 51.
 */
package com.pelrano.ciq.ui.advance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.GateListAdapter;
import com.pelrano.ciq.adapter.GateMapAdapter;
import com.pelrano.ciq.bean.AdvanceGateEntity;
import com.pelrano.ciq.bean.AdvanceMapEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;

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


import server.CourseData;
import server.UserSession;

/** The gates: topics and their maps, a map's gates, a gate's questions, answering them and the finish screen. */
@RunWith(RobolectricTestRunner.class)
public class GateTest {
    private UserSession session;
    private Application app;

    /**
     * Seeds one topic, one map, one gate with questionCount 1 and that gate's single question; its
     * result "1" matches option id 1, Pacific, which the last test picks to get full marks.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new UserSession(app);
        session.server.insert("advance_topics", new JSONObject().put("topicId", 1).put("name", "Sea").put("sortId", 1).put("thumb", ""));
        session.server.insert("advance_maps", new JSONObject().put("mapId", 5).put("topicId", 1).put("name", "Reef")
                .put("thumb", "").put("totalStars", 3).put("sortId", 1).put("isRecommend", 1).put("enableCert", 0));
        session.server.insert("advance_gates", new JSONObject().put("mapGateId", 51).put("mapId", 5).put("level", 1)
                .put("questionCount", 1).put("gateNo", 1).put("updateTime", 0));
        session.server.insert("advance_questions", new JSONObject().put("mapGateId", 51).put("id", 9).put("title", "Deepest sea?")
                .put("quesType", 0).put("quesKnowledge", "").put("quesUrl", "").put("attachUrl", "")
                .put("result", new JSONArray().put("1")).put("optionType", 1)
                .put("optionList", new JSONArray().put(new JSONObject().put("id", 1).put("title", "Pacific").put("type", 1).put("url", ""))
                        .put(new JSONObject().put("id", 2).put("title", "Arctic").put("type", 1).put("url", ""))));
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void theTopicsShowTheRecommendedMapsAndAMapOpensItsGates() throws Exception {
        GateTopicActivity activity = Robolectric.buildActivity(GateTopicActivity.class).setup().get();
        RecyclerView topics = activity.findViewById(R.id.topic_list);
        // Two list items are expected although only one topic is seeded; the test checks only the
        // first, whose image must be the default topic mipmap.
        UserSession.until(() -> topics.getAdapter().getItemCount() == 2);
        ImageView recommended = topics.getChildAt(0).findViewById(R.id.img_gate_topic);
        assertEquals(R.mipmap.icon_default_gate_topic, shadowOf(recommended.getDrawable()).getCreatedFromResId());
        FrameLayout maps = activity.findViewById(R.id.map_list_container);
        // The map list is added to the container asynchronously as one SuperRecyclerView, so the
        // test waits for that child, then for its adapter to hold the one seeded map.
        UserSession.until(() -> maps.getChildCount() == 1);
        RecyclerView mapList = ((SuperRecyclerView) maps.getChildAt(0)).getRecyclerView();
        UserSession.until(() -> mapList.getAdapter() != null && ((GateMapAdapter) mapList.getAdapter()).getEntityList().size() == 1);
        AdvanceMapEntity map = (AdvanceMapEntity) ((GateMapAdapter) mapList.getAdapter()).getEntityList().get(0);
        assertEquals("Reef", map.getName());

        // Calls the click handler directly instead of tapping a row; the intent must carry MAP_ID
        // 5 from the seeded map.
        activity.onMapClick(map, 0);
        Intent gates = shadowOf(activity).getNextStartedActivity();
        assertEquals(GateListActivity.class.getName(), gates.getComponent().getClassName());
        assertEquals(5, gates.getIntExtra("MAP_ID", -1));
    }

    @Test
    public void aMapsFirstGateIsOpenAndStartsTheAnswerScreenWithItsQuestions() throws Exception {
        // Built by hand with TITLE, MAP_ID and TOPIC_ID extras naming the seeded map, so the test
        // starts directly at the gate list.
        Intent intent = new Intent(app, GateListActivity.class).putExtra("TITLE", "Reef").putExtra("MAP_ID", 5).putExtra("TOPIC_ID", 1);
        GateListActivity activity = Robolectric.buildActivity(GateListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        UserSession.until(() -> ((GateListAdapter) list.getAdapter()).getEntityList().size() == 1);
        AdvanceGateEntity gate = (AdvanceGateEntity) ((GateListAdapter) list.getAdapter()).getEntityList().get(0);
        assertEquals(1, gate.getStatus());

        activity.onGateClick(gate, 0);
        UserSession.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(GateAnswerActivity.class.getName(), answer.getComponent().getClassName());
        // One question travels in the intent, matching the seeded gate's questionCount of 1 and
        // its single question row.
        assertEquals(1, answer.getParcelableArrayListExtra("QUESTION_ENTITIES").size());
    }

    @Test
    public void answeringAGateOpensItsFinishScreenWhichSendsTheScore() throws Exception {
        Intent intent = new Intent(app, GateListActivity.class).putExtra("TITLE", "Reef").putExtra("MAP_ID", 5).putExtra("TOPIC_ID", 1);
        GateListActivity list = Robolectric.buildActivity(GateListActivity.class, intent).setup().get();
        RecyclerView gates = list.findViewById(R.id.recycler_view);
        UserSession.until(() -> ((GateListAdapter) gates.getAdapter()).getEntityList().size() == 1);
        list.onGateClick((AdvanceGateEntity) ((GateListAdapter) gates.getAdapter()).getEntityList().get(0), 0);
        UserSession.until(() -> shadowOf(list).peekNextStartedActivity() != null);
        // The controller is kept, not just the activity, so the screen can be destroyed at the
        // end.
        ActivityController<GateAnswerActivity> screen = Robolectric.buildActivity(GateAnswerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        GateAnswerActivity answering = screen.get();

        // questionLoaded alone is not enough: the option texts must also be on screen before
        // clickText can find Pacific.
        UserSession.until(() -> answering.questionLoaded && CourseData.texts(answering).contains("Pacific"));
        CourseData.clickText(answering, "Pacific");
        answering.findViewById(R.id.confirm_btn).performClick();
        // Time is advanced through CourseData by 600 before the finish screen start is awaited.
        CourseData.advance(600);
        UserSession.until(() -> shadowOf(answering).peekNextStartedActivity() != null);
        Intent done = shadowOf(answering).getNextStartedActivity();
        assertEquals(GateAnswerFinishActivity.class.getName(), done.getComponent().getClassName());

        GateAnswerFinishActivity finish = Robolectric.buildActivity(GateAnswerFinishActivity.class, done).setup().get();
        // The finish screen sends the score without further input; the wait ends once the
        // advance_scores table holds one row.
        UserSession.until(() -> session.server.table("advance_scores").size() == 1);
        assertEquals("1", ((TextView) finish.findViewById(R.id.txt_right_num)).getText().toString());
        // One correct answer out of one question gives a right count of 1 and a score of 100,
        // matching the row saved on the server.
        assertEquals("100", ((TextView) finish.findViewById(R.id.txt_score_view)).getText().toString());
        JSONObject saved = session.server.table("advance_scores").values().iterator().next();
        // 51 is the seeded gate's mapGateId, and quesAnswer holds one entry for the one question
        // answered.
        assertEquals(51, saved.getInt("mapGateId"));
        assertEquals(100, saved.getInt("score"));
        assertEquals(1, saved.getJSONArray("quesAnswer").length());
        screen.destroy(); // stops its timer
    }
}
