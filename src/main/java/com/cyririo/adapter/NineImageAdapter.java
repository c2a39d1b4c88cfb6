/*
 * Backs a picture grid such as NineGridView: each ImageInfo becomes one ImageView, loaded through
 * Universal Image Loader's shared instance.
 */
package com.cyririo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyririo.widget.qiniu.ImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The pictures of one comment for its nine-cell grid: one ImageView a picture, showing the
 * thumbnail (the original when there is no thumbnail).
 */
public class NineImageAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<ImageInfo> mImages;

    public NineImageAdapter(Context context, ArrayList<ImageInfo> images) {
        mContext = context;
        // A null list is treated as empty, so the grid shows no cells. A non-null list is kept by
        // reference.
        mImages = images == null ? new ArrayList<ImageInfo>() : images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public ImageInfo getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is an ImageView.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        // CENTER_CROP fills the square cell without distortion and crops the overflow.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageInfo info = getItem(position);
        // A null or empty thumbnail URL falls back to the original URL.
        String url = info.getThumbUrl() == null || info.getThumbUrl().isEmpty() ? info.getOriginUrl() : info.getThumbUrl();
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}
