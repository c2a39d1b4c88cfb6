/*
 * Checks that recording overtime for today adds to the month total shown on screen. The test seeds
 * 60 minutes on another day of the current month, waits until the month label shows that total,
 * then sets 2 h 30 and calls record. It waits for a second overtime row, checks that today's row
 * holds 150 minutes, and waits for the label to show the combined 210.
 */
package com.pelrano.ciq.ui.user;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pelrano.ciq.bean.MonthOverTimeDataBean;
import com.pelrano.ciq.customviews.recordovertimecalendar.CustomDate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.UserSession;

/**
 * Each test gets a new UserSession in setUp, and tearDown stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordOverTimeActivityTest {
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        session = new UserSession(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void overtimeOfTheChosenDayIsRecordedAndTheMonthTotalShown() throws Exception {
        // The seeded day keeps today's first eight characters and ends in 01, or 02 when today is
        // the first. It therefore lands in the same month but never on today, and the row saved
        // later for today stays separate.
        String today = new CustomDate().toString();
        session.server.insert("overtime", new JSONObject().put("userId", session.user.getInt("id"))
                .put("day", today.substring(0, 8) + (today.endsWith("-01") ? "02" : "01")).put("minutes", 60));
        RecordOverTimeActivity activity = Robolectric.buildActivity(RecordOverTimeActivity.class).setup().get();
        String before = MonthOverTimeDataBean.getTotalOverTimeStr(60);
        // The label has to be visible and already hold the 60-minute total before anything is
        // recorded. Recording earlier would race the month load.
        UserSession.until(() -> activity.thisMonthOvertimeView.getVisibility() == View.VISIBLE
                && activity.thisMonthOvertimeView.getText().toString().contains(before)); // the month has arrived

        // These fields are set directly in place of using the picker: 2 hours and 30 minutes gives
        // 2*60+30 = 150 minutes.
        activity.currentHour = 2;
        activity.currentMinute = 30;
        activity.record(null);
        // Two rows means the new day was added, not merged into the seeded one.
        UserSession.until(() -> session.server.table("overtime").size() == 2);
        JSONObject saved = null;
        for (JSONObject o : session.server.table("overtime").values()) if (o.getString("day").equals(today)) saved = o;
        assertEquals(150, saved.getInt("minutes"));
        // 60 seeded minutes plus 150 new ones make 210.
        String total = MonthOverTimeDataBean.getTotalOverTimeStr(210);
        UserSession.until(() -> activity.thisMonthOvertimeView.getText().toString().contains(total));
    }
}
