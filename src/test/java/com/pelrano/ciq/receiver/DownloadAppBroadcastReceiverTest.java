/*
 * Checks the app update path against a test server. A newer version row makes SettingActivity's
 * version check show the update dialog, and confirming that dialog starts the download. A
 * completed-download broadcast carrying the stored download id must then start an ACTION_VIEW on
 * the package's FileProvider content URI. The session is opened before and stopped after the test.
 */
package com.pelrano.ciq.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.widget.ImageView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.helper.AppHelper;
import com.pelrano.ciq.ui.settting.SettingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import server.UserSession;
import server.Screen;

/** The app update: the package the version check downloads opens in the installer once the download completes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAppBroadcastReceiverTest {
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
    public void aCompletedDownloadOpensTheInstallerThroughTheFileProvider() throws Exception {
        // Version code 1000 with forceUpgrade 0, and a package URL on the test server's own host.
        session.server.insert("appVersions", new JSONObject().put("versionCode", 1000).put("versionName", "9.0")
                .put("forceUpgrade", 0).put("message", "A new version").put("url", "http://" + session.server.host() + "/ciq3.apk"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // checkVersion is called directly with a null View, since no click starts it here.
        settings.checkVersion(null);
        // Requires both a latest dialog and a confirm_btn inside it before the dialog's views are
        // used.
        UserSession.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn) != null);
        ImageView close = ShadowDialog.getLatestDialog().findViewById(R.id.img_close);
        Screen.layOut(close, "update-dialog");
        assertTrue("the close button shows a picture", close.getDrawable() != null && close.getWidth() > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();

        // what the download manager does: it writes the package, then tells of the completed download
        Files.write(new File(AppHelper.getDownloadAppPath(app)).toPath(), new byte[]{1});
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, new ConfigUtil(app).getDownloadAppId()));
        UserSession.until(() -> {
            // getNextStartedActivity removes each intent it returns, so unrelated started
            // activities are consumed one per check until the viewer intent appears.
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction())
                    && "content://com.pelrano.ciq.FileProvider/files/.ciq3/ciq3.apk".equals(next.getData() + "");
        });
    }
}
