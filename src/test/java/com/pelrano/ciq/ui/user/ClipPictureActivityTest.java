/*
 * Drives the picture-clipping screen with a file path passed in the img_path extra. The first test
 * writes a real JPEG into the cache directory, waits for the loading overlay to disappear, and
 * then confirms. It checks that the handled photo file appears and that the result is RESULT_OK.
 * The second test passes a path with no file behind it and expects the screen to finish during
 * setup.
 */
package com.pelrano.ciq.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.AppFileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.UserSession;

/** Clip a picture: the chosen image is shown, and confirming saves the clipped photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipPictureActivityTest {

    /**
     * Native graphics mode, set on the class, lets the Bitmap below be encoded and decoded for
     * real.
     */
    @Test
    public void confirmingSavesTheClippedPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File source = new File(app.getCacheDir(), "chosen.jpg");
        // A plain red 200 by 200 image, saved as JPEG at quality 90, is enough for the screen to
        // decode and clip.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, ClipPictureActivity.class).putExtra("img_path", source.getPath());
        ClipPictureActivity activity = Robolectric.buildActivity(ClipPictureActivity.class, intent).setup().get();
        View loading = activity.findViewById(R.id.user_photo_loading_bg);
        // The overlay going GONE marks the end of the asynchronous image load; clicking before
        // then would confirm with nothing loaded.
        UserSession.until(() -> loading.getVisibility() == View.GONE);

        File handled = new File(AppFileHelper.getHandledUserPhotoPath(activity));
        // Deleting any earlier output first means the file's existence after the click can only
        // come from this confirm.
        handled.delete();
        activity.findViewById(R.id.right_btn_top_bar).performClick();
        assertTrue(handled.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aMissingPictureClosesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // none.jpg is never created in the cache directory, so the path points to a missing file.
        Intent intent = new Intent(app, ClipPictureActivity.class).putExtra("img_path", new File(app.getCacheDir(), "none.jpg").getPath());
        ClipPictureActivity activity = Robolectric.buildActivity(ClipPictureActivity.class, intent).setup().get();
        // The check happens right after setup, so the screen must finish while it is being
        // created.
        assertTrue(activity.isFinishing());
    }
}
