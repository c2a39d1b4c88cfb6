// Stand-in for the Toaster library (com.hjq.toast), which no registry here serves: shows each text as a plain Toast.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Toaster {

    private static Toast current;

    private Toaster() {
    }

    public static void show(int id) {
        Application app = application();
        if (app != null) {
            show(app.getString(id));
        }
    }

    public static void show(CharSequence text) {
        final Application app = application();
        if (app == null || text == null) {
            return;
        }
        final CharSequence shown = text;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                }
                current = Toast.makeText(app, shown, Toast.LENGTH_SHORT);
                current.show();
            }
        });
    }

    public static void cancel() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                    current = null;
                }
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /** The callers hand in no context, so the running application is looked up. */
    private static Application application() {
        // The application is found through ActivityThread by reflection, so no Toaster.init is
        // needed; if the lookup fails, every text is dropped silently, whereas the library must
        // first be initialised with the application.
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
