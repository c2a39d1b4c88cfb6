/*
 * Exercises the study screen: turning pages, the running timer, the study record sent on leaving,
 * downloading a course from the more menu and deleting it in the settings, a downloaded course
 * whose folder is gone, and the screen closing when pages never arrive or do not exist. setUp
 * seeds one suit and a courseware "Lenses" whose three page URLs point at the session server.
 * Every screen opened through study is kept in opened, so tearDown can destroy each one before
 * stopping the session.
 */
package com.pelrano.ciq.ui.course.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.DownloadStatus;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.daohelper.user.DownloadDaoHelper;
import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.db.entities.user.SQLDownLoadInfo;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.ui.settting.SettingCourseDownloadedManager;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import server.CourseData;
import server.UserSession;
import server.Screen;

@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {
    private UserSession session;
    private JSONObject course;

    @Before
    public void setUp() throws Exception {
        session = new UserSession(RuntimeEnvironment.getApplication());
        JSONObject suit = CourseData.suit(session.server, "Optics", 10, 11, true);
        // The page URLs use the test server's own host, so the images are fetched from it.
        String base = "http://" + session.server.host() + "/";
        course = CourseData.courseware(session.server, suit, "Lenses", 1, new String[]{base + "p1.png", base + "p2.png", base + "p3.png"}, 2);
    }

    @After
    public void tearDown() {
        // as after finish(): each screen is destroyed, which stops its timer
        for (ActivityController<?> c : opened) c.destroy();
        session.stop();
    }

    /**
     * Controllers of every screen built by study, destroyed in tearDown. Screens built directly
     * with buildActivity are not in this list, which is why the no-pages test destroys its own
     * controller.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Opens the study screen for the course id given as the COURSE_ID extra, runs it through setup
     * and records its controller for tearDown.
     */
    private StudyActivity study(long courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class).putExtra("COURSE_ID", courseId);
        ActivityController<StudyActivity> c = Robolectric.buildActivity(StudyActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static String text(StudyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesAreTurnedTheTimerRunsAndTheRecordIsSentOnLeaving() throws Exception {
        StudyActivity activity = study(course.getInt("id"));
        UserSession.until(() -> "1/3".equals(text(activity, R.id.text_study_page)));
        UserSession.until(() -> "Lenses".equals(text(activity, R.id.title)));
        // The timer text is captured once, so the next wait can see it change and so prove that
        // the timer ticks.
        String start = text(activity, R.id.tv_study_time);
        UserSession.until(() -> !start.equals(text(activity, R.id.tv_study_time)));

        // Tapping the page counter and then last_page_item moves to the final page, so the counter
        // must read 3/3.
        activity.findViewById(R.id.text_study_page).performClick();
        activity.findViewById(R.id.last_page_item).performClick();
        UserSession.until(() -> "3/3".equals(text(activity, R.id.text_study_page)));

        // Leaving through the back button sends the record. Its data field is a JSON string that
        // is parsed again. Its studyPages array must hold two entries, matching the two pages
        // shown, the first and the last.
        activity.findViewById(R.id.back_btn_top_bar).performClick();
        UserSession.until(() -> session.server.table("studyRecords").size() == 1);
        JSONObject record = new JSONObject(session.server.table("studyRecords").values().iterator().next().getString("data"));
        assertEquals(course.getInt("id"), record.getInt("courseId"));
        assertEquals(2, record.getJSONArray("studyPages").length());
    }

    @Test
    public void aCourseIsDownloadedFromTheMoreMenuAndManagedInTheSettings() throws Exception {
        // Builds in memory a zip with a single three-byte entry, page1.png, which is stored
        // Base64-encoded in the server's courseFiles table under the name lenses.zip.
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("page1.png"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        session.server.insert("courseFiles", new JSONObject().put("name", "lenses.zip")
                .put("base64", java.util.Base64.getEncoder().encodeToString(zip.toByteArray())));
        // The course is flagged downloadable and pointed at lenses.zip before the screen is
        // opened.
        course.put("supportDownload", 1).put("file", "lenses.zip");
        long id = course.getInt("id");

        StudyActivity activity = study(id);
        UserSession.until(() -> "1/3".equals(text(activity, R.id.text_study_page))); // the pages have arrived
        android.view.View more = activity.findViewById(R.id.icon_more);
        // Screen.layOut gives the more button a size. The assertion then checks that it is shown
        // with a positive width before it is clicked.
        Screen.layOut(more, "study");
        assertTrue("the more button shows", more.isShown() && more.getWidth() > 0);
        more.performClick();
        // The download entry is clicked inside the popup that the more button opened, taken as the
        // application's latest popup window.
        CourseData.clickUp(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtDownload));
        // the system hands each start of the service to its one instance
        CourseDownloadService service = Robolectric.buildService(CourseDownloadService.class).create().get();
        // Robolectric only records started services, so each queued start intent is fed by hand to
        // the one built service until none remain.
        for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            service.onStartCommand(start, 0, 1);
        }

        CourseEntityDaoHelper courses = new CourseEntityDaoHelper(RuntimeEnvironment.getApplication());
        // Waits until the course row exists, has download info and reports the SUCCESS status
        // value. Each check guards the next one against null.
        UserSession.until(() -> courses.getDataById(id) != null && courses.getDataById(id).getSQLDownLoadInfo() != null
                && courses.getDataById(id).getSQLDownLoadInfo().getStatus() == DownloadStatus.SUCCESS.value());
        // The zip's single entry is expected to be unpacked into the course folder named by the
        // course's task id.
        java.io.File page = new java.io.File(AppFileHelper.getCoursePath(CourseSetApi.getTaskId(id)), "page1.png");
        assertTrue(page.exists());

        // Choosing all and deleting in the downloaded-courses manager must remove both the course
        // row and the unpacked page file.
        SettingCourseDownloadedManager manager = Robolectric.buildActivity(SettingCourseDownloadedManager.class).setup().get();
        assertTrue(CourseData.texts(manager).contains("Lenses"));
        manager.findViewById(R.id.allChooseBtn).performClick();
        manager.findViewById(R.id.delBtn).performClick();
        UserSession.until(() -> courses.getDataById(id) == null);
        assertFalse(page.exists());
    }

    @Test
    public void aDownloadedCourseWhoseFolderIsGoneShowsEveryPageFromTheServer() throws Exception {
        // Seeds the local database as if the course were fully downloaded: a download row with
        // SUCCESS status and a course row sharing the task id, but no files are written to disk.
        long id = course.getInt("id");
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setTaskID(CourseSetApi.getTaskId(id));
        info.setStatus(DownloadStatus.SUCCESS.value());
        new DownloadDaoHelper(RuntimeEnvironment.getApplication()).addData(info);
        CourseDbEntity row = new CourseDbEntity();
        row.setId(id);
        row.setTaskId(CourseSetApi.getTaskId(id));
        CourseEntityDaoHelper courses = new CourseEntityDaoHelper(RuntimeEnvironment.getApplication());
        courses.addData(row);

        StudyActivity activity = study(id);
        // The course row must disappear, and the counter must contain "/". Waiting for the slash
        // avoids reading the counter before the pages arrive, after which all three server pages
        // are expected.
        UserSession.until(() -> courses.getDataById(id) == null && text(activity, R.id.text_study_page).contains("/"));
        assertEquals("1/3", text(activity, R.id.text_study_page));
    }

    @Test
    public void backBeforeThePagesArriveClosesTheScreen() throws Exception {
        // The latch keeps the course-pages handler blocked, so the pages never arrive while back
        // is pressed. Counting down in finally releases the handler even when the test fails.
        CountDownLatch answer = new CountDownLatch(1);
        session.server.on("learning/course/course-pages", r -> {
            answer.await();
            return null;
        });
        try {
            StudyActivity activity = study(course.getInt("id"));
            activity.findViewById(R.id.back_btn_top_bar).performClick();
            UserSession.until(activity::isFinishing);
        } finally {
            answer.countDown();
        }
    }

    @Test
    public void aCourseWithoutPagesOnTheServerClosesTheScreen() throws Exception {
        // Android neither starts nor resumes a screen finished in onCreate, so its timer counts nothing
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class).putExtra("COURSE_ID", -1L);
        ActivityController<StudyActivity> closed = Robolectric.buildActivity(StudyActivity.class, intent).create();
        assertTrue(closed.get().isFinishing());
        closed.destroy();
        // No course on the server has id 999, so this screen is built normally and the test waits
        // for it to finish.
        StudyActivity unknown = study(999);
        UserSession.until(unknown::isFinishing);
    }

    @Test
    public void aPageShownAgainFromTheImageCacheHidesItsProgressBar() throws Exception {
        // An 8 by 8 PNG is written to the cache directory, and its file path becomes the only page
        // of a new suit, Maps, with the courseware Atlas.
        java.io.File png = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject local = CourseData.courseware(session.server, CourseData.suit(session.server, "Maps", 10, 12, true), "Atlas", 1, new String[]{png.getPath()}, 2);
        for (int shown = 0; shown < 2; shown++) { // the second time, the page comes from the memory cache
            // Each pass opens a new screen. The wait checks that the bar exists before reading its
            // visibility, because findViewById can return null.
            StudyActivity activity = study(local.getInt("id"));
            UserSession.until(() -> activity.findViewById(R.id.progress_bar) != null
                    && activity.findViewById(R.id.progress_bar).getVisibility() == android.view.View.GONE);
        }
    }
}
