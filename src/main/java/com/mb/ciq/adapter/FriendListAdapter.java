/*
 * BaseAdapter for an alphabetised friend list held in a LinkedList of FriendListEntity. getView
 * reuses row views through a tagged ViewHolder. It shows the sort-letter header only on the first
 * row of each letter group, found by getPositionForSection, and forwards taps on the PK invite
 * button to the registered listener. addItemLast, addItemTop, deleteById and clear change the data
 * without notifying, so callers must call notifyDataSetChanged afterwards.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.ImageLoadingConfig;
import com.mb.ciq.entities.FriendListEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class FriendListAdapter extends BaseAdapter {

    public interface OnItemPkClickListener {
        void OnItemPkClick(View view,int Position);
    }

    /**
     * A LinkedList, so each get(i) walks the nodes; getView calls it several times per row.
     */
    private LinkedList<FriendListEntity> mInfos;

    private OnItemPkClickListener onItemPkClickListener;

    private Context mContext;

    public FriendListAdapter(Context c) {
        mContext = c;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_friend_list, null);
            holder.tv_image = (ImageView) convertView.findViewById(R.id.avatar);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            holder.invitePk = (TextView) convertView.findViewById(R.id.invitePk);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Header appears only when this row is the first with its sort letter; with letters A, A,
        // B, rows 0 and 2 show headers and row 1 hides it.
        int section = getPositionForSection(mInfos.get(position).getSortL());
        if (position == section) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            // Sort letter "0" is shown as "#".
            if (mInfos.get(position).getSortL().equals("0")) {
                holder.tvLetter.setText("#");
            } else {
                holder.tvLetter.setText(mInfos.get(position).getSortL());
            }
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(mInfos.get(position).getName());
        ImageLoader.getInstance().displayImage(
                mInfos.get(position).getAvatar(),
                holder.tv_image,
                ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
        // setOnItemPkClickListener must be called before any invite button is tapped; the listener
        // gets the tapped view and the row index.
        holder.invitePk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemPkClickListener.OnItemPkClick(v,position);
                    }
                }
        );

        return convertView;
    }

    private final class ViewHolder {
        public ImageView tv_image;
        public TextView tvLetter;
        public TextView tvTitle,invitePk;
    }

    public void addItemLast(List<FriendListEntity> datas) {
        mInfos.addAll(datas);
    }

    /**
     * Each item goes to the head in turn, so the batch ends up reversed: adding [a, b] yields b,
     * a, then the old items.
     */
    public void addItemTop(List<FriendListEntity> datas) {
        for (FriendListEntity info : datas) {
            mInfos.addFirst(info);
        }
    }

    /**
     * Returns the adapter's own list, so changes made through it change what the adapter shows.
     */
    public LinkedList<FriendListEntity> getAllData() {
        return mInfos;
    }

    public void deleteById(Long id) {
        for (int i = 0; i < mInfos.size(); i++) {
            if (mInfos.get(i).getUserId() == id) {
                mInfos.remove(i);
            }
        }
    }

    public void clear() {
        mInfos.clear();
    }

    /**
     * Linear scan for the first entry whose getSortL equals section, returning -1 if none or if
     * the list is empty. A section of "管" is replaced by "0" before comparing, so it finds the
     * group that is displayed as "#".
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < getCount(); i++) {
            if (section.equals("管")) {
                section = "0";
            }
            String sortStr = mInfos.get(i).getSortL();
            if (sortStr.equals(section)) {

                return i;
            }
        }

        return -1;
    }

    public void setOnItemPkClickListener(OnItemPkClickListener mItemClickListener) {
        this.onItemPkClickListener = mItemClickListener;
    }

}
