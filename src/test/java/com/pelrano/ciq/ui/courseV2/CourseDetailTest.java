/*
 * Drives the course detail screen: its courseware list and title, adding the course to the
 * favourites through the right-hand popup and removing it on the favourites screen, the blank view
 * for an unknown id, and comments that are liked and whose picture is zoomed. setUp seeds the
 * Optics suit with one courseware whose single page URL points to 127.0.0.1. The tests read the
 * screen's fields directly, such as title, iv_rightBtn, courseDetailBean and the comment adapter.
 */
package com.pelrano.ciq.ui.courseV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyririo.widget.ZoomImageShowActivity;
import com.pelrano.ciq.MBApplication;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.UserEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CourseData;
import server.UserSession;
import server.Screen;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    private UserSession session;
    private JSONObject suit;

    @Before
    public void setUp() throws Exception {
        session = new UserSession(RuntimeEnvironment.getApplication());
        suit = CourseData.suit(session.server, "Optics", 10, 11, true);
        CourseData.courseware(session.server, suit, "Lenses", 1, new String[]{"http://127.0.0.1/none.png"}, 3);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Opens the detail screen with the suit id passed as a string extra named id.
     */
    private CourseDetail open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetail.class).putExtra("id", id);
        return Robolectric.buildActivity(CourseDetail.class, intent).setup().get();
    }

    @Test
    public void theDetailShowsItsCoursewaresAndAFavouriteShowsInTheFavourites() throws Exception {
        CourseDetail detail = open(suit.getInt("id") + "");
        UserSession.until(() -> CourseData.texts(detail).contains("Lenses"));
        assertEquals("Optics", detail.title.getText().toString());

        detail.iv_rightBtn.performClick();
        CourseData.clickUp(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtFavourite));
        // Both the server's favourites table and the bean's fav flag must show the change.
        // Boolean.TRUE.equals also copes with a null flag.
        UserSession.until(() -> session.server.table("favourites").size() == 1
                && Boolean.TRUE.equals(detail.courseDetailBean.getFav()));

        CourseFavActivity favourites = Robolectric.buildActivity(CourseFavActivity.class).setup().get();
        UserSession.until(() -> CourseData.texts(favourites).contains("Optics"));
        favourites.manageAction(null);
        favourites.findViewById(R.id.allChooseBtn).performClick();
        favourites.findViewById(R.id.delBtn).performClick();
        // Deleting leaves the favourite row on the server and sets its status to 0, which is what
        // the wait checks.
        UserSession.until(() -> session.server.table("favourites").values().iterator().next().optInt("status") == 0);
    }

    @Test
    public void anUnknownCourseShowsTheBlankView() throws Exception {
        CourseDetail detail = open("999");
        UserSession.until(() -> detail.courseBlankView.getVisibility() == View.VISIBLE);
        // When no course is found, the right-hand menu button stays hidden.
        assertEquals(View.GONE, detail.iv_rightBtn.getVisibility());
    }

    @Test
    public void theDescriptionShowsAndTheSecondCommentIsLikedAndItsPictureZoomed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ConfigUtil(app).setCheckedAgreement(true); // the comment module starts once the user has agreed
        MBApplication.getInstance().registerThirdPartySDK();
        // Comments are allowed through the locally stored company parameters.
        new CompanyParametersDaoHelper(app).setAllowComment(1);
        UserEntity me = new UserEntityDaoHelper(app).getDataById(session.user.getInt("id"));
        me.setCompanyId(7); // the comment module's tags name the company
        new UserEntityDaoHelper(app).addData(me);
        // The static current user is cleared, so the edited row, now with a company id, is the one
        // read next.
        MBApplication.currentUserEntity = null;
        JSONObject bob = session.addUser("bob", "Bob");
        // Each of Bob's two comments on topic Course_<suit id> carries one 8 by 8 picture with
        // both a large and a thumbnail URL.
        JSONArray picture = new JSONArray().put(new JSONObject().put("url", "http://127.0.0.1/big.png")
                .put("thumbUrl", "http://127.0.0.1/small.png").put("width", 8).put("height", 8));
        for (String content : new String[]{"First", "Second"}) {
            session.server.insert("comments", new JSONObject().put("topicId", "Course_" + suit.getInt("id"))
                    .put("userId", bob.getInt("id") + "").put("nickname", "Bob").put("avatar", "").put("content", content)
                    .put("commentType", 1).put("resources", picture).put("createTime", System.currentTimeMillis()));
        }
        CourseDetail detail = open(suit.getInt("id") + "");
        UserSession.until(() -> CourseData.texts(detail).contains("Lenses"));
        // menuComment is laid out first, so it is shown with a width before the click. The comment
        // adapter must then hold both comments.
        Screen.layOut(detail.menuComment, "course-detail");
        assertTrue(detail.menuComment.isShown() && detail.menuComment.getWidth() > 0);
        detail.menuComment.performClick();
        UserSession.until(() -> detail.courseCommentListAdapter.getItemCount() == 2);

        Screen.layOut(detail.recyclerComment, "course-comments");
        assertTrue(detail.desp.isShown());
        assertEquals("Optics basics", detail.desp.getText().toString());
        // Screen.row takes the row at position 1, the second comment. Its content text is kept so
        // the like can be tied to the right comment.
        View second = Screen.row(detail.recyclerComment, 1);
        String content = ((TextView) second.findViewById(R.id.content)).getText().toString();
        second.findViewById(R.id.goodBtn).performClick();
        UserSession.until(() -> session.server.table("likes").size() == 1);
        // The like's topic holds the comment id after a colon. For example, a topic ending in ":2"
        // gives index 1 of the split as "2", which names row 2 of the comments table.
        int liked = Integer.parseInt(session.server.table("likes").values().iterator().next().getString("topic").split(":")[1]);
        assertEquals(content, session.server.table("comments").get(liked).getString("content"));

        ((ViewGroup) second.findViewById(R.id.gallery)).getChildAt(0).performClick();
        // Clicking the first gallery picture starts the zoom screen. Its intent is used to build
        // that screen, and the pager must hold one picture and have a height after layout.
        Intent zoom = shadowOf(detail).getNextStartedActivity();
        ZoomImageShowActivity shown = Robolectric.buildActivity(ZoomImageShowActivity.class, zoom).setup().get();
        ViewPager pager = shown.findViewById(R.id.viewpager);
        Screen.layOut(pager, "comment-zoom");
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getHeight() > 0);
    }
}
