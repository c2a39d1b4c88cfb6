/*
 * Covers the settings screens against the server owned by UserSession: logging out, the
 * password-guarded hidden settings and their device-limit switch, the font slider, and cache
 * clearing. It also covers the account list, binding and unbinding a phone or an employee account,
 * do-not-disturb times, and deleting downloaded courses. Each test builds its activity with
 * Robolectric and acts through clicks or public activity methods. It then checks server tables,
 * stored preferences, toasts or the next started activity, waiting with UserSession.until wherever
 * a server reply is involved. setUp and tearDown create and stop a session around each test.
 */
package com.pelrano.ciq.ui.settting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.NoDiaturbingTimeEntity;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.common.sharedperference.UserConfigUtil;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.daohelper.user.DownloadDaoHelper;
import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.db.entities.user.SQLDownLoadInfo;
import com.pelrano.ciq.dialog.TimePickerDialog;
import com.pelrano.ciq.helper.NotifacationConfigHelper;
import com.pelrano.ciq.utils.Utils;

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

import server.CoreRoutes;
import server.FriendRoutes;
import server.UserSession;
import server.Screen;

/** Settings: log out, hidden settings, font size, cache, account management and binding. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private UserSession session;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new UserSession(app);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Consumes the next intent the activity started, rather than peeking at it, and returns its
     * class name, or null if nothing was started. Two calls in a row therefore see different
     * intents.
     */
    private static String nextStarted(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void logOutEndsTheSessionAndOpensTheLogin() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.showLogOutDialog(null);
        // The logout only proceeds once the confirmation dialog's confirm button is pressed; the
        // test then waits until the server has no sessions left.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        UserSession.until(() -> session.server.table("sessions").isEmpty());
        // Once the session is gone, the global login status must be back at 0 and some next
        // activity must have been started.
        assertEquals(0, MBApplication.GLOBAL_LOGIN_STATUS);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
    }

    @Test
    public void theHiddenSettingsOpenOnlyWithTheTrapdoorPassword() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // An empty password is rejected locally with the please-input toast, which is asserted at
        // once with no wait.
        activity.checkTrapDoorPwd("");
        assertEquals(app.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
        activity.checkTrapDoorPwd("guess");
        // A wrong password shows the server's message as a toast and starts no activity.
        UserSession.until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, nextStarted(activity));

        // Only FriendRoutes.TRAPDOOR_PASSWORD leads to HideSettingActivity. The test waits for it,
        // as it does for the wrong-password reply.
        activity.checkTrapDoorPwd(FriendRoutes.TRAPDOOR_PASSWORD);
        UserSession.until(() -> HideSettingActivity.class.getName().equals(nextStarted(activity)));
    }

    @Test
    public void hideSettingsSwitchTheDeviceLimitOnTheServerAndOpenTheAppList() throws Exception {
        // With unlimitedDevice set to 1 on the server user, the checkbox loads checked; one click
        // must write 0 back to the server.
        session.user.put("unlimitedDevice", 1);
        HideSettingActivity activity = Robolectric.buildActivity(HideSettingActivity.class).setup().get();
        CheckBox multi = activity.findViewById(R.id.multy_account_check_box);
        UserSession.until(multi::isChecked);
        multi.performClick();
        UserSession.until(() -> session.user.optInt("unlimitedDevice") == 0);

        // Opening the app list needs no server reply, so the started activity is checked
        // immediately.
        activity.checkAppList(null);
        assertEquals(AppListActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void theFontSliderSetsTheFontSize() throws Exception {
        FontSettingActivity activity = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
        View slider = activity.findViewById(R.id.sliderbar);
        // The slider is given a fixed 500 by 200 size so that touch positions map onto it. The
        // touch at x 499 lands at its right end.
        slider.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 500, 200);
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 499, 150, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 499, 150, 0));
        // A tap at the right end must give two above DEFAULT_FONT_SIZE, saved both in ConfigUtil
        // and in the activity's fontSize field.
        int size = FontSettingActivity.DEFAULT_FONT_SIZE + 2;
        assertEquals(size, new ConfigUtil(app).getFontSize(FontSettingActivity.DEFAULT_FONT_SIZE));
        assertEquals(size, activity.fontSize);
    }

    @Test
    public void theCacheScreenClearsAndOpensTheDownloadedCourses() throws Exception {
        SettingCacheActivity activity = Robolectric.buildActivity(SettingCacheActivity.class).setup().get();
        // The wait compares the toast with the clear_cache_success string, so it ends only after
        // clearing reports success.
        activity.clearCache(null);
        String cleared = app.getString(R.string.clear_cache_success);
        UserSession.until(() -> cleared.equals(ShadowToast.getTextOfLatestToast()));
        activity.openCourseDownloadedManager(null);
        assertEquals(SettingCourseDownloadedManager.class.getName(), nextStarted(activity));
    }

    @Test
    public void theAccountListShowsTheBoundPhone() throws Exception {
        // Seeds a bound phone account of type 1 owned by the session user, with the masked nick
        // name that its row must show.
        session.server.insert("accounts", new JSONObject().put("ownerId", session.user.getInt("id"))
                .put("userId", session.user.getInt("id")).put("type", 1)
                .put("key", "+86 13800000000").put("nickName", "138****0000").put("bindTime", 1));
        AccountManageActivity activity = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        // The test first waits for the account-list request to reach the server, then for a bound
        // row to render.
        UserSession.until(() -> session.server.requests.stream().anyMatch(r -> r.path.equals("openUser/safe/account-list")));
        String bound = app.getString(R.string.bound);
        UserSession.until(() -> {
            RecyclerView.Adapter adapter = activity.accountManageAdapter;
            // The first item is created and bound by hand into a throwaway parent, so the check
            // does not depend on the RecyclerView laying out rows. The row must show both the
            // bound text and the masked name.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), adapter.getItemViewType(0));
            adapter.onBindViewHolder(row, 0);
            TextView state = row.itemView.findViewById(R.id.txt_bind_state); // none before the list arrives
            return state != null && bound.equals(state.getText().toString())
                    && "138****0000".equals(((TextView) row.itemView.findViewById(R.id.account_name)).getText().toString());
        });
    }

    @Test
    public void aPhoneIsBoundWithTheCodeSentToIt() throws Exception {
        // In this test ACTION 0 takes the bind path, and 1, in the next test, the unbind path; the
        // phone comes in through the PHONE extra.
        Intent intent = new Intent(app, BindPhoneStep2Activity.class).putExtra("ACTION", 0).putExtra("PHONE", "+86 13900000000");
        // Clearing the stored codes makes sure the code found below was sent by this screen's
        // captcha request.
        session.server.table("verifyCodes").clear();
        BindPhoneStep2Activity step2 = Robolectric.buildActivity(BindPhoneStep2Activity.class, intent).setup().get();
        step2.findViewById(R.id.btn_get_captcha).performClick();
        UserSession.until(() -> CoreRoutes.sentCode(session.server, "+86 13900000000") != null);
        ((EditText) step2.findViewById(R.id.edit_captcha)).setText(CoreRoutes.sentCode(session.server, "+86 13900000000"));
        step2.findViewById(R.id.btn_verification).performClick();
        UserSession.until(step2::isFinishing);
        // Binding finishes with result code 11, and the first account on the server holds the new
        // phone as its key.
        assertEquals(11, shadowOf(step2).getResultCode());
        JSONObject account = session.server.table("accounts").values().iterator().next();
        assertEquals("+86 13900000000", account.getString("key"));
    }

    @Test
    public void theBoundPhoneIsUnboundWithTheCodeSentToIt() throws Exception {
        session.server.insert("accounts", new JSONObject().put("ownerId", session.user.getInt("id"))
                .put("userId", session.user.getInt("id")).put("type", 1)
                .put("key", "+86 13800000000").put("nickName", "138****0000").put("bindTime", 1));
        // what the account list's unbind (AccountUnbindHelper.unbindPhone) opens
        Intent intent = new Intent(app, BindPhoneActivity.class).putExtra("ACTION", 1).putExtra("PHONE", "+86 13800000000");
        BindPhoneActivity step1 = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        // The next-step click asks for confirmation; accepting it makes step 1 start step 2. That
        // intent is then used to build step 2, so step 2 gets the same extras.
        step1.findViewById(R.id.btn_next_step).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        UserSession.until(() -> shadowOf(step1).peekNextStartedActivity() != null);
        BindPhoneStep2Activity step2 = Robolectric.buildActivity(BindPhoneStep2Activity.class,
                shadowOf(step1).getNextStartedActivity()).setup().get();
        ((EditText) step2.findViewById(R.id.edit_captcha)).setText(CoreRoutes.sentCode(session.server, "+8613800000000"));
        // Unbinding finishes with result code 12 and leaves no account on the server.
        step2.findViewById(R.id.btn_verification).performClick();
        UserSession.until(step2::isFinishing);
        assertEquals(12, shadowOf(step2).getResultCode());
        assertTrue(session.server.table("accounts").isEmpty());
    }

    /**
     * Builds the employee binding screen, fills in the username and password, and presses add; the
     * caller waits for the outcome.
     */
    private BindEmployeeActivity bindEmployee(String username, String password) {
        BindEmployeeActivity activity = Robolectric.buildActivity(BindEmployeeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_edit)).setText(username);
        ((EditText) activity.findViewById(R.id.password_edit)).setText(password);
        activity.findViewById(R.id.add_btn).performClick();
        return activity;
    }

    @Test
    public void anEmployeeAccountIsBoundWithItsPasswordOnly() throws Exception {
        // Creates the server user whose credentials the bind must match; the right password is the
        // one checked against the stored hash below.
        session.addUser("e1001", "Worker");
        BindEmployeeActivity wrong = bindEmployee("e1001", "guess");
        UserSession.until(() -> "wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong password, the screen stays open and no account is created.
        assertFalse(wrong.isFinishing());
        assertTrue(session.server.table("accounts").isEmpty());

        BindEmployeeActivity right = bindEmployee("e1001", "secret");
        UserSession.until(right::isFinishing);
        JSONObject account = session.server.table("accounts").values().iterator().next();
        // Employee accounts are stored with type 0, whereas phone accounts above use type 1.
        assertEquals(0, account.getInt("type"));
        // The user's stored password must equal Utils.md5 of the plain text.
        assertEquals(Utils.md5("secret"), session.server.users().values().stream()
                .filter(u -> u.optString("username").equals("e1001")).findFirst().get().getString("password"));

        // the bound employee number shows in the account list
        AccountManageActivity list = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        UserSession.until(() -> session.server.requests.stream().anyMatch(r -> r.path.equals("openUser/safe/account-list")));
        UserSession.until(() -> {
            RecyclerView.Adapter adapter = list.accountManageAdapter;
            // Every row is bound in turn, since the employee's row need not be first. The name to
            // find is the user's display name, not the username.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), adapter.getItemViewType(i));
                adapter.onBindViewHolder(row, i);
                TextView name = row.itemView.findViewById(R.id.account_name);
                if (name != null && "Worker".equals(name.getText().toString())) return true;
            }
            return false;
        });
    }

    @Test
    public void doNotDisturbIsSwitchedOnWithAStartTime() throws Exception {
        ConfigNotificationActivity activity = Robolectric.buildActivity(ConfigNotificationActivity.class).setup().get();
        CheckBox box = activity.findViewById(R.id.notice_check_box);
        // Checking the box turns do-not-disturb on in the per-user UserConfigUtil and shows the
        // time settings.
        box.performClick();
        assertTrue(new UserConfigUtil(app, session.user.getInt("id")).getIfNoDiaturbing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_time_config_ll).getVisibility());

        activity.findViewById(R.id.notice_start_time_ll).performClick();
        // Confirming the picker unchanged keeps the start time that NotifacationConfigHelper
        // returns for index 0. The shown text must end with that hour and the minute formatted by
        // TimePickerDialog.getMinuteString.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        NoDiaturbingTimeEntity start = NotifacationConfigHelper.getNoDiaturbingTime(app, 0);
        String shown = ((TextView) activity.findViewById(R.id.start_time)).getText().toString();
        assertTrue(shown, shown.endsWith(start.getHour() + ":" + TimePickerDialog.getMinuteString(start.getMinute())));
    }

    /** Stores two downloaded courses and opens the screen that deletes them. */
    private SettingCourseDownloadedManager twoDownloadedCourses(CourseEntityDaoHelper courses) {
        // Each course's last argument is the id of one download row, t1 and t2, matching the two
        // downloads added here.
        DownloadDaoHelper downloads = new DownloadDaoHelper(app);
        downloads.addData(new SQLDownLoadInfo("t1", "http://127.0.0.1/1.zip", "1.zip", "/d", 10, 10, 0, 100));
        downloads.addData(new SQLDownLoadInfo("t2", "http://127.0.0.1/2.zip", "2.zip", "/d", 10, 10, 0, 200));
        courses.addData(new CourseDbEntity(1, "Course one", null, null, 0, 0, 0, 0, 0, null, 1, null, 0, "t1"));
        courses.addData(new CourseDbEntity(2, "Course two", null, null, 0, 0, 0, 0, 0, null, 1, null, 0, "t2"));
        // The activity is built only after both tables are filled, and the caller expects both
        // courses in its adapter at once.
        return Robolectric.buildActivity(SettingCourseDownloadedManager.class).setup().get();
    }

    @Test
    public void downloadedCoursesAreAllChosenAndDeleted() throws Exception {
        CourseEntityDaoHelper courses = new CourseEntityDaoHelper(app);
        SettingCourseDownloadedManager activity = twoDownloadedCourses(courses);
        assertEquals(2, activity.courseDownloadedManagerAdapter.getData().size());

        // Select-all must mark both courses; delete then empties the course table and shows the
        // blank view.
        activity.findViewById(R.id.allChooseBtn).performClick();
        assertEquals(2, activity.courseDownloadedManagerAdapter.getAllChoosedIdList().size());
        activity.findViewById(R.id.delBtn).performClick();
        assertEquals(0, courses.getTotalCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blank_view).getVisibility());
    }

    @Test
    public void afterDeletingOneOfTwoDownloadedCoursesTheOtherCanStillBeDeleted() throws Exception {
        CourseEntityDaoHelper courses = new CourseEntityDaoHelper(app);
        SettingCourseDownloadedManager activity = twoDownloadedCourses(courses);
        // Here a row is clicked as a laid-out view through Screen, rather than bound by hand
        // through the adapter.
        Screen.layOut(activity.recycler, "downloaded-courses");
        Screen.row(activity.recycler, 1).performClick();
        activity.findViewById(R.id.delBtn).performClick();
        assertEquals(1, courses.getTotalCount());
        // After one of two courses is deleted, the delete button must still be shown for the one
        // that remains.
        assertTrue("the delete button still shows", activity.findViewById(R.id.delBtn).isShown());
    }
}
