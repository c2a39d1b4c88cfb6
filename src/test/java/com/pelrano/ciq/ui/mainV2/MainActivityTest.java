/*
 * Exercises MainActivity's tabs and the screens they open against a UserSession's server. The
 * logged-in user is set in MBApplication as the login and sync would leave it. Tests fill server
 * tables or the local message store and build the activity. They find a tab's fragment with tab
 * and its rows with text, and lay views out through Screen.layOut so positions and visibility can
 * be checked. Clicks are judged by the next started intent's class, while server-side effects such
 * as a message marked read, and request counts, are read from session.server.
 */
package com.pelrano.ciq.ui.mainV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.dialog.MyToDoDialog;
import com.pelrano.ciq.helper.permission.MBPermissionChecker;
import com.pelrano.ciq.helper.permission.MBPermissionResultCallback;
import com.pelrano.ciq.db.daohelper.user.NewMsgEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.NewMsgEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.ui.advance.GateTopicActivity;
import com.pelrano.ciq.ui.hotline.HotLineActivity;
import com.pelrano.ciq.ui.mainV2.news.MainMsgFragment;
import com.pelrano.ciq.ui.mainV2.news.MainMsgSearchActivity;
import com.pelrano.ciq.ui.pk.PkChooseKindsActivity;
import com.pelrano.ciq.ui.settting.SettingActivity;
import com.pelrano.ciq.ui.task.TaskListActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.CourseData;
import server.UserSession;
import server.Screen;

