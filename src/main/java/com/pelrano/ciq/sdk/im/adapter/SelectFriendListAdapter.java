/*
 * Backs a friend-picker list. mInfos holds the entries in display order, and getView draws each
 * with a name, an avatar, a check image and, on the first row of each sortL group, a header
 * letter. Check state lives in each entity. Tapping the check image only reports the position to
 * onItemCheckedClickListener; setSingleChecked and clearAllChecked are what change the state.
 * getCheckedList collects the checked user ids as strings.
 */
package com.pelrano.ciq.sdk.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.sdk.im.entity.SelectFriendEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SelectFriendListAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * A LinkedList lets addItemTop prepend, but each get(position) walks the list.
     */
    public LinkedList<SelectFriendEntity> mInfos;

    public SelectFriendListAdapter(Context context) {
        mContext = context;
        mInfos = new LinkedList<SelectFriendEntity>();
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
        // The id is the position, so it changes when items are inserted above.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and then reused; the ViewHolder in the tag spares findViewById on
        // recycled rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_selectfriend_list, null);
            viewHolder.tv_image = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.dis_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A header shows only on the first row of its group. Example: sortL values A, A, B give
        // section 0 for row 1, so only rows 0 and 2 show a letter. Rows of one group share a
        // header only when they are adjacent.
        int section = getPositionForSection(mInfos.get(position).getSortL());
        if (position == section) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            // Group "0" is shown as "#".
            if (mInfos.get(position).getSortL().equals("0")) {
                viewHolder.tvLetter.setText("#");
            } else {
                viewHolder.tvLetter.setText(mInfos.get(position).getSortL());
            }
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(mInfos.get(position).getName());
        ImageLoader.getInstance().displayImage(mInfos.get(position).getAvatar(), viewHolder.tv_image,
            ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
        if (mInfos.get(position).getChecked()) {
            viewHolder.checkBox.setImageResource(R.drawable.de_pic_btn_selected);
        } else {
            viewHolder.checkBox.setImageResource(R.drawable.de_pic_btn_unselected);
        }
        // The listener is set again on each bind, so the captured position always matches the
        // current row.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onItemCheckedClickListener.OnCheck(v, position);
            }
        });
        return convertView;
    }

    public final class ViewHolder {

        public TextView tvTitle;
        public ImageView tv_image;
        public TextView tvLetter;
        public ImageView checkBox;

    }

    public void clearAllChecked() {
        for (int i = 0; i < mInfos.size(); i++) {
            mInfos.get(i).setChecked(false);
        }
    }

    /**
     * Flips the flag without calling notifyDataSetChanged, so the caller must refresh the list.
     */
    public void setSingleChecked(int position) {
        if (mInfos.get(position).getChecked()) {
            mInfos.get(position).setChecked(false);
        } else {
            mInfos.get(position).setChecked(true);
        }
    }

    public ArrayList<String> getCheckedList() {
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < mInfos.size(); i++) {
            if (mInfos.get(i).getChecked()) {
                // Adding "" turns the id into its string form.
                arrayList.add(mInfos.get(i).getUserId() + "");
            }
        }
        return arrayList;
    }

    /** 往尾部添加数据 */
    public void addItemLast(List<SelectFriendEntity> datas) {
        mInfos.addAll(datas);
    }

    /** 往头部添加数据 */
    public void addItemTop(List<SelectFriendEntity> datas) {
        // Items are put at the front one at a time, so the batch ends up reversed: [a, b] added on
        // top of [c] gives b, a, c.
        for (SelectFriendEntity info : datas) {
            mInfos.addFirst(info);
        }
    }

    /** 获取全部数据 */
    public LinkedList<SelectFriendEntity> getAllData() {
        return mInfos;
    }

    /** 删除该用户 */
    public void deleteById(Long pkObjectId) {
        for (int i = 0; i < mInfos.size(); i++) {
            if (mInfos.get(i).getUserId() == pkObjectId) {
                // i-- keeps the index on the element that slid into the removed slot, so that
                // element is checked next.
                mInfos.remove(i--);
            }
        }
    }

    /** 清空 */
    public void clear() {
        mInfos.clear();
    }

    /** 返回首个属于该分组的位置，"管" 对应分组 "0" */
    public int getPositionForSection(String section) {
        for (int i = 0; i < getCount(); i++) {
            // "管" maps to group "0", the same group that is displayed as "#".
            if (mInfos.get(i).getSortL().equals(section.equals("管") ? "0" : section)) {
                return i;
            }
        }

        // Returns -1 when no entry has that group; no row position equals -1.
        return -1;
    }

    public OnItemCheckedClickListener onItemCheckedClickListener;

    public interface OnItemCheckedClickListener {

        public void OnCheck(View v, int position);
    }

    /**
     * Sets the check listener that getView calls.
     */
    public void setOnItemPkClickListener(OnItemCheckedClickListener onItemCheckedClickListener) {
        this.onItemCheckedClickListener = onItemCheckedClickListener;
    }

}
