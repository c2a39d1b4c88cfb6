/*
 * Robolectric tests cover the course library screen and its bottom tabs. Each test fills the
 * server or the local database, opens the screen and waits on UserSession.until for text to
 * appear, since categories, favourites and downloads load after setup. setUp puts the signed-in
 * user into MBApplication.currentUserEntity, a static field the screen's syncs read. tearDown
 * clears it so it does not carry into the next test. Children 0, 2 and 4 of the navigation bar act
 * as the library, favourites and downloads tabs, as the text checked after each tap shows.
 */
package com.pelrano.ciq.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.DownloadStatus;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.daohelper.user.DownloadDaoHelper;
import com.pelrano.ciq.db.daohelper.user.FavoriteCourseDaoHelper;
import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.db.entities.user.SQLDownLoadInfo;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.ui.courseV2.CourseDetail;
import com.pelrano.ciq.utils.fileDownload.CourseDownloadService;
import com.pelrano.ciq.webapi.CourseSetApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import server.CourseData;
import server.UserSession;
import server.Screen;

@RunWith(RobolectricTestRunner.class)
public class CourseSetActivityTest {
    private UserSession session;
    private ServiceController<CourseDownloadService> downloads;

    @Before
    public void setUp() throws Exception {
        session = new UserSession(RuntimeEnvironment.getApplication());
        UserEntity me = new UserEntity();
        // The id is held as an int in the JSON and widened to long for the entity.
        me.setId((long) session.user.getInt("id"));
        me.setCompanyId(session.user.getInt("companyId")); // the syncs keep their times per company
        MBApplication.currentUserEntity = me;
        // the download service runs from the sync on, as the program starts it
        downloads = Robolectric.buildService(CourseDownloadService.class).create();
    }

    @After
    public void tearDown() {
        MBApplication.currentUserEntity = null;
        downloads.destroy();
        session.stop();
    }

    @Test
    public void theTabsShowTheCategoriesTheFavouritesAndTheDownloads() throws Exception {
        // Science (id 10) is a top category and Physics (11) sits under it; the test opens them in
        // that order before Optics shows.
        CourseData.category(session.server, 10, "Science", 0, false);
        CourseData.category(session.server, 11, "Physics", 10, false);
        JSONObject optics = CourseData.suit(session.server, "Optics", 10, 11, false);
        // The favourite row ties the user to Optics, which the favourites tab then lists.
        session.server.insert("favourites", new JSONObject().put("userId", session.user.getInt("id"))
                .put("suitId", optics.getInt("id")).put("time", System.currentTimeMillis()));
        // a course downloaded before
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        // The same task id links this download row to the course row below; SUCCESS marks it as a
        // finished download.
        info.setTaskID(CourseSetApi.getTaskId(42));
        info.setStatus(DownloadStatus.SUCCESS.value());
        info.setDownloadTime(System.currentTimeMillis());
        new DownloadDaoHelper(RuntimeEnvironment.getApplication()).addData(info);
        CourseDbEntity lenses = new CourseDbEntity();
        lenses.setId(42L);
        lenses.setTitle("Lenses");
        lenses.setStudy(1);
        lenses.setQuiz(1);
        lenses.setTaskId(CourseSetApi.getTaskId(42));
        new CourseEntityDaoHelper(RuntimeEnvironment.getApplication()).addData(lenses);

        CourseSetActivity activity = Robolectric.buildActivity(CourseSetActivity.class).setup().get();
        UserSession.until(() -> CourseData.texts(activity).contains("Science"));
        CourseData.clickText(activity, "Science");
        UserSession.until(() -> CourseData.texts(activity).contains("Physics"));
        CourseData.clickText(activity, "Physics");
        UserSession.until(() -> CourseData.texts(activity).contains("Optics"));

        ViewGroup tabs = activity.findViewById(R.id.navigation_bar);
        // Child 2 is the favourites tab, where Optics shows from the favourite row.
        tabs.getChildAt(2).performClick();
        UserSession.until(() -> CourseData.texts(activity).contains("Optics"));

        // Child 4 is the downloads tab, which lists Lenses from the local database, not from the
        // server.
        tabs.getChildAt(4).performClick();
        UserSession.until(() -> CourseData.texts(activity).contains("Lenses"));
        CourseData.clickText(activity, "Lenses");
        // the row's action bar opens as the screen is drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        activity.getWindow().getDecorView().draw(canvas);
        // Only the draw after advancing by 400 is checked for the bar's Study entry.
        CourseData.advance(400);
        activity.getWindow().getDecorView().draw(canvas);
        assertTrue(CourseData.texts(activity).contains("Study"));
    }