/** The main tabs: the messages tab (list, open, search), the functions tab and the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        // UserSession supplies the server and its user row, whose id and company id the entity
        // copies.
        session = new UserSession(RuntimeEnvironment.getApplication());
        // The user as the login and the sync leave it.
        UserEntity me = new UserEntity();
        me.setId((long) session.user.getInt("id"));
        me.setName("Alice");
        me.setCompanyId(session.user.getInt("companyId"));
        me.setCompanyEnName("company7");
        MBApplication.currentUserEntity = me;
        new com.pelrano.ciq.common.sharedperference.ConfigUtil(RuntimeEnvironment.getApplication()).setCurrentUserAccount("alice");
    }

    @After
    public void tearDown() {
        MBApplication.currentUserEntity = null;
        session.stop();
    }

    /**
     * Returns the first attached fragment of the given class, or null when the tab has not created
     * it yet. Callers either assert non-null or call getView on the result.
     */
    private static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The view under root showing the text, or null. */
    private static TextView text(View root, String text) {
        // Searches depth-first, checking the root itself before its children, and matches the
        // whole text exactly. It returns the first match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theMessagesTabListsTheMessagesAndOpensOne() throws Exception {
        // Two unread messages with times 1000 and 500, each opening a web page on the test server.
        JSONObject message = session.server.insert("messages", new JSONObject()
                .put("header", new JSONObject().put("title", "Notice").put("tplType", "tpl1").put("msgId", "m1")
                        .put("time", 1000).put("status", 0))
                .put("content", new JSONObject().put("title", "Fire drill on Friday").put("summary", "Meet at gate 2"))
                .put("action", new JSONObject().put("moduleType", "WEB_PAGE")
                        .put("params", new JSONObject().put("url", "http://" + session.server.host() + "/drill").put("title", "Fire drill"))));
        JSONObject older = session.server.insert("messages", new JSONObject()
                .put("header", new JSONObject().put("title", "Notice").put("tplType", "tpl1").put("msgId", "m0")
                        .put("time", 500).put("status", 0))
                .put("content", new JSONObject().put("title", "Lunch menu").put("summary", "Soup"))
                .put("action", new JSONObject().put("moduleType", "WEB_PAGE")
                        .put("params", new JSONObject().put("url", "http://" + session.server.host() + "/lunch").put("title", "Lunch"))));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainMsgFragment messages = tab(activity, MainMsgFragment.class);
        assertNotNull(messages);
        RecyclerView recycler = messages.getView().findViewById(R.id.recycler_view);
        // Lays the list out on every pass so the RecyclerView binds rows as data arrives. The wait
        // ends once both titles show.
        UserSession.until(() -> {
            Screen.layOut(recycler, "messages-tab");
            return text(recycler, "Fire drill on Friday") != null && text(recycler, "Lunch menu") != null;
        });
        // These are window coordinates. Index 1 is the y value, so a smaller top-bar y means the
        // bar sits higher.
        int[] bar = new int[2], list = new int[2];
        messages.getView().findViewById(R.id.title_top_bar).getLocationInWindow(bar);
        recycler.getLocationInWindow(list);
        assertTrue("the top bar is above the list", bar[1] < list[1]);

        // The test does not assume which message the row at position 1 holds. drill records it,
        // and clicked picks the matching server row.
        View row = Screen.row(recycler, 1);
        boolean drill = text(row, "Fire drill on Friday") != null;
        row.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        JSONObject clicked = drill ? message : older;
        // Opening the row marks that message read on the server: its header status turns from 0 to
        // 1.
        UserSession.until(() -> clicked.getJSONObject("header").optInt("status") == 1);

        MainMsgSearchActivity search = Robolectric.buildActivity(MainMsgSearchActivity.class).setup().get();
        // An empty search shows the criteria toast.
        search.findViewById(R.id.search_btn).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_enter_search_criteria), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_edit)).setText("drill");
        search.findViewById(R.id.search_btn).performClick();
        RecyclerView results = search.findViewById(R.id.search_result_recyclerView);
        // Only the Fire drill message contains "drill", so there is one result.
        UserSession.until(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aMessageWithoutContentIsListed() throws Exception {
        // Header and action only, with no content object. The header title still appears in the
        // list.
        session.server.insert("messages", new JSONObject()
                .put("header", new JSONObject().put("title", "Notice").put("tplType", "tpl1").put("msgId", "m2")
                        .put("time", 1000).put("status", 0))
                .put("action", new JSONObject().put("moduleType", "WEB_PAGE")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recycler = tab(activity, MainMsgFragment.class).getView().findViewById(R.id.recycler_view);
        UserSession.until(() -> text(recycler, "Notice") != null);
    }

    @Test
    public void theSearchShowsAMessageWithoutATemplateAndAColleaguesHometown() throws Exception {
        NewMsgEntityDaoHelper helper = new NewMsgEntityDaoHelper(RuntimeEnvironment.getApplication());
        // Two messages go straight into the local store, not the server. m9 has no template and
        // empty JSON content; m6 has template tpl6 with a homeTown in its content.
        helper.addData(new NewMsgEntity("m9", "Notice", null, 0, 20, null, "Bob left a note", "", "{}", null, null));
        helper.addData(new NewMsgEntity("m6", "Colleagues", "tpl6", 0, 10, null, "Bob is back", "",
                new JSONObject().put("title", "Bob is back").put("homeTown", "Hangzhou").toString(), null, null));
        MainMsgSearchActivity search = Robolectric.buildActivity(MainMsgSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("Bob");
        search.findViewById(R.id.search_btn).performClick();
        RecyclerView results = search.findViewById(R.id.search_result_recyclerView);
        // Both messages mention Bob, so the wait ends at two results.
        UserSession.until(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 2);
        Screen.layOut(results, "message-search");
        // Row 1 shows the hometown line, formatted by the come_from_ string with Hangzhou.
        TextView hometown = Screen.row(results, 1).findViewById(R.id.txt_come_from);
        assertEquals(View.VISIBLE, hometown.getVisibility());
        assertEquals(search.getString(R.string.come_from_, "Hangzhou"), hometown.getText().toString());
    }

    @Test
    public void theFunctionsTabShowsTheCompanysMenusAndOpensThem() throws Exception {
        // All in the Work category: two type 1 menus that the test expects to open app screens,
        // and one type 2 menu with a URL that it expects to open the web view.
        session.server.insert("funcMenus", new JSONObject().put("categoryName", "Work").put("name", "Tasks")
                .put("key", "TASK").put("type", 1));
        session.server.insert("funcMenus", new JSONObject().put("categoryName", "Work").put("name", "Handbook")
                .put("key", "HANDBOOK").put("type", 2).put("url", "http://" + session.server.host() + "/handbook"));
        session.server.insert("funcMenus", new JSONObject().put("categoryName", "Work").put("name", "PK")
                .put("key", "PK").put("type", 1));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to tab 1 and runs the main looper for a second, so the functions fragment is
        // created and attached.
        activity.mainView.showTab(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainFuncFragment functions = tab(activity, MainFuncFragment.class);
        assertNotNull(functions);
        UserSession.until(() -> text(functions.getView(), "Handbook") != null);
        Screen.layOut(functions.getView(), "functions-tab");
        // The clickable cell is the label's parent. After layout the cells must share a top, with
        // Handbook starting at or after Tasks' right edge.
        View tasks = (View) text(functions.getView(), "Tasks").getParent();
        View handbook = (View) text(functions.getView(), "Handbook").getParent();
        assertTrue("the menus are shown side by side", tasks.isShown() && handbook.isShown() && tasks.getWidth() > 0
                && handbook.getTop() == tasks.getTop() && handbook.getLeft() >= tasks.getRight());

        tasks.performClick();
        // Each click is checked at once against the next started intent.
        assertEquals(TaskListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        handbook.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        ((View) text(functions.getView(), "PK").getParent()).performClick();
        assertEquals(PkChooseKindsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quizMapAndHotlineMenusOpenTheGateTopicsAndTheHotlineListWithTheServersData() throws Exception {
        // Quiz map and hotline menus, plus one topic and one hotline row for the screens they open
        // to show.
        session.server.insert("funcMenus", new JSONObject().put("categoryName", "Work").put("name", "Quiz map")
                .put("key", "QUIZ_MAP").put("type", 1));
        session.server.insert("funcMenus", new JSONObject().put("categoryName", "Help").put("name", "Hotlines")
                .put("key", "HOTLINE").put("type", 1));
        session.server.insert("advance_topics", new JSONObject().put("topicId", 1).put("name", "Sea").put("sortId", 1).put("thumb", ""));
        session.server.insert("hotlines", new JSONObject().put("hotlineId", "h_1").put("hotlineName", "Help desk")
                .put("summary", "Ask us").put("iconUrl", "").put("sortId", "1").put("status", "1"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.mainView.showTab(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View functions = tab(activity, MainFuncFragment.class).getView();
        UserSession.until(() -> text(functions, "Quiz map") != null && text(functions, "Hotlines") != null);
        ((View) text(functions, "Quiz map").getParent()).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GateTopicActivity.class.getName(), started.getComponent().getClassName());
        // The topics screen is built from the started intent. The wait lays it out on each pass
        // until the server's topic appears.
        View topics = Robolectric.buildActivity(GateTopicActivity.class, started).setup().get().findViewById(R.id.topic_list);
        UserSession.until(() -> {
            Screen.layOut(topics, "gate-topics");
            return text(topics, "Sea") != null;
        });
        ((View) text(functions, "Hotlines").getParent()).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotLineActivity.class.getName(), started.getComponent().getClassName());
        View hotlines = Robolectric.buildActivity(HotLineActivity.class, started).setup().get().findViewById(R.id.listview);
        UserSession.until(() -> {
            Screen.layOut(hotlines, "hotline-list");
            return text(hotlines, "Help desk") != null;
        });
    }

    @Test
    public void rightAfterTheLoginSyncCompanyOneOpensOnTheFunctionsTab() throws Exception {
        // Company id 1 and a sync time of now make the activity open on pager item 1.
        MBApplication.currentUserEntity.setCompanyId(1);
        new SyncDataTimeConfigUtil(RuntimeEnvironment.getApplication()).setLastSyncDataTime(System.currentTimeMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, activity.mainView.mTabPager.getCurrentItem());
    }

    @Test
    public void aTodoCheckMadeAgainBeforeTheAnswerShowsTheTodoListOnce() throws Exception {
        new SyncDataTimeConfigUtil(RuntimeEnvironment.getApplication()).setLastSyncCompanyParametersDataTime(System.currentTimeMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new CompanyParametersDaoHelper(activity).setPopupTodoDialog(1);
        session.server.insert("todos", new JSONObject().put("name", "Sign the handbook").put("isCompleted", 0).put("url", "http://a/b"));
        activity.checkHaveTodoInfo(); // as two quick returns to the page do
        activity.checkHaveTodoInfo();
        Callable<Long> todoDialogs = () -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MyToDoDialog).count();
        UserSession.until(() -> todoDialogs.call() >= 1 && todoDialogs.call()
                == session.server.requests.stream().filter(r -> r.path.equals("api/user/todo-list")).count());
        assertEquals(1L, (long) todoDialogs.call());
    }

    @Test
    public void theMineTabShowsItsSettingsButtonThatOpensTheSettings() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The last child of the navigation bar is the mine tab.
        activity.mainView.navigationBar.getChildAt(activity.mainView.navigationBar.getChildCount() - 1).performClick();
        CourseData.advance(1000); // the pager slides to the tab
        View page = tab(activity, UserHomePageFragment.class).getView();
        // Both buttons must be visible with a drawable, and settings must have a width after
        // layout.
        ImageView settings = page.findViewById(R.id.img_setting), edit = page.findViewById(R.id.img_edit_userInfo);
        Screen.layOut(page, "mine-tab");
        assertTrue("the settings and edit buttons show a picture", settings.isShown() && settings.getDrawable() != null
                && settings.getWidth() > 0 && edit.isShown() && edit.getDrawable() != null);
        settings.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushPermissionRequestBelowAndroid13IsGrantedWithoutAsking() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StringBuilder answers = new StringBuilder();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is saved, set to 32 for the request and restored in finally, so later tests see
        // the real value even if the request throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32); // no notification permission to ask for
        try {
            MBPermissionChecker.getInstance().requestPermission(activity, 905, new MBPermissionResultCallback() {
                @Override public void onGranted() { answers.append("granted"); }
                @Override public void onDenied() { answers.append("denied"); }
            });
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Exactly one granted answer and no denied one, given by the time the request call
        // returns.
        assertEquals("granted", answers.toString());
    }
}
