/*
 * Walks CustomDate across month and year edges, including how it clamps the day to a short month
 * and how it treats months 0 and 13, then drives a RecordOvertimeCalendarCard to check which days
 * can be picked around today.
 */
package com.pelrano.ciq.customviews.recordovertimecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The overtime calendar pages month by month from today; the screens never reach a year
 * boundary or a shorter month on their own.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDateTest {

    @Test
    public void monthStepsCrossYearsAndClampTheDay() {
        CustomDate date = new CustomDate(2026, 1, 31);
        // January 31 back one month gives December 31 of 2025; two steps forward pass January 31
        // and land in February, which has 28 days in 2026, so the day drops to 28.
        date.turnToLastMonth();
        assertEquals("2025-12-31", date.toString());
        date.turnToNextMonth();
        date.turnToNextMonth();
        assertEquals("2026-02-28", date.toString());
        // The display strings are the year and a two-digit month, and the previous-month string
        // for February 2026 is January.
        assertEquals("2026.02", date.getDateStr(RuntimeEnvironment.getApplication()));
        assertEquals("2026.01", date.getLastMonthDateStr(RuntimeEnvironment.getApplication()));
        // The card builds the neighbouring months' cells with month 0 and 13.
        assertEquals("2025-12-30", new CustomDate(2026, 0, 30).toString());
        // Month 0 rolls back to December of the year before and month 13 rolls on to January of
        // the next year, and the day is kept in both cases.
        assertEquals("2027-01-02", new CustomDate(2026, 13, 2).toString());
    }

    @Test
    public void noDayAfterTodayCanBeChosenAndLastYearsMonthIsReachable() {
        RecordOvertimeCalendarCard card = new RecordOvertimeCalendarCard(RuntimeEnvironment.getApplication(),
                new RecordOvertimeCalendarCard.OnCalendarChangeListener() {
                    @Override
                    public void changeShowDate(CustomDate date) {
                    }

                    @Override
                    public void onClickDayBtn(CustomDate date, int overtime) {
                    }
                });
        String today = card.getmSelectedDate().toString();
        // After one slide right, a click measured at (3, 3) must not change the selected date away
        // from today.
        card.rightSlide(new ArrayList<>());
        card.measureClickCell(3, 3);
        assertEquals(today, card.getmSelectedDate().toString());

        // Thirteen slides left reach the same month a year back; there, no cell in rows 1 onward
        // may be UNREACH_DAY, and row 0 is not checked.
        for (int i = 0; i < 13; i++) {
            card.leftSlide(new ArrayList<>());
        }
        for (int row = 1; row < RecordOvertimeCalendarCard.TOTAL_ROW; row++) {
            for (RecordOvertimeCalendarCard.Cell cell : card.rows[row].cells) {
                assertNotEquals(RecordOvertimeCalendarCard.State.UNREACH_DAY, cell.state);
            }
        }
    }
}
