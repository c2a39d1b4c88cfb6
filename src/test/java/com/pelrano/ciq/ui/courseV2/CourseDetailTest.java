package com.pelrano.ciq.ui.courseV2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelrano.ciq.R;

import org.json.JSONObject;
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
public class CourseDetailTest {
    private S3Session session;
    private JSONObject suit;

    @Before
    public void setUp() throws Exception {
        session = new S3Session(RuntimeEnvironment.getApplication());
        suit = S2Data.suit(session.server, "Optics", 10, 11, true);
        S2Data.courseware(session.server, suit, "Lenses", 1, new String[]{"http://127.0.0.1/none.png"}, 3);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private CourseDetail open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetail.class).putExtra("id", id);
        return Robolectric.buildActivity(CourseDetail.class, intent).setup().get();
    }

    @Test
    public void theDetailShowsItsCoursewaresAndAFavouriteShowsInTheFavourites() throws Exception {
        CourseDetail detail = open(suit.getInt("id") + "");
        S3Session.until(() -> S2Data.texts(detail).contains("Lenses"));
        assertEquals("Optics", detail.title.getText().toString());

        detail.iv_rightBtn.performClick();
        S2Data.clickUp(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtFavourite));
        S3Session.until(() -> session.server.table("favourites").size() == 1
                && Boolean.TRUE.equals(detail.courseDetailBean.getFav()));

        CourseFavActivity favourites = Robolectric.buildActivity(CourseFavActivity.class).setup().get();
        S3Session.until(() -> S2Data.texts(favourites).contains("Optics"));
        favourites.manageAction(null);
        favourites.findViewById(R.id.allChooseBtn).performClick();
        favourites.findViewById(R.id.delBtn).performClick();
        S3Session.until(() -> session.server.table("favourites").isEmpty());
    }

    @Test
    public void anUnknownCourseShowsTheBlankView() throws Exception {
        CourseDetail detail = open("999");
        S3Session.until(() -> detail.courseBlankView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.iv_rightBtn.getVisibility());
    }
}