    @Test
    public void theCategoryButtonOpensTheMenuBelowTheStrip() throws Exception {
        CourseData.category(session.server, 10, "Science", 0, false);
        CourseSetActivity activity = Robolectric.buildActivity(CourseSetActivity.class).setup().get();
        UserSession.until(() -> CourseData.texts(activity).contains("Science"));
        View button = activity.findViewById(R.id.icon_category_action_btn1);
        // Laying the button out gives it a real size, which the next assertion requires.
        Screen.layOut(button, "course-library");
        assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
        button.performClick();
        // The menu is the first child of its container once the click has filled it.
        View menu = ((ViewGroup) activity.findViewById(R.id.first_category_menu_container)).getChildAt(0);
        // Laid out again after the click, so the menu has a position to compare.
        Screen.layOut(button, "course-library-menu");
        int[] strip = new int[2], at = new int[2];
        ((View) button.getParent()).getLocationInWindow(strip);
        menu.getLocationInWindow(at);
        // The menu's top must equal the strip's top plus its height, that is, start right at the
        // strip's bottom edge.
        assertTrue(menu.isShown() && at[1] == strip[1] + ((View) button.getParent()).getHeight());
        assertEquals(3, ((ViewGroup) menu.findViewById(R.id.course_category_listView)).getChildCount());
    }

    @Test
    public void aRecreatedScreenShowsOnlyItsFirstTab() throws Exception {
        // Switching to the favourites tab before recreating puts a second fragment in the
        // container.
        ActivityController<CourseSetActivity> controller = Robolectric.buildActivity(CourseSetActivity.class).setup();
        ((ViewGroup) controller.get().findViewById(R.id.navigation_bar)).getChildAt(2).performClick();
        CourseSetActivity activity = controller.recreate().get();
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.course_content_container && !f.isHidden()) shown.add(f);
        }
        // After recreation only one fragment in the content container is visible, the library one,
        // though favourites was the open tab.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof CourseSetLibraryFragment);
        // Two fragments in all are held by the manager.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void theFavouritesDeleteButtonStartsHiddenAndBackLeaves() throws Exception {
        JSONObject optics = CourseData.suit(session.server, "Optics", 10, 11, false);
        session.server.insert("favourites", new JSONObject().put("userId", session.user.getInt("id"))
                .put("suitId", optics.getInt("id")).put("time", System.currentTimeMillis()));
        CourseSetActivity activity = Robolectric.buildActivity(CourseSetActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.navigation_bar)).getChildAt(2).performClick();
        UserSession.until(() -> CourseData.texts(activity).contains("Optics"));
        // Laid out so that isShown reflects the delete button's real visibility.
        Screen.layOut(activity.findViewById(R.id.deleteBtn), "course-favourites");
        assertFalse(activity.findViewById(R.id.deleteBtn).isShown());
        // Back on the favourites tab finishes the whole screen.
        activity.findViewById(R.id.back_btn_top_bar).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFavouriteRemovedFromTheCourseDetailLeavesTheFavouritesTab() throws Exception {
        JSONObject optics = CourseData.suit(session.server, "Optics", 10, 11, false);
        session.server.insert("favourites", new JSONObject().put("userId", session.user.getInt("id"))
                .put("suitId", optics.getInt("id")).put("time", System.currentTimeMillis()));
        CourseSetActivity activity = Robolectric.buildActivity(CourseSetActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.navigation_bar);
        tabs.getChildAt(2).performClick();
        UserSession.until(() -> CourseData.texts(activity).contains("Optics"));

        // The detail screen takes the set id as a string under "id".
        Intent intent = new Intent(activity, CourseDetail.class).putExtra("id", optics.getInt("id") + "");
        CourseDetail detail = Robolectric.buildActivity(CourseDetail.class, intent).setup().get();
        // getFav true confirms the detail loaded with the set as a favourite before it is removed.
        UserSession.until(() -> detail.courseDetailBean != null && Boolean.TRUE.equals(detail.courseDetailBean.getFav()));
        // The right button opens a popup; its favourite entry is released with a touch-up, which
        // removes the favourite.
        detail.iv_rightBtn.performClick();
        CourseData.clickUp(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtFavourite));
        UserSession.until(() -> Boolean.FALSE.equals(detail.courseDetailBean.getFav()));
        detail.finish();

        // Switching away and back shows the favourites tab again, and the wait below needs it to
        // reflect the removal.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(2).performClick();
        // the tab shows what the sync stored
        UserSession.until(() -> !new FavoriteCourseDaoHelper(activity).isInFavorite(optics.getLong("id"))
                && !CourseData.texts(activity).contains("Optics"));
    }
}
