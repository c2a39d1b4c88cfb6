/*
 * Turns a list of SubReplyEntity replies into one TextView row each, for a host such as
 * CommentListView. setDatas swaps in the list and the folded flag, getCount caps the rows when
 * folded, and getView builds each row's text and passes it through FaceConversionUtil before
 * display. setDatas does not notify observers, so the caller must call notifyDataSetChanged for a
 * bound view to refresh.
 */
package com.cyririo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyririo.entity.SubReplyEntity;
import com.cyririo.widget.faceview.FaceConversionUtil;
import com.pelrano.ciq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-comments (replies) under one comment, one text row each: "name: content", or
 * "name reply toName: content" when the reply answers another user. Folded, it shows the first
 * two replies only.
 */
public class CommentAdapter extends BaseAdapter {

    private static final int FOLDED_COUNT = 2;

    private final Context mContext;
    private List<SubReplyEntity> mDatas = new ArrayList<SubReplyEntity>();
    /**
     * True until setDatas sets it, so rows are unfolded by default.
     */
    private boolean mShowAll = true;

    public CommentAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<SubReplyEntity> datas, boolean showAll) {
        // A null list becomes an empty one, so getCount returns 0. A non-null list is kept by
        // reference, not copied.
        mDatas = datas == null ? new ArrayList<SubReplyEntity>() : datas;
        mShowAll = showAll;
    }

    @Override
    public int getCount() {
        // Folded with 5 replies gives 2 rows; folded with 1 reply gives 1.
        return mShowAll ? mDatas.size() : Math.min(FOLDED_COUNT, mDatas.size());
    }

    @Override
    public SubReplyEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is made unless the recycled view is already one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        SubReplyEntity entity = getItem(position);
        // A reply with no user starts its row with an empty name.
        String name = entity.getUser() == null ? "" : entity.getUser().getName();
        String prefix = name;
        // "A reply B: hi" only when the target has a non-empty name; otherwise "A: hi".
        if (entity.getToReplyUser() != null && entity.getToReplyUser().getName() != null
                && !entity.getToReplyUser().getName().isEmpty()) {
            prefix += " " + mContext.getString(R.string.reply) + " " + entity.getToReplyUser().getName();
        }
        textView.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, prefix + ": " + entity.getContent()));
        return textView;
    }
}
