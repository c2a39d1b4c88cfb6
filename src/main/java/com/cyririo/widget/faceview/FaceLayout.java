/*
 * Builds a face bar: a key that toggles a ViewPager of face grids. Picks in the grids edit the
 * target input box. The pages come from the FaceConversionUtil singleton, which must be filled by
 * getFileText before emojiLists is read. Each page becomes a seven-column GridView whose clicks
 * come back to onItemClick. The target box is resolved lazily by target(). The pager's visibility
 * is the only state the toggle, showFaces and resetAllBar share.
 */
package com.cyririo.widget.faceview;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelrano.ciq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Face bar under an input box: a face key that opens or closes the face pages, seven faces a row.
 * A chosen face goes into the input box at the cursor; the delete key removes the character (or
 * face) before the cursor. The input box is the one set with setEditText, else the screen's
 * et_sendmessage.
 */
public class FaceLayout extends LinearLayout implements AdapterView.OnItemClickListener {
    private static final int COLUMNS = 7;
    private final ViewPager facePager;
    private EditText editText;

    public FaceLayout(Context context) {
        this(context, null);
    }

    public FaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // One cell is 40dp, the same height FaceAdapter gives each face cell, so the pager height
        // can be counted in cells.
        int cell = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        TextView faceKey = new TextView(context);
        faceKey.setText(new String(Character.toChars(0x1F600)));
        faceKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        faceKey.setGravity(Gravity.CENTER);
        // The listener reads facePager only when clicked, which is after the constructor below has
        // assigned it.
        faceKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (facePager.getVisibility() == View.VISIBLE) {
                    resetAllBar();
                } else {
                    showFaces();
                }
            }
        });
        addView(faceKey, new LayoutParams(cell, cell));

        FaceConversionUtil.getInstace().getFileText(context);
        List<List<ChatFacesEntity>> pages = FaceConversionUtil.getInstace().emojiLists;
        List<View> pageViews = new ArrayList<View>();
        int rows = 1;
        for (List<ChatFacesEntity> page : pages) {
            GridView grid = new GridView(context);
            grid.setNumColumns(COLUMNS);
            grid.setAdapter(new FaceAdapter(context, page));
            grid.setOnItemClickListener(this);
            pageViews.add(grid);
            // Rows per page are rounded up. A page of 20 faces plus the delete key has 21 keys,
            // and (21 + 6) / 7 = 3 rows, so the pager is three cells tall.
            rows = Math.max(rows, (page.size() + COLUMNS - 1) / COLUMNS);
        }
        facePager = new ViewPager(context);
        facePager.setAdapter(new ViewPagerAdapter(pageViews));
        // The pages start hidden; only the face key shows until it is tapped.
        facePager.setVisibility(View.GONE);
        addView(facePager, new LayoutParams(LayoutParams.MATCH_PARENT, cell * rows));
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    private EditText target() {
        if (editText == null) {
            // When no box was set, the screen's et_sendmessage is looked up and cached. If it is
            // not found, editText stays null and the lookup is tried again on the next call.
            editText = (EditText) getRootView().findViewById(R.id.et_sendmessage);
        }
        return editText;
    }

    private void showFaces() {
        EditText input = target();
        if (input != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The soft keyboard is hidden first, so that it and the face pages are not both open
            // at once.
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        facePager.setVisibility(View.VISIBLE);
    }

    /** Closes the face pages. */
    public void resetAllBar() {
        facePager.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EditText input = target();
        if (input == null) {
            return;
        }
        ChatFacesEntity face = (ChatFacesEntity) parent.getAdapter().getItem(position);
        Editable text = input.getText();
        // getSelectionStart can be -1 when the box has no cursor; clamping to 0 makes the insert
        // or delete work at the start of the text.
        int selection = Math.max(input.getSelectionStart(), 0);
        if (face.getCharacter().isEmpty()) {
            if (selection > 0) {
                // The delete key steps back one code point, not one char. Faces here lie above
                // U+FFFF and take two chars each, so with the cursor at 5 after a face at 3–4, the
                // range 3..5 is removed whole.
                text.delete(Character.offsetByCodePoints(text, selection, -1), selection);
            }
        } else {
            text.insert(selection, FaceConversionUtil.getInstace().addFace(getContext(), face.getId(), face.getCharacter()));
        }
    }
}
