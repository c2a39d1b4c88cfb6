/*
 * Turns one page of face keys into grid cells for a GridView. Each cell is a centered TextView
 * that shows a face character, or the delete key's icon as its background. The list given to the
 * constructor is held by reference, so its order is the grid order.
 */
package com.cyririo.widget.faceview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One page of the face grid: a face shows its character, the delete key its icon.
 */
public class FaceAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChatFacesEntity> data;

    public FaceAdapter(Context context, List<ChatFacesEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // New cells are 40dp tall; at a density of 2.0 that is 80px. Recycled cells keep these
        // settings and only get new text and background.
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        }
        ChatFacesEntity face = data.get(position);
        view.setText(face.getCharacter());
        // A non-zero id marks the delete key. Faces have id 0, and their background is cleared so
        // that a recycled cell that last showed the delete icon does not keep it.
        if (face.getId() != 0) {
            view.setBackgroundResource(face.getId());
        } else {
            view.setBackground(null);
        }
        return view;
    }
}
