/*
 * Robolectric tests cover the course list of one course set and the download service it hands
 * files to. The first test fills the server with a set, its courses, saved challenge stars and a
 * zipped course file. It opens the list with the extras shown, downloads one course through its
 * row button and the size confirmation, and checks the unpacked file on disk. The service is
 * created before each test and destroyed after it, before the session stops. The other two tests
 * call it directly: once for its restart mode, once with a local HTTP server that cuts a download
 * short.
 */
package com.pelrano.ciq.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.view.View;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.CourseSetEntity;
import com.pelrano.ciq.bean.DownloadStatus;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.utils.fileDownload.CourseDownloadService;
import com.pelrano.ciq.webapi.CourseSetApi;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.CourseData;
import server.UserSession;
import server.Screen;

@RunWith(RobolectricTestRunner.class)
public class CourseListActivityTest {
    private UserSession session;
    /**
     * Created but not started; the tests call its methods on the instance.
     */
    private ServiceController<CourseDownloadService> downloads;

    @Before
    public void setUp() throws Exception {
        session = new UserSession(RuntimeEnvironment.getApplication());
        // the download service runs from the sync on, as the program starts it
        downloads = Robolectric.buildService(CourseDownloadService.class).create();
    }

    @After
    public void tearDown() {
        downloads.destroy();
        session.stop();
    }

    @Test
    public void theCourseSetsCoursesShowTheirStarsAndOneDownloads() throws Exception {
        // Prisms, a second set added below, is the text the wait after opening the list looks for.
        JSONObject suit = CourseData.suit(session.server, "Optics", 10, 11, false);
        JSONObject lenses = CourseData.courseware(session.server, suit, "Lenses", 1, new String[]{"http://127.0.0.1/none.png"}, 3, 3, 3);
        // the first two gates (numbered from 0, as the challenge saves them) won 3 and 2 stars
        for (int gate = 0; gate < 2; gate++) {
            // Stars 3 and 2 add up to the 5 in the "5/9" text checked below.
            session.server.insert("challengeScores", new JSONObject().put("userId", session.user.getInt("id"))
                    .put("courseId", lenses.getInt("id")).put("gateNum", gate).put("stars", 3 - gate).put("score", 90));
        }
        // Flags the course as downloadable under the same file name stored in courseFiles below.
        lenses.put("supportDownload", 1).put("file", "lenses.zip");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // One entry of three bytes, whose length on disk after the download is the final check.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("page1.png"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        // The server keeps the archive as base64 under its file name.
        session.server.insert("courseFiles", new JSONObject().put("name", "lenses.zip")
                .put("base64", Base64.getEncoder().encodeToString(zip.toByteArray())));
        CourseData.courseware(session.server, suit, "Mirrors", 1, new String[0]);
        CourseData.suit(session.server, "Prisms", 10, 11, false);

        // what the older ModuleHelper.goToCourseDetailPage sends
        CourseSetEntity set = new CourseSetEntity();
        set.setId(suit.getLong("id"));
        set.setTitle("Optics");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class)
                .putExtra("COURSE_SET_ENTITY", set).putExtra("ZONE_COURSE", false).putExtra("FROM", "Knowledge Center");
        CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
        UserSession.until(() -> CourseData.texts(activity).contains("Prisms"));
        assertTrue(CourseData.texts(activity).containsAll(java.util.Arrays.asList("Optics", "Lenses", "Mirrors", "5/9")));
        View more = activity.findViewById(R.id.right_btn_top_bar);
        Screen.layOut(more, "course-list");
        assertEquals(((View) more.getParent()).getWidth(), more.getRight()); // the more button at the bar's right

        SuperRecyclerView list = activity.findViewById(R.id.course_list_view);
        // The first row is Lenses, the course that has a file.
        list.getRecyclerView().getChildAt(0).findViewById(R.id.control_btn).performClick();
        // not on Wi-Fi: the size is asked to be confirmed first
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // The download counts as done once the course's stored download info reaches SUCCESS.
        CourseEntityDaoHelper courses = new CourseEntityDaoHelper(activity);
        UserSession.until(() -> {
            CourseDbEntity row = courses.getDataById(lenses.getLong("id"));
            return row != null && row.getSQLDownLoadInfo() != null
                    && row.getSQLDownLoadInfo().getStatus() == DownloadStatus.SUCCESS.value();
        });
        // The entry is unpacked into the folder of the course's task id and keeps its 3 bytes.
        assertEquals(3, new File(AppFileHelper.getCoursePath(CourseSetApi.getTaskId(lenses.getLong("id"))), "page1.png").length());
    }

    @Test
    public void theDownloadServiceStartedAgainWithoutAnIntentKeepsRunning() {
        // as the system starts a sticky service again after killing its process
        assertEquals(Service.START_STICKY, downloads.get().onStartCommand(null, 0, 1));
    }

    @Test
    public void aDownloadCutOffBeforeItsEndFailsInsteadOfStayingUnderWay() throws Exception {
        // a server that announces 100 bytes, sends 10 and closes
        HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cut.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 100);
            ex.getResponseBody().write(new byte[10]);
            ex.close();
        });
        cut.start();
        // The finally block stops the server even when the wait does not succeed.
        try {
            String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + cut.getAddress().getPort() + "/lenses.zip";
            // The task goes straight to the service, with the cache folder as its target.
            downloads.get().addTask("cut", url, "lenses.zip", RuntimeEnvironment.getApplication().getCacheDir().getPath());
            // The test passes once the task is no longer reported as downloading after the
            // connection closed short.
            UserSession.until(() -> !downloads.get().isTaskdownloading("cut"));
        } finally {
            cut.stop(0);
        }
    }
}
