/*
 * Covers the course home and the course list against a server seeded with the categories Science
 * (10) and its child Physics (11), and Maths (20). Two suits are added: Optics under 10 and 11
 * with the flag true, and Algebra under 20 with the flag false. The home must show both suits and
 * open the list. The list must start with the flagged suit and filter by top category. A zone list
 * shows only zone categories.
 */
package com.pelrano.ciq.ui.courseV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CourseData;
import server.UserSession;

@RunWith(RobolectricTestRunner.class)
public class CourseListTest {
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        session = new UserSession(RuntimeEnvironment.getApplication());
        CourseData.category(session.server, 10, "Science", 0, false);
        CourseData.category(session.server, 11, "Physics", 10, false);
        CourseData.category(session.server, 20, "Maths", 0, false);
        CourseData.suit(session.server, "Optics", 10, 11, true);
        CourseData.suit(session.server, "Algebra", 20, 0, false);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void theCourseHomeShowsRecommendedAndNewestCoursesAndOpensTheirList() throws Exception {
        CourseMain home = Robolectric.buildActivity(CourseMain.class).setup().get();
        UserSession.until(() -> CourseData.texts(home).contains("Optics") && CourseData.texts(home).contains("Algebra"));
        // Clicking Latest opens CourseList with index 1, the newest entry, which follows the
        // recommended entry in the category order.
        CourseData.clickText(home, "Latest");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseList.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("index", -1));
    }

    @Test
    public void recommendedCoursesShowFirstAndACategoryShowsItsOwn() throws Exception {
        CourseList activity = Robolectric.buildActivity(CourseList.class).setup().get();
        UserSession.until(() -> CourseData.texts(activity).contains("Optics"));
        // Algebra, whose flag is false, is absent from the default recommended view.
        assertFalse(CourseData.texts(activity).contains("Algebra"));

        // the synced categories follow the two built-in entries: recommended, newest, Science, Maths
        UserSession.until(() -> activity.mainCategoryAdapter.getData().size() == 4);
        // Under Maths only Algebra shows, so Optics must vanish.
        CourseData.clickText(activity, "Maths");
        UserSession.until(() -> CourseData.texts(activity).contains("Algebra"));
        assertFalse(CourseData.texts(activity).contains("Optics"));

        // Science has a second row: "all" and Physics
        CourseData.clickText(activity, "Science");
        // Optics is filed under 10 and 11, so it shows under Science, whose second row also lists
        // Physics.
        UserSession.until(() -> CourseData.texts(activity).contains("Optics"));
        assertTrue(CourseData.texts(activity).contains("Physics"));
    }

    @Test
    public void theZoneListOpensBeforeAnyZoneCategoryIsStoredAndShowsTheSyncedOnes() throws Exception {
        // Category 30 is created with the last flag true, which this test treats as a zone
        // category.
        CourseData.category(session.server, 30, "Safety", 0, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseList.class).putExtra("ZONE", true);
        CourseList activity = Robolectric.buildActivity(CourseList.class, intent).setup().get();
        UserSession.until(() -> CourseData.texts(activity).contains("Safety"));
        // A single entry: the zone list holds only Safety and has no built-in entries before it,
        // unlike the normal list's four.
        assertEquals(1, activity.mainCategoryAdapter.getData().size());
    }
}
