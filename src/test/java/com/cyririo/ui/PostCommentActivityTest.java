/*
 * Robolectric tests of writing a comment on topic Course_5 against the UserSession test server.
 * setUp opens the comment list as the session's user. It then clicks the title bar's add button
 * and keeps the intent that click starts. Each test builds a fresh PostCommentActivity from that
 * intent, types text, and presses the top bar's right button to send. The tests check what reaches
 * the server's tables, what the list shows, picture handling and the empty-text refusal.
 */
package com.cyririo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.cyririo.entity.UserEntity;
import com.cyririo.widget.pickimage.CustomGallery;
import com.cyririo.widget.qiniu.PreImageWithActionActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import server.CourseData;
import server.UserSession;

/**
 * Native graphics mode makes Bitmap create and compress real pixels, so the picture test writes a
 * genuine 8x6 PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostCommentActivityTest {
    private UserSession session;
    private ReplyListActivity list;
    private Intent postIntent;

    @Before
    public void setUp() throws Exception {
        // Created first, since the user id and server used below come from it. tearDown stops it
        // after each test.
        session = new UserSession(RuntimeEnvironment.getApplication());
        // the comment module starts once the user has agreed to the policy
        new ConfigUtil(RuntimeEnvironment.getApplication()).setCheckedAgreement(true);
        MBApplication.getInstance().registerThirdPartySDK();
        // The field is static, so it is reset here to keep each test independent of the one
        // before.
        MBApplication.currentUserEntity = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyListActivity.class).putExtra("topicId", "Course_5")
                .putExtra("title", "Optics").putExtra("userEntity", new UserEntity(session.user.getInt("id") + "", "Alice", ""));
        list = Robolectric.buildActivity(ReplyListActivity.class, intent).setup().get();
        // the title bar's add button opens the post screen
        ViewGroup head = (ViewGroup) ((ViewGroup) list.findViewById(R.id.head)).getChildAt(0);
        // The add button is taken as the last child of the head's first child. A change to the
        // title bar's layout changes which view is clicked.
        head.getChildAt(head.getChildCount() - 1).performClick();
        // Robolectric records the started activity instead of launching it; the intent is reused
        // by post() and by receiveResult.
        postIntent = shadowOf(list).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private PostCommentActivity post(String text) {
        // Built with setup(), so the activity is created, started and resumed before text is
        // typed.
        PostCommentActivity post = Robolectric.buildActivity(PostCommentActivity.class, postIntent).setup().get();
        ((EditText) post.findViewById(R.id.editText)).setText(text);
        return post;
    }

    private void send(PostCommentActivity post) {
        // The top bar's right button is the send action.
        post.findViewById(R.id.right_btn_top_bar).performClick();
    }

    @Test
    public void aPostedCommentShowsAtTheTopOfTheList() throws Exception {
        PostCommentActivity post = post("Great course");
        send(post);
        // Sending is asynchronous, so the test waits until the activity finishes before reading
        // its result.
        UserSession.until(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        // Robolectric does not return results on its own, so the post screen's result is handed to
        // the list by hand.
        shadowOf(list).receiveResult(postIntent, Activity.RESULT_OK, shadowOf(post).getResultIntent());
        assertTrue(CourseData.texts(list).contains("Great course"));
        // Only one comment is posted, so the table's first value is that comment.
        assertEquals("Great course", session.server.table("comments").values().iterator().next().getString("content"));
    }

    @Test
    public void aCommentWithAPictureUploadsItFirst() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        // The width 8 given here is the value the saved resource must report.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PostCommentActivity post = post("Look");
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getAbsolutePath());
        // Calls the picker's result method directly instead of opening the picture picker.
        post.choosePicSuccess(Collections.singletonList(media));
        send(post);
        UserSession.until(post::isFinishing);
        JSONObject saved = session.server.table("comments").values().iterator().next();
        // 1 is the type the server stores for a comment with a picture; the plain comment seeded
        // in ReplyListActivityTest uses 0.
        assertEquals(1, saved.getInt("commentType"));
        assertEquals(8, saved.getJSONArray("resources").getJSONObject(0).getInt("width"));
    }

    @Test
    public void theSecondPictureDeletedFromThePreviewIsRemoved() {
        PostCommentActivity post = post("Two");
        LocalMedia first = new LocalMedia(), second = new LocalMedia();
        first.setRealPath("/pics/1.png");
        second.setRealPath("/pics/2.png");
        post.choosePicSuccess(Arrays.asList(first, second));
        GridView grid = post.findViewById(R.id.gridGallery);
        // Clicking position 1 opens the preview for the second picture.
        grid.performItemClick(null, 1, 1);
        Intent previewIntent = shadowOf(post).getNextStartedActivity();
        PreImageWithActionActivity preview = Robolectric.buildActivity(PreImageWithActionActivity.class, previewIntent).setup().get();
        // Pressing the preview's download_btn sets the result that makes the post screen drop the
        // picture.
        preview.findViewById(R.id.download_btn).performClick();
        shadowOf(post).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        // After the deletion the grid has two cells, and the first is still picture 1.
        assertEquals(2, grid.getCount());
        assertEquals("/pics/1.png", ((CustomGallery) grid.getItemAtPosition(0)).sdcardPath);
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        // The request count before sending; an unchanged count later shows nothing was sent.
        int before = session.server.requests.size();
        PostCommentActivity post = post("");
        send(post);
        // An empty text gives the no-content toast, and the screen stays open.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.post_no_content_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        assertEquals(before, session.server.requests.size());
    }
}
