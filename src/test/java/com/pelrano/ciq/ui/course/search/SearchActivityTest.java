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

import server.S2Data;
import server.S3Session;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private S3Session session;

    @Before
    public void setUp() throws Exception {
        session = new S3Session(RuntimeEnvironment.getApplication());
        S2Data.suit(session.server, "Optics", 10, 11, true);
        S2Data.suit(session.server, "Algebra", 20, 0, false);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private SearchActivity search(String key) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_edit)).setText(key);
        activity.findViewById(R.id.iv_search).performClick();
        return activity;
    }

    @Test
    public void aSearchShowsTheMatchingCoursesAndIsKeptInTheHistory() throws Exception {
        SearchActivity first = search("Opt");
        S3Session.until(() -> S2Data.texts(first).contains("Optics"));
        assertFalse(S2Data.texts(first).contains("Algebra"));

        SearchActivity second = Robolectric.buildActivity(SearchActivity.class).setup().get();
        S2Data.clickText(second, "Opt");
        S3Session.until(() -> S2Data.texts(second).contains("Optics"));
    }

    @Test
    public void anEmptyKeyIsNotSearched() {
        int before = session.server.requests.size();
        search("");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_enter_search_criteria),
                ShadowToast.getTextOfLatestToast());
        assertEquals(before, session.server.requests.size());
    }
}
