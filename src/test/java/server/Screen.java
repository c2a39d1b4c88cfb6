package server;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

/** Lays a screen out at a phone's size, as a person sees it, and finds its rows there. */
public final class Screen {
    private Screen() {
    }

    /** Lays out the window that holds the view at 720x1280 px; with -Dscreens=true (and graphics mode NATIVE) also writes it to target/screens/NAME.png. */
    public static void layOut(View view, String name) throws Exception {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        if (Boolean.getBoolean("screens")) {
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File("target/screens").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Row i of a list laid out on the screen: shown, with a height, clear of row i-1 (below it, or above it in a list laid out from the bottom), inside the list's bounds. */
    public static View row(ViewGroup list, int i) {
        View row = list.getChildAt(i);
        assertNotNull("row " + i + " is not laid out in the list", row);
        View before = list.getChildAt(i - 1);
        assertTrue("row " + i + " is hidden or overlaps row " + (i - 1),
                row.isShown() && row.getHeight() > 0 && (row.getTop() >= before.getBottom() || row.getBottom() <= before.getTop()));
        assertTrue("row " + i + " lies outside the list", row.getTop() >= 0 && row.getBottom() <= list.getHeight());
        return row;
    }
}
