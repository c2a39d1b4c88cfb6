/*
 * Covers the resume screens against the session's in-memory server: the resume page and the
 * editors for experience, introduction, hobbies, industry, city and profile. Editors are built
 * directly, filled through their exposed fields or widgets, and saved with the top-bar button.
 * Validation failures show up as a field error or toast with no matching request. Successful saves
 * finish the activity with an editor-specific result code and change the resume record that
 * resume() reads. The date tests go through the real picker dialog, using Screen.layOut so its
 * views can be used, and month builds the calendars they compare against.
 */
package com.pelrano.ciq.ui.user.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.ResumeHobbyAdapter;
import com.pelrano.ciq.bean.ResumeBean;
import com.pelrano.ciq.bean.ResumeHobbyBean;
import com.pelrano.ciq.bean.ResumeHobbyCategoryBean;
import com.pelrano.ciq.bean.ResumeIndustryTypeBean;
import com.pelrano.ciq.bean.ResumeWorkExpBean;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import server.UserSession;
import server.Screen;

/** The resume: its page, experience, introduction, hobbies and industry. */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {
    /**
     * A fresh session per test, so the resumes table starts from the same state each time.
     */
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
     * Resumes are keyed by user id; optInt returns 0 when the user has no id.
     */
    private JSONObject resume() {
        return session.server.table("resumes").get(session.user.optInt("id"));
    }

    /** Opens the user's own resume and waits until its profile is shown. */
    private UserResumeActivity ownResumeShown() throws Exception {
        // UID is the id of the user whose resume is opened, here the signed-in user's own.
        Intent intent = new Intent(app, UserResumeActivity.class).putExtra("UID", session.user.getInt("id"));
        UserResumeActivity activity = Robolectric.buildActivity(UserResumeActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.txt_username);
        // The name text becoming "Alice" marks the moment the profile has loaded.
        UserSession.until(() -> "Alice".equals(name.getText().toString()));
        return activity;
    }

    @Test
    public void theOwnResumeShowsTheProfileAndOffersToAddSections() throws Exception {
        UserResumeActivity activity = ownResumeShown();
        FrameLayout experience = activity.findViewById(R.id.fl_experience);
        // With no experience saved yet, the first child of the experience area is the
        // add-work-experience prompt.
        assertEquals(R.id.txt_add_work_experience, experience.getChildAt(0).getId());
    }

    /**
     * clear() resets every field first, so the result is midnight on day 1 of the given month in
     * the default zone. month is Calendar's zero-based constant.
     */
    private static Calendar month(int year, int month) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.clear();
        c.set(year, month, 1);
        return c;
    }

    @Test
    public void anExperienceIsCheckedAndSaved() throws Exception {
        EditResumeExperienceActivity activity = Robolectric.buildActivity(EditResumeExperienceActivity.class).setup().get();
        // Saving an empty form must flag the company field first.
        activity.findViewById(R.id.right_btn_top_bar).performClick();
        assertEquals(app.getString(R.string.please_input_company_name), activity.companyEdit.getError().toString());

        activity.companyEdit.setText("Pelrano");
        activity.positionEdit.setText("Engineer");
        // The calendar is set before the picker opens, so confirming the picker applies March
        // 2020.
        activity.enterDateCalendar = month(2020, Calendar.MARCH);
        activity.findViewById(R.id.edit_enter_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's decor view is laid out so its buttons can take a click.
        Screen.layOut(picker.getWindow().getDecorView(), "date-picker");
        picker.findViewById(R.id.confirm_btn).performClick();
        // A leave date of March 2019, a year before entry, is refreshed into the field without a
        // dialog.
        activity.leaveDateCalendar = month(2019, Calendar.MARCH);
        activity.refreshLeaveEdit();
        activity.findViewById(R.id.right_btn_top_bar).performClick();
        assertEquals(app.getString(R.string.enter_work_time_cannot_bigger_than_leave_time), ShadowToast.getTextOfLatestToast());
        // The order check happens on the client, so no update-experience request was sent.
        assertTrue(session.server.requests.stream().noneMatch(r -> r.path.equals("user/resume/update-experience")));

        activity.leaveDateCalendar = month(2022, Calendar.JUNE);
        activity.findViewById(R.id.edit_leave_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // After confirming June 2022, the screen is laid out again so the leave field shows the
        // new text.
        Screen.layOut(activity.companyEdit, "resume-experience");
        assertEquals("2022-06", activity.leaveTimeEdit.getText().toString());
        activity.findViewById(R.id.right_btn_top_bar).performClick();
        UserSession.until(activity::isFinishing);
        // 224 is the experience editor's success result, and the returned bean's id must equal the
        // id the server gave the saved entry.
        assertEquals(224, shadowOf(activity).getResultCode());
        ResumeWorkExpBean saved = shadowOf(activity).getResultIntent().getParcelableExtra("WORK_EXP_DATA");
        JSONObject exp = resume().getJSONArray("workExp").getJSONObject(0);
        assertEquals(exp.getString("id"), saved.getId());
        assertEquals("Pelrano", exp.getString("companyName"));
        // Dates are stored in seconds: the March 2020 calendar's milliseconds divided by 1000.
        assertEquals(month(2020, Calendar.MARCH).getTimeInMillis() / 1000, exp.getLong("entryDate"));

        Intent intent = new Intent(app, UserResumeActivity.class).putExtra("UID", session.user.getInt("id"));
        UserResumeActivity resume = Robolectric.buildActivity(UserResumeActivity.class, intent).setup().get();
        // The experience row is added after the resume loads, so the test waits for the view to
        // exist before laying it out.
        UserSession.until(() -> resume.findViewById(R.id.txt_experience_time) != null);
        TextView time = resume.findViewById(R.id.txt_experience_time);
        Screen.layOut(time, "resume");
        assertTrue(time.isShown() && time.getText().toString().contains("2020"));
    }

    @Test
    public void aNewExperienceUntilNowIsSavedAfterTheScreenTurns() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A non-default zone is set here, before the activity exists, and restored in finally so
        // other tests keep the original zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            ActivityController<EditResumeExperienceActivity> controller = Robolectric.buildActivity(EditResumeExperienceActivity.class).setup();
            EditResumeExperienceActivity activity = controller.get();
            activity.companyEdit.setText("Pelrano");
            activity.positionEdit.setText("Engineer");
            activity.findViewById(R.id.edit_enter_date).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            Screen.layOut(picker.getWindow().getDecorView(), "date-picker");
            // Confirming without setting enterDateCalendar accepts whatever date the picker
            // offers.
            picker.findViewById(R.id.confirm_btn).performClick();
            // recreate destroys and rebuilds the activity, as a screen rotation does; the entry
            // date must survive it.
            EditResumeExperienceActivity turned = controller.recreate().get();
            turned.findViewById(R.id.right_btn_top_bar).performClick();
            UserSession.until(turned::isFinishing);
            JSONObject exp = resume().getJSONArray("workExp").getJSONObject(0);
            assertTrue(exp.getLong("entryDate") > 0);
            // A leave date of 0 stands for an experience that runs until now.
            assertEquals(0, exp.getLong("leaveDate"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anIntroductionOverTheLimitIsNotSent() throws Exception {
        EditResumeIntroductionActivity activity = Robolectric.buildActivity(EditResumeIntroductionActivity.class).setup().get();
        StringBuilder tooLong = new StringBuilder();
        // 151 characters, which the editor must refuse.
        for (int i = 0; i < 151; i++) tooLong.append('x');
        activity.introductionEdit.setText(tooLong);
        activity.findViewById(R.id.right_btn_top_bar).performClick();
        assertNotNull(activity.introductionEdit.getError());
        // The counter still shows the full 151, so the text was not cut.
        assertEquals("151", activity.currentWordCounts.getText().toString());

        activity.introductionEdit.setText("I like tests.");
        activity.findViewById(R.id.right_btn_top_bar).performClick();
        UserSession.until(activity::isFinishing);
        assertEquals("I like tests.", resume().getString("introduce"));
    }

    @Test
    public void chosenHobbiesAreSaved() throws Exception {
        EditResumeHobbyActivity activity = Robolectric.buildActivity(EditResumeHobbyActivity.class).setup().get();
        // The server offers two hobby categories; the wait covers the asynchronous load.
        UserSession.until(() -> activity.hobbyAdapter.getItemCount() == 2);
        ResumeHobbyCategoryBean sports = activity.hobbyAdapter.getData().get(0);
        // Selects the second hobby of the first category, which the server list names Running.
        activity.onSelect(0, sports.getList().get(1), true);
        assertTrue(activity.isHobbySelected(sports.getList().get(1)));
        activity.findViewById(R.id.right_btn_top_bar).performClick();
        UserSession.until(activity::isFinishing);
        JSONArray hobby = resume().getJSONArray("hobby");
        assertEquals(1, hobby.length());
        assertEquals("Running", hobby.getJSONObject(0).getString("name"));
    }

    @Test
    public void aRecycledRowOfACategoryWithoutHobbiesShowsNone() throws Exception {
        EditResumeHobbyActivity activity = Robolectric.buildActivity(EditResumeHobbyActivity.class).setup().get();
        UserSession.until(() -> activity.hobbyAdapter.getItemCount() == 2);
        // The second category's list is nulled so its row has no hobbies to show.
        activity.hobbyAdapter.getData().get(1).setList(null);
        ResumeHobbyAdapter.HobbyViewHolder row = (ResumeHobbyAdapter.HobbyViewHolder) activity.hobbyAdapter.onCreateViewHolder(new FrameLayout(app), 0);
        // Binding position 0 first fills the holder's flexbox with hobby chips.
        activity.hobbyAdapter.onBindViewHolder(row, 0);
        // Rebinding the same holder to the empty category must remove those chips, as a recycled
        // row would need.
        activity.hobbyAdapter.onBindViewHolder(row, 1);
        assertEquals(0, row.flexboxLayout.getChildCount());
    }

    @Test
    public void hobbiesAllRemovedAreNotOfferedAgain() throws Exception {
        UserResumeActivity activity = ownResumeShown();
        ResumeHobbyBean running = new ResumeHobbyBean();
        running.setName("Running");
        ArrayList<ResumeHobbyBean> chosen = new ArrayList<>();
        chosen.add(running);
        activity.findViewById(R.id.txt_add_hobby).performClick();
        // 228 with a HOBBY list returns the chosen hobbies to the resume page, here just Running.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 228, new Intent().putExtra("HOBBY", chosen));
        activity.findViewById(R.id.img_edit_hobby).performClick();
        // Returning an empty list from the hobby editor removes every hobby.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 228, new Intent().putExtra("HOBBY", new ArrayList<ResumeHobbyBean>()));
        activity.findViewById(R.id.txt_add_hobby).performClick();
        ArrayList<ResumeHobbyBean> offered = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra("HOBBY");
        // The next add must offer no leftover selection, whether as a missing extra or an empty
        // list.
        assertTrue(offered == null || offered.isEmpty());
    }

    @Test
    public void anIndustryIsChosenFromTheServerList() throws Exception {
        ChooseIndustryActivity activity = Robolectric.buildActivity(ChooseIndustryActivity.class).setup().get();
        // Three industries come from the server; the adapter is driven by hand because no layout
        // pass runs.
        UserSession.until(() -> activity.industryAdapter.getItemCount() == 3);
        RecyclerView.ViewHolder row = activity.industryAdapter.onCreateViewHolder(new FrameLayout(app), 0);
        activity.industryAdapter.onBindViewHolder(row, 1);
        row.itemView.performClick();
        assertTrue(activity.isFinishing());
        // 233 with the INDUSTRY extra is how the chooser hands back its pick, here the one at
        // position 1.
        assertEquals(233, shadowOf(activity).getResultCode());
        ResumeIndustryTypeBean chosen = shadowOf(activity).getResultIntent().getParcelableExtra("INDUSTRY");
        assertEquals("Finance", chosen.getName());
    }

    @Test
    public void aCityIsChosenByProvinceThenCity() throws Exception {
        ChooseCityActivity provinces = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        android.widget.ListView list = provinces.findViewById(R.id.listView);
        // row 0 is the padding header
        list.performItemClick(null, 4, 4);
        // As in the home-town editor, position 4 leads to the city screen for provinceId 440000.
        Intent cityScreen = shadowOf(provinces).getNextStartedActivity();
        assertEquals(440000, cityScreen.getIntExtra("provinceId", 0));

        ChooseCityActivity cities = Robolectric.buildActivity(ChooseCityActivity.class, cityScreen).setup().get();
        android.widget.ListView cityList = cities.findViewById(R.id.listView);
        cityList.performItemClick(null, 2, 2);
        // The city chooser returns 231 with the chosen city's id as CITY_ID.
        assertEquals(231, shadowOf(cities).getResultCode());
        assertEquals(440300, shadowOf(cities).getResultIntent().getIntExtra("CITY_ID", 0));
    }

    @Test
    public void theProfileNeedsAPhoneAndIsSavedWithTheAddresses() throws Exception {
        ResumeBean bean = new ResumeBean();
        bean.setUserId(session.user.getInt("id"));
        bean.setUsername("Alice");
        // The bean supplies the fields the profile editor opens with; the phone is left unset.
        bean.setGender(2);
        bean.setBirthday("1990-01-01");
        bean.setAvatar("");
        Intent intent = new Intent(app, EditResumeProfileActivity.class).putExtra("RESUME_DATA", bean);
        EditResumeProfileActivity activity = Robolectric.buildActivity(EditResumeProfileActivity.class, intent).setup().get();
        EditText phone = activity.findViewById(R.id.edit_phone);
        // Saving without a phone must set an error on the phone field.
        activity.findViewById(R.id.right_btn_top_bar).performClick();
        assertEquals(app.getString(R.string.please_input_phone), phone.getError().toString());

        phone.setText("13800000000");
        ((EditText) activity.findViewById(R.id.edit_address)).setText("No. 1 Road");
        activity.findViewById(R.id.right_btn_top_bar).performClick();
        UserSession.until(activity::isFinishing);
        assertEquals(232, shadowOf(activity).getResultCode());
        assertEquals("Alice", resume().getString("username"));
        // Only the ending of the stored phone is checked.
        assertTrue(resume().getString("phone").endsWith("13800000000"));
        // The address typed on screen is saved inside the resume's comeFrom object.
        assertEquals("No. 1 Road", resume().getJSONObject("comeFrom").getString("address"));
    }
}
