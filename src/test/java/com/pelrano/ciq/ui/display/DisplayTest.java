/*
 * Each test builds its screen from an intent with extras, then checks its views, whether it is
 * finishing, or the server's tables. A session is opened in setUp and stopped in tearDown. The
 * album test inserts a photo row owned by the session user and deletes it through the screen.
 */
package com.pelrano.ciq.ui.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.UserHomePageAlbumBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import server.UserSession;

/** The picture and text display screens, and deleting a photo of the own album. */
@RunWith(RobolectricTestRunner.class)
public class DisplayTest {
    private UserSession session;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new UserSession(app);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void aSingleImageNeedsAUrlAndTextShowsTitleAndContent() {
        // Without IMG_URL the single-image screen finishes at once. With a URL it stays open.
        assertTrue(Robolectric.buildActivity(SingleImgDisplayActivity.class).setup().get().isFinishing());
        Intent image = new Intent(app, SingleImgDisplayActivity.class).putExtra("IMG_URL", "http://127.0.0.1/a.jpg");
        assertFalse(Robolectric.buildActivity(SingleImgDisplayActivity.class, image).setup().get().isFinishing());

        Intent text = new Intent(app, TxtShowActivity.class).putExtra("TITLE", "Notice").putExtra("CONTENT", "Body");
        TxtShowActivity shown = Robolectric.buildActivity(TxtShowActivity.class, text).setup().get();
        TextView content = shown.findViewById(R.id.txt_display_content);
        assertEquals("Notice", ((TextView) shown.findViewById(R.id.txt_display_title)).getText().toString());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("Body", content.getText().toString());
        // Tapping the display area must close the text screen.
        shown.findViewById(R.id.ll_display).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void zoomShowsEachPictureFromTheGivenOne() {
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add("http://127.0.0.1/1.jpg");
        pictures.add("http://127.0.0.1/2.jpg");
        pictures.add("http://127.0.0.1/3.jpg");
        // pic_cur 2 selects the third of the three pictures, because the pager's item index starts
        // at zero.
        Intent intent = new Intent(app, ZoomImageShowActivity.class).putStringArrayListExtra("pic_array", pictures).putExtra("pic_cur", 2);
        ZoomImageShowActivity activity = Robolectric.buildActivity(ZoomImageShowActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void deletingTheLastPhotoOfTheOwnAlbumRemovesItOnTheServerAndCloses() throws Exception {
        // The server row's id and photo URL fill the bean, so the screen deletes that same row.
        JSONObject row = session.server.insert("photos", new JSONObject().put("userId", session.user.getInt("id"))
                .put("photo", "http://127.0.0.1/p.jpg").put("liked", 0).put("likedNum", 0));
        UserHomePageAlbumBean photo = new UserHomePageAlbumBean();
        photo.setId(row.getInt("id"));
        photo.setPhoto(row.getString("photo"));
        ArrayList<UserHomePageAlbumBean> photos = new ArrayList<>();
        photos.add(photo);
        // MY_ALBUM true marks the album as the user's own. usrId carries the session user's id as
        // a string.
        Intent intent = new Intent(app, AlbumActivity.class).putParcelableArrayListExtra(AlbumActivity.PHOTOS, photos)
                .putExtra(AlbumActivity.MY_ALBUM, true).putExtra("usrId", "" + session.user.getInt("id"));
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        // With only one photo, deleting it leaves the album empty. The screen must finish, the
        // server table must be empty, and the result code must be 111.
        activity.deleteCurrentPhoto();
        UserSession.until(activity::isFinishing);
        assertTrue(session.server.table("photos").isEmpty());
        assertEquals(111, shadowOf(activity).getResultCode());
    }
}
