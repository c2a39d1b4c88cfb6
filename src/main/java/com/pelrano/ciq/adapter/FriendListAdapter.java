/*
 * Feeds a ListView of friends held in a LinkedList that getView reads by position. A row shows its
 * letter header only when it is the first entry with that sort letter, as found by a linear scan
 * in getPositionForSection. The letter "0" is displayed as "#". Headers group correctly only when
 * entries with the same letter are adjacent. Each row's invite button forwards its view and
 * position to OnItemPkClickListener. setData replaces the list and refreshes, but the add, delete
 * and clear helpers change the list without notifying the ListView.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.FriendListEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class FriendListAdapter extends BaseAdapter {

    public Context mContext;
    public LinkedList<FriendListEntity> mInfos;

    public OnItemPkClickListener onItemPkClickListener;

    public FriendListAdapter(Context context) {
        this.mContext = context;
        mInfos = new LinkedList<FriendListEntity>();
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its views cached in a ViewHolder tag only when no recycled
        // convertView is offered.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_friend_list, null);
            holder.tv_image = (ImageView) convertView
                    .findViewById(R.id.avatar);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            holder.invitePk = (TextView) convertView.findViewById(R.id.invitePk);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: for sort letters A, A, B at positions 0 to 2, the scan for A returns 0, so row
        // 0 shows the A header, row 1 hides it, and row 2 shows B.
        int section = getPositionForSection(mInfos.get(position).getSortL());

        if (position == section) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            if (mInfos.get(position).getSortL().equals("0")) {
                holder.tvLetter.setText("#");
            } else {
                holder.tvLetter.setText(mInfos.get(position).getSortL());
            }

        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(mInfos.get(position).getName());
        ImageLoader.getInstance().displayImage(mInfos.get(position).getAvatar(), holder.tv_image
                , ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
        holder.invitePk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, while the listener field is read at tap time,
                // so a listener set after binding still receives the click.
                onItemPkClickListener.OnItemPkClick(v, position);
            }
        });


        return convertView;
    }

    public void setData(List<FriendListEntity> list) {
        mInfos.clear();
        mInfos.addAll(list);
        notifyDataSetChanged();
    }

    public void addItemLast(List<FriendListEntity> datas) {
        mInfos.addAll(datas);
    }

    public void addItemTop(List<FriendListEntity> datas) {
        // Each item is pushed to the front in turn, so the batch ends up reversed. Adding [a, b]
        // to [x] gives [b, a, x].
        for (FriendListEntity friend : datas) {
            mInfos.addFirst(friend);
        }
    }

    public LinkedList<FriendListEntity> getAllData() {
        return mInfos;
    }

    public void deleteById(Long uid) {
        for (int i = 0; i < mInfos.size(); i++) {
            if (mInfos.get(i).getUserId() == uid) {
                // Decrementing i after the removal re-checks the element that slid into the
                // removed slot, so adjacent matches are all removed.
                mInfos.remove(i--);
            }
        }
    }

    public void clear() {
        mInfos.clear();
    }

    public int getPositionForSection(String letter) {
        for (int i = 0; i < getCount(); i++) {
            // One specific letter value is looked up under the key "0", which getView displays as
            // "#". Every other letter is matched as given. The method returns -1 if no entry
            // carries the letter.
            if (mInfos.get(i).getSortL().equals(letter.equals("\u7ba1") == true ? "0" : letter)) {
                return i;
            }
        }
        return -1;
    }

    public final class ViewHolder {
        public TextView tvLetter;
        public ImageView tv_image;
        public TextView tvTitle;
        public TextView invitePk;
    }

    /**
     * item 点击回调处理
     */
    public interface OnItemPkClickListener {
        void OnItemPkClick(View view, int position);
    }

    public void setOnItemPkClickListener(OnItemPkClickListener onItemPkClickListener) {
        this.onItemPkClickListener = onItemPkClickListener;
    }
}
