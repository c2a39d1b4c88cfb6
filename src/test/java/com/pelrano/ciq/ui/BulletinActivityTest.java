/*
 * Drives BulletinActivity under Robolectric against the local server that UserSession provides,
 * covering each way the screen gets its bulletins: a saved list URL, a saved list of single
 * bulletins, a menu jump that fetches them from the server, and an empty local copy. Each test
 * saves or seeds data before building the activity, then uses UserSession.until to wait for the
 * WebView to load a URL or for the activity to finish.
 */
package com.pelrano.ciq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.entities.user.MenuEntity;
import com.pelrano.ciq.entities.BulletinDataEntity;
import com.pelrano.ciq.entities.BulletinEntity;
import com.pelrano.ciq.helper.BulletinHelper;
import com.pelrano.ciq.helper.ModuleHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.UserSession;

/** The company's bulletins, shown from the copy the app keeps. */
@RunWith(RobolectricTestRunner.class)
public class BulletinActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created fresh in setUp and stopped in tearDown, so every test talks to its own server, and
     * the bulletin URLs are built from that server's host.
     */
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        session = new UserSession(app);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void theBulletinListPageIsShown() throws Exception {
        BulletinDataEntity bulletins = new BulletinDataEntity();
        bulletins.setDisplayStyle(1);
        bulletins.setListUrl("http://" + session.server.host() + "/bulletins");
        // Saved before buildActivity so the screen finds this copy as it starts up.
        BulletinHelper.saveToLocal(app, bulletins);
        BulletinActivity activity = Robolectric.buildActivity(BulletinActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // Loading is asynchronous, so the test waits for any URL before checking it; startsWith
        // lets extra text follow the list URL.
        UserSession.until(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(bulletins.getListUrl()));
    }

    @Test
    public void anAnnouncementMenuFetchesTheBulletinsAndShowsTheFirst() throws Exception {
        String url = "http://" + session.server.host() + "/bulletin/1";
        // Nothing is saved locally in this test, so the expected URL can only come from this
        // server row, fetched after the menu jump.
        session.server.insert("bulletins", new JSONObject().put("url", url).put("is_allow_close", 1));
        MenuEntity menu = new MenuEntity();
        menu.setType(1);
        menu.setKey("ANNOUNCEMENT");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleHelper.jumpToModule(from, menu);
        UserSession.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Robolectric records started activities without launching them, so the intent that
        // jumpToModule started from the plain Activity is replayed into a real BulletinActivity.
        BulletinActivity activity = Robolectric.buildActivity(BulletinActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        UserSession.until(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // The trailing "?" requires a query string to be appended to the bulletin URL.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(url + "?"));
    }

    @Test
    public void aBulletinThatCannotBeClosedHidesTheNoPopupCheck() throws Exception {
        String url = "http://" + session.server.host() + "/bulletin/";
        BulletinDataEntity bulletins = new BulletinDataEntity();
        bulletins.setDisplayStyle(2);
        bulletins.setBulletinEntities(new ArrayList<>());
        for (int i = 1; i <= 2; i++) {
            BulletinEntity bulletin = new BulletinEntity();
            bulletin.setId(i);
            bulletin.setUrl(url + i);
            // Bulletin 1 allows closing and bulletin 2 does not, so the check's visibility is
            // expected to flip from VISIBLE to GONE as the screen moves from the first to the
            // second.
            bulletin.setAllowClose(i == 1);
            bulletins.getBulletinEntities().add(bulletin);
        }
        BulletinHelper.saveToLocal(app, bulletins);
        BulletinActivity activity = Robolectric.buildActivity(BulletinActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        UserSession.until(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_popup_check).getVisibility());
        // Pressing the top bar back button is expected to move to the second bulletin rather than
        // close the screen, so "/bulletin/2" becomes the loaded prefix.
        activity.findViewById(R.id.back_btn_top_bar).performClick();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(url + 2));
        assertEquals(View.GONE, activity.findViewById(R.id.notice_popup_check).getVisibility());
    }

    @Test
    public void withoutBulletinsTheScreenSaysSoAndCloses() throws Exception {
        // With the local copy cleared the activity has nothing to show; it is expected to toast
        // no_bulletin and finish, which until waits for.
        BulletinHelper.clearLocal(app);
        BulletinActivity activity = Robolectric.buildActivity(BulletinActivity.class).setup().get();
        UserSession.until(activity::isFinishing);
        assertEquals(app.getString(R.string.no_bulletin), ShadowToast.getTextOfLatestToast());
    }
}
