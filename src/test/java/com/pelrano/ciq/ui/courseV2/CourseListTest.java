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

import server.S2Data;
import server.S3Session;

@RunWith(RobolectricTestRunner.class)
public class CourseListTest {
    private S3Session session;

    @Before
    public void setUp() throws Exception {
        session = new S3Session(RuntimeEnvironment.getApplication());
        S2Data.category(session.server, 10, "Science", 0, false);
        S2Data.category(session.server, 11, "Physics", 10, false);
        S2Data.category(session.server, 20, "Maths", 0, false);
        S2Data.suit(session.server, "Optics", 10, 11, true);
        S2Data.suit(session.server, "Algebra", 20, 0, false);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void theCourseHomeShowsRecommendedAndNewestCoursesAndOpensTheirList() throws Exception {
        CourseMain home = Robolectric.buildActivity(CourseMain.class).setup().get();
        S3Session.until(() -> S2Data.texts(home).contains("Optics") && S2Data.texts(home).contains("Algebra"));
        S2Data.clickText(home, "Latest");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseList.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("index", -1));
    }

    @Test
    public void recommendedCoursesShowFirstAndACategoryShowsItsOwn() throws Exception {
        CourseList activity = Robolectric.buildActivity(CourseList.class).setup().get();
        S3Session.until(() -> S2Data.texts(activity).contains("Optics"));
        assertFalse(S2Data.texts(activity).contains("Algebra"));

        // the synced categories follow the two built-in entries: recommended, newest, Science, Maths
        S3Session.until(() -> activity.mainCategoryAdapter.getData().size() == 4);
        S2Data.clickText(activity, "Maths");
        S3Session.until(() -> S2Data.texts(activity).contains("Algebra"));
        assertFalse(S2Data.texts(activity).contains("Optics"));

        // Science has a second row: "all" and Physics
        S2Data.clickText(activity, "Science");
        S3Session.until(() -> S2Data.texts(activity).contains("Optics"));
        assertTrue(S2Data.texts(activity).contains("Physics"));
    }

    @Test
    public void theZoneListOpensBeforeAnyZoneCategoryIsStoredAndShowsTheSyncedOnes() throws Exception {
        S2Data.category(session.server, 30, "Safety", 0, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseList.class).putExtra("ZONE", true);
        CourseList activity = Robolectric.buildActivity(CourseList.class, intent).setup().get();
        S3Session.until(() -> S2Data.texts(activity).contains("Safety"));
        assertEquals(1, activity.mainCategoryAdapter.getData().size());
    }
}
