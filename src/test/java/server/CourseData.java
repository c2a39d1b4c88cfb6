/*
 * Builds course rows (categories, suits, coursewares) in a ReplacementServer's store and offers
 * screen helpers: advancing the main looper's clock, reading visible texts after a 1080x1920
 * layout, and clicking by text. category and suit fill fixed values besides their arguments, and
 * courseware numbers pages from 1 and names their files after that number. clickText lays the
 * window out before searching, then walks up from the view showing the text to the first ancestor
 * with click listeners, or hands the tap to an enclosing AdapterView as an item click.
 */
package server;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** For the tests of the course, challenge, achievement and comment screens: rows of the replacement server's store. */
public final class CourseData {

    public static JSONObject category(ReplacementServer s, int categoryId, String name, long parentId, boolean zone) throws Exception {
        // sortId reuses categoryId, and status, label, colour and isPk are fixed.
        return s.insert("courseCategories", new JSONObject().put("categoryId", categoryId).put("name", name).put("parentId", parentId)
                .put("sortId", categoryId).put("label", 0).put("color", "#336699").put("status", 1).put("isPk", 0).put("zone", zone));
    }

    public static JSONObject suit(ReplacementServer s, String title, long parentCategoryId, long categoryId, boolean recommend) throws Exception {
        // The description is derived from the title: "Physics" gives "Physics basics";
        // categoryName is "Science" whatever categoryId is.
        return s.insert("courseSuits", new JSONObject().put("title", title).put("cover", "").put("description", title + " basics")
                .put("parentCategoryId", parentCategoryId).put("categoryId", categoryId).put("recommend", recommend)
                .put("zone", false).put("categoryName", "Science"));
    }

    /** A courseware of the suit with the given pages (page urls) and gates (question counts). */
    public static JSONObject courseware(ReplacementServer s, JSONObject suit, String title, int courseType, String[] pages, int... gates) throws Exception {
        JSONArray pageList = new JSONArray();
        for (int i = 0; i < pages.length; i++) {
            // Page ids and file names count from 1: pages {"u1","u2"} give id 1, page1.png, u1 and
            // id 2, page2.png, u2.
            pageList.put(new JSONObject().put("id", i + 1).put("filePath", "page" + (i + 1) + ".png").put("pageUrl", pages[i]));
        }
        JSONArray gateList = new JSONArray();
        // One gate per count: counts 3 and 5 give [{quesNum:3},{quesNum:5}]; no counts give an
        // empty list.
        for (int g : gates) gateList.put(new JSONObject().put("quesNum", g));
        // suitId is read from the suit row's id, so the suit has to be inserted first.
        return s.insert("coursewares", new JSONObject().put("suitId", suit.getInt("id")).put("title", title).put("thumb", "")
                .put("courseType", courseType).put("supportDownload", 0).put("pages", pageList).put("gates", gateList));
    }

    /** Lets the main looper's clock run on, so that delayed messages are handled. */
    public static void advance(long millis) {
        // Runs the messages that fall due within the given time.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The texts of the activity's visible TextViews, after a layout pass. */
    public static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // An exact 1080x1920 measure and layout gives views their sizes and lets adapter-backed
        // lists create their rows before the texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** Clicks the view or its nearest ancestor that takes clicks. */
    public static void clickUp(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Clicks the nearest clickable view holding the visible text. */
    public static void clickText(Activity activity, String text) {
        // Lays the window out first, so the search sees the current rows.
        texts(activity);
        View v = find(activity.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) {
            // A list row usually has no listener of its own; the list's item click is fired with
            // the row's position and id instead.
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            // Stops at the root, whose parent is not a View.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) throw new AssertionError("nothing clickable shows " + text + " in " + texts(activity));
        v.performClick();
    }

    private static View find(View v, String text) {
        // Hidden subtrees are skipped, so only visible text matches, and the first match in
        // depth-first order wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        // Pre-order and visible-only, so the list follows screen-tree order and leaves out hidden
        // texts.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
