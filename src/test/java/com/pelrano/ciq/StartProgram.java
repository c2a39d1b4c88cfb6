package com.pelrano.ciq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pelrano.ciq.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;
import server.UserSession;

/**
 * The program's start on its host here, Robolectric: the replacement server runs on loopback, the
 * manifest's application (MBApplication) and launcher (SplashActivity) start, and each screen the
 * program goes to is started in turn; its class is printed and a PNG of it written to target/screens/.
 * README: mvn -B test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void withoutASavedSessionTheLoginScreenFollowsTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReplacementServer server = ReplacementServer.start();
        try {
            server.pointApp(app);
            // on the first start the login screen opens the area chooser
            assertEquals(List.of("SplashActivity", "PhoneLoginStep1Activity", "ChooseAreaActivity"), follow("start"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void afterALoginTheSyncThenTheMainTabsFollowTheSplash() throws Exception {
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        try {
            assertEquals(List.of("SplashActivity", "SyncDataActivity", "MainActivity"), follow("login"));
        } finally {
            session.stop();
        }
    }

    /** Starts the launcher and each screen it goes to, until one goes to none of this program's within 15 seconds. */
    private static List<String> follow(String run) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> screens = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (activity != null) {
            screens.add(activity.getClass().getSimpleName());
            System.out.println("screen " + screens.size() + ": " + activity.getClass().getName());
            Intent next = null;
            for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
                if (next == null) Thread.sleep(50);
            }
            picture(activity, new File("target/screens/" + run + "-" + screens.size() + "-"
                    + activity.getClass().getSimpleName() + ".png"));
            if (next != null && next.getComponent() == null) {
                System.out.println("it then asks another program for: " + next);
                next = null;
            }
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        return screens;
    }

    private static void picture(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
