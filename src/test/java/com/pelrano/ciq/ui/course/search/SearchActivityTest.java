/*
 * Drives the course search screen under Robolectric against the session's server, which setUp
 * seeds with two suits, Optics and Algebra. A typed key is entered and the search icon clicked.
 * The matching suit then shows, and a later screen can rerun the key from its history. An empty
 * key only shows a toast and never reaches the server.
 */
package com.pelrano.ciq.ui.course.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.pelrano.ciq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CourseData;
import server.UserSession;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        session = new UserSession(RuntimeEnvironment.getApplication());
        CourseData.suit(session.server, "Optics", 10, 11, true);
        CourseData.suit(session.server, "Algebra", 20, 0, false);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Builds a fresh screen through its full lifecycle, types the key into the search field and
     * then clicks the search icon, in that order so the click sees the key. The screen is returned
     * for the assertions.
     */
    private SearchActivity search(String key) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_edit)).setText(key);
        activity.findViewById(R.id.iv_search).performClick();
        return activity;
    }

    @Test
    public void aSearchShowsTheMatchingCoursesAndIsKeptInTheHistory() throws Exception {
        SearchActivity first = search("Opt");
        UserSession.until(() -> CourseData.texts(first).contains("Optics"));
        assertFalse(CourseData.texts(first).contains("Algebra"));

        // A second screen is built without typing anything, so the only way it can show Optics is
        // by clicking the earlier key "Opt", which must therefore have been kept.
        SearchActivity second = Robolectric.buildActivity(SearchActivity.class).setup().get();
        CourseData.clickText(second, "Opt");
        UserSession.until(() -> CourseData.texts(second).contains("Optics"));
    }

    @Test
    public void anEmptyKeyIsNotSearched() {
        // Counting the server's requests before and after proves the empty key sent nothing, not
        // just that a toast appeared.
        int before = session.server.requests.size();
        search("");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_enter_search_criteria),
                ShadowToast.getTextOfLatestToast());
        assertEquals(before, session.server.requests.size());
    }
}
