/*
 * Covers a user's home page, the QR code screen and the two picture-upload flows, all against the
 * session's in-memory server. The QR tests read the PNG file the screen writes back through
 * ImageIO and decode it with ZXing, so the code is checked as a scanner would see it. aPicture
 * builds the single LocalMedia list a picture selector would return, from a 64 by 48 PNG that
 * choosePicSuccess receives. Upload tests then compare the row in the server's uploads table with
 * what the profile or result Intent ends up holding.
 */
package com.pelrano.ciq.ui.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelrano.ciq.helper.QRCodeUtil;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.sdk.qiniu.QiNiuUploadPicUtil;
import com.pelrano.ciq.ui.mainV2.UserHomePageFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import server.UserSession;

/** A user's home page with albums and visitors, the own QR code, and a new cover picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageTest {
    private UserSession session;
    /**
     * The application context, used to build Intents and cache files.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new UserSession(app);
        // Clearing the static upload manager before each test keeps any instance set by an earlier
        // test from carrying over.
        QiNiuUploadPicUtil.uploadManager = null;
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void anotherUsersPageShowsTheirAlbumAndRecordsTheVisit() throws Exception {
        // addUser returns the new user's JSON record, whose id the photo, the Intent and the
        // visitor check all use.
        JSONObject bob = session.addUser("bob", "Bob");
        session.server.insert("photos", new JSONObject().put("userId", bob.getInt("id")).put("photo", "http://127.0.0.1/p.jpg")
                .put("liked", 0).put("likedNum", 3));
        Intent intent = new Intent(app, UserHomePageActivity.class).putExtra("USER_ID", bob.getInt("id"));
        UserHomePageActivity activity = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        // The page content lives in a fragment in R.id.container, so the album adapter is read
        // from the fragment.
        UserHomePageFragment fragment = (UserHomePageFragment) activity.getSupportFragmentManager().findFragmentById(com.pelrano.ciq.R.id.container);
        // The adapter is created asynchronously, so the wait checks for null before checking its
        // size.
        UserSession.until(() -> fragment.albumAdapter != null && fragment.albumAdapter.getData().size() == 1);
        assertEquals(3, fragment.albumAdapter.getData().get(0).getLikedNum());
        // Only the first visitors row is read; the page itself is expected to have written it
        // while loading.
        JSONObject visit = session.server.table("visitors").values().iterator().next();
        assertEquals(bob.getInt("id"), visit.getInt("userId"));
        // visitorId must be the signed-in session user, not the page owner.
        assertEquals(session.user.getInt("id"), visit.getInt("visitorId"));
    }

    @Test
    public void theQrCodeCarriesTheUsersIdAndName() throws Exception {
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        String text = scannedQrCode(activity);
        // The text is passed as the assertion message, so a failure shows the decoded content.
        // Only the ending is fixed: the user id, then the name.
        assertTrue(text, text.endsWith("?ciq://user::id=" + session.user.getInt("id") + "&name=Alice"));
    }

    @Test
    public void aScannedQrCodeOfANameWithAnAmpersandOpensTheUsersPage() throws Exception {
        // The name is changed before the screen is built, so the QR code is generated with an
        // ampersand inside the name field.
        UserHelper.getCurrentUserEntity(app).setName("Alice & Bob");
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        String text = scannedQrCode(activity);
        // Feeding the decoded text back in checks that the ampersand does not corrupt the id that
        // is read out of it.
        QRCodeUtil.handlerScanResult(activity, text);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(session.user.getInt("id"), opened.getIntExtra("USER_ID", 0));
    }

    /** The text of the QR code the screen wrote, read back as a scanner does. */
    private static String scannedQrCode(QRCodeActivity activity) throws Exception {
        // The file is written asynchronously; a non-empty length shows the writing has begun
        // before ImageIO reads it.
        UserSession.until(() -> new File(activity.filePath).length() > 0);
        BufferedImage qr = ImageIO.read(new File(activity.filePath));
        // getRGB returns packed ARGB ints row by row with a scan width equal to the image width,
        // the layout RGBLuminanceSource expects.
        int[] pixels = qr.getRGB(0, 0, qr.getWidth(), qr.getHeight(), null, 0, qr.getWidth());
        // HybridBinarizer turns luminance into black and white, and MultiFormatReader tries the
        // supported formats and returns the first code it decodes.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    /** What the picture selector hands back: one picture of 64 x 48. */
    private ArrayList<LocalMedia> aPicture() throws Exception {
        File picture = new File(app.getCacheDir(), "picture.png");
        // The 64 by 48 size is asserted later as the upload's width and height.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        // Only the real path is set; the screens under test are expected to read the file from it.
        media.setRealPath(picture.getAbsolutePath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        return chosen;
    }

    @Test
    public void aChosenAvatarIsUploadedAndSetOnTheProfile() throws Exception {
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        activity.choosePicSuccess(aPicture());
        // Waiting for a non-empty avatar on the server user marks the end of both the upload and
        // the profile update.
        UserSession.until(() -> !session.user.optString("avatar").isEmpty());
        JSONObject upload = session.server.table("uploads").values().iterator().next();
        // The avatar saved on the server must be the exact URL the upload produced.
        assertEquals(upload.getString("url"), session.user.getString("avatar"));
        // The local current-user entity is updated after the server, so it gets its own wait.
        UserSession.until(() -> upload.getString("url").equals(UserHelper.getCurrentUserEntity(app).getAvatar()));
    }

    @Test
    public void aChosenCoverIsUploadedThroughQiniuAndReturned() throws Exception {
        EditUserCoverActivity activity = Robolectric.buildActivity(EditUserCoverActivity.class).setup().get();
        activity.choosePicSuccess(aPicture());
        UserSession.until(activity::isFinishing);

        // 236 is the cover editor's success result; the uploaded URL comes back in the URL extra.
        assertEquals(236, shadowOf(activity).getResultCode());
        String url = shadowOf(activity).getResultIntent().getStringExtra("URL");
        JSONObject upload = session.server.table("uploads").values().iterator().next();
        assertEquals(url, upload.getString("url"));
        assertEquals(64, upload.getInt("width"));
        assertEquals(48, upload.getInt("height"));
        // The cover upload is recorded with the scope "app:avatar".
        assertEquals("app:avatar", upload.getString("scope"));
    }
}
