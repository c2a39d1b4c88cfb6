/*
 * Draws hotline rows, each with an icon loaded by Universal Image Loader, a name, a summary and a
 * red point with the unread count. The list is filled with clear and addItemLast; clearRedPoint
 * zeroes one row's count. None of these calls notify the list view, so the caller refreshes it
 * afterwards.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrano.ciq.R;
import com.pelrano.ciq.entities.HotLineExtraEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 热线列表：图标、名称、简介和未读数（红点）
 */
public class HotLineAdapter extends BaseAdapter {
    private final Context context;
    private final List<HotLineExtraEntity> hotLines = new ArrayList<>();

    public HotLineAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        hotLines.clear();
    }

    public void addItemLast(List<HotLineExtraEntity> list) {
        hotLines.addAll(list);
    }

    public void clearRedPoint(int position) {
        // position must be in range. The row's count becomes 0, and on the next redraw getView
        // hides its red point.
        hotLines.get(position).setNum(0);
    }

    @Override
    public int getCount() {
        return hotLines.size();
    }

    @Override
    public Object getItem(int position) {
        return hotLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_hotline_item, parent, false);
        }
        HotLineExtraEntity hotLine = hotLines.get(position);
        ImageLoader.getInstance().displayImage(hotLine.getIcon_url(), (ImageView) convertView.findViewById(R.id.img_hotline_icon));
        ((TextView) convertView.findViewById(R.id.txt_hotline_name)).setText(hotLine.getHotline_name());
        ((TextView) convertView.findViewById(R.id.txt_hotline_summary)).setText(hotLine.getSummary());
        TextView redPoint = (TextView) convertView.findViewById(R.id.txt_red_point);
        // The count is set as text even when it is 0, because the point's visibility is decided
        // separately below.
        redPoint.setText(String.valueOf(hotLine.getNum()));
        // Only a count above 0 shows the point. Zero and negative counts hide it, which also
        // clears a point left on a recycled row.
        redPoint.setVisibility(hotLine.getNum() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
