package com.cyririo.widget.faceview;

import android.content.Context;
import android.text.SpannableString;

import com.pelrano.ciq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The faces of the face panel. Faces are Unicode emoticon characters (U+1F600 to U+1F64F), so text
 * that holds them shows them as it is and needs no conversion.
 */
public class FaceConversionUtil {
    private static final int FIRST_FACE = 0x1F600;
    private static final int LAST_FACE = 0x1F64F;
    /** Faces on one page; the delete key comes after them. */
    private static final int PAGE_SIZE = 20;
    private static FaceConversionUtil instance;

    /** Pages of faces, filled by getFileText. */
    public List<List<ChatFacesEntity>> emojiLists = new ArrayList<List<ChatFacesEntity>>();

    public static FaceConversionUtil getInstace() {
        if (instance == null) {
            instance = new FaceConversionUtil();
        }
        return instance;
    }

    /** Fills emojiLists once: pages of PAGE_SIZE faces, each ending with the delete key. */
    public void getFileText(Context context) {
        if (!emojiLists.isEmpty()) {
            return;
        }
        List<ChatFacesEntity> page = new ArrayList<ChatFacesEntity>();
        for (int code = FIRST_FACE; code <= LAST_FACE; code++) {
            page.add(new ChatFacesEntity(0, new String(Character.toChars(code))));
            if (page.size() == PAGE_SIZE || code == LAST_FACE) {
                page.add(new ChatFacesEntity(R.mipmap.chatfaceview_delete, ""));
                emojiLists.add(page);
                page = new ArrayList<ChatFacesEntity>();
            }
        }
    }

    /** The text to insert for a chosen face. */
    public SpannableString addFace(Context context, int imgId, String character) {
        return new SpannableString(character);
    }

    /** The text to show for stored text. */
    public String getExpressionString(Context context, String str) {
        return str;
    }
}
