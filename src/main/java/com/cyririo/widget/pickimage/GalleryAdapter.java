/*
 * Keeps the picture tiles of a grid in one list and draws each tile as an image with a text mark
 * over it. The "default" entry is the add key and is meant to stay last: attendMore inserts before
 * it, while addAll replaces everything, add key included. Pictures are loaded from local paths
 * through the given Universal Image Loader. The multiple-pick flag decides whether selected tiles
 * show a check.
 */
package com.cyririo.widget.pickimage;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Picture tiles of the post-comment screen. The tile whose path is "default" is the add key
 * ("+"); new pictures go in before it, so a picture's position is its index among the pictures.
 * In multiple-pick mode a chosen tile shows a check mark.
 */
public class GalleryAdapter extends BaseAdapter {
    private static final String ADD_KEY_PATH = "default";
    private final Context context;
    private final ImageLoader imageLoader;
    private final ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
    private boolean isActionMultiplePick;

    public GalleryAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live list, not a copy; changes made through it skip notifyDataSetChanged.
     */
    public ArrayList<CustomGallery> getAll() {
        return data;
    }

    /** Replaces the tiles. */
    public void addAll(ArrayList<CustomGallery> files) {
        data.clear();
        data.addAll(files);
        notifyDataSetChanged();
    }

    /** Adds pictures before the add key. */
    public void attendMore(ArrayList<CustomGallery> files) {
        // With [a, b, default] the size is 3, the last entry is the add key, and the index drops
        // to 2, so the new pictures land before "default". With an empty list or no add key, they
        // are appended.
        int index = data.size();
        if (index > 0 && ADD_KEY_PATH.equals(data.get(index - 1).sdcardPath)) {
            index--;
        }
        data.addAll(index, files);
        notifyDataSetChanged();
    }

    /** Removes the tile at position when it holds that path. */
    public void deleteItem(int position, String path) {
        // The path must match too, so a stale position that now holds another picture removes
        // nothing. An out-of-range position is ignored. path must not be null.
        if (position >= 0 && position < data.size() && path.equals(data.get(position).sdcardPath)) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child 0 is the image and child 1 the mark; the rest of getView relies on this order in
        // new and recycled tiles.
        FrameLayout tile = (FrameLayout) convertView;
        if (tile == null) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
            tile = new FrameLayout(context);
            tile.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tile.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            TextView mark = new TextView(context);
            mark.setGravity(Gravity.CENTER);
            mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            tile.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        ImageView image = (ImageView) tile.getChildAt(0);
        TextView mark = (TextView) tile.getChildAt(1);
        CustomGallery item = data.get(position);
        if (ADD_KEY_PATH.equals(item.sdcardPath)) {
            // Cancelling the pending load stops an earlier picture's load from finishing later
            // into a tile that was recycled as the add key.
            imageLoader.cancelDisplayTask(image);
            image.setImageDrawable(null);
            mark.setText("+");
        } else {
            imageLoader.displayImage("file://" + item.sdcardPath, image);
            // The check mark shows only in multiple-pick mode on a selected picture. Otherwise the
            // mark is cleared so that a recycled tile's "+" or check is not left behind.
            mark.setText(isActionMultiplePick && item.isSeleted ? "\u2713" : "");
        }
        return tile;
    }
}
