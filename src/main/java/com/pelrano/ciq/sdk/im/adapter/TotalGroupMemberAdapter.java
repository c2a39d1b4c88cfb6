/*
 * Backs an Android list of group members, showing for each row a section heading, an avatar, a
 * role label and a muted marker. Callers fill the LinkedList with addItemLast or addItemTop and
 * change entries in place through the role, mute and delete methods. None of these methods
 * refreshes the list, so the caller must call notifyDataSetChanged afterwards. Headings come from
 * getPositionForSection, which finds the first row with the same sort letter. Because of that,
 * rows must be ordered so that equal sort letters sit next to each other.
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
import com.pelrano.ciq.sdk.im.entity.TotalGroupMemberEntity;
import com.pelrano.ciq.sdk.im.util.RongGenerate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class TotalGroupMemberAdapter extends BaseAdapter {
    /**
     * Rows in display order. getAllData hands out this same list, so changes made through it
     * change what is shown.
     */
    private LinkedList<TotalGroupMemberEntity> mInfos;

    private Context mContext;

    public TotalGroupMemberAdapter(Context context) {
        super();
        mContext = context;
        mInfos = new LinkedList<TotalGroupMemberEntity>();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row inflates the layout and caches its child views in a ViewHolder kept as
        // the tag. A recycled row reuses that holder, so every field below must be set on each
        // call to avoid showing stale data.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_totalgroupmemeber_list, null);
            holder.roleName = (TextView) convertView.findViewById(R.id.roleName);
            holder.tv_image = (ImageView) convertView.findViewById(R.id.avatar); // 图片
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title); // 名称
            holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);

            holder.stopPost = (TextView) convertView.findViewById(R.id.stopPost);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // A heading shows only on the first row of its letter. For example, with sort letters [#,
        // #, A, B], row 1 finds index 0 and hides its heading, while row 2 finds index 2 and shows
        // "A".
        int section = getPositionForSection(mInfos.get(position).getSortL());
        if (position == section) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            // "#" is the letter addAdmin assigns, and it is shown as the owner-and-admin heading
            // rather than as the raw character.
            if (mInfos.get(position).getSortL().equals("#"))
                holder.tvLetter.setText(mContext.getResources().getString(R.string.group_owner_and_admin));
            else
                holder.tvLetter.setText(mInfos.get(position).getSortL());

        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }

        holder.tvTitle.setText(mInfos.get(position).getName());
        // When there is no portrait, a default avatar URL is built from the name and the user id.
        if (mInfos.get(position).getPortraitUri() == null) {
            String url = RongGenerate.generateDefaultAvatar(mInfos.get(position).getName(), mInfos.get(position).getUserId()
                    + "");
            ImageLoader.getInstance().displayImage(url, holder.tv_image, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));

        } else {
            ImageLoader.getInstance().displayImage(mInfos.get(position).getPortraitUri().toString(), holder.tv_image,
                    ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
        }

        // Visibility is reset first because a recycled row may have hidden it. Role 1 shows the
        // green admin label and role 2 the yellow owner label. Any other role sets the member text
        // but then hides the label.
        holder.roleName.setVisibility(View.VISIBLE);
        if (mInfos.get(position).getRole() == 1) {
            holder.roleName.setText(mContext.getResources().getString(R.string.group_admin));
            holder.roleName.setBackgroundResource(R.drawable.bg_label_green);
        } else if (mInfos.get(position).getRole() == 2) {
            holder.roleName.setText(mContext.getResources().getString(R.string.group_owner));
            holder.roleName.setBackgroundResource(R.drawable.bg_label_yellow);
        } else {
            holder.roleName.setText(mContext.getResources().getString(R.string.group_member));
            holder.roleName.setBackgroundResource(R.drawable.bg_label_blue);
            holder.roleName.setVisibility(View.GONE);
        }

        // The marker view stays visible in both cases. A value of 0 blanks it, and any other value
        // shows the muted text.
        holder.stopPost.setVisibility(View.VISIBLE);
        if (mInfos.get(position).getIsGag() == 0) {
            holder.stopPost.setText("");
        } else
            holder.stopPost.setText(mContext.getResources().getString(R.string.stopwords));

        return convertView;
    }

    /**
     * 追加数据到末尾
     */
    public void addItemLast(List<TotalGroupMemberEntity> infos) {
        mInfos.addAll(infos);
    }

    /**
     * 追加数据到首条
     */
    public void addItemTop(List<TotalGroupMemberEntity> infos) {
        // Each entry is pushed to the front in turn, so the batch ends up reversed: [a, b, c]
        // becomes c, b, a, followed by the old rows.
        for (TotalGroupMemberEntity info : infos) {
            mInfos.addFirst(info);
        }
    }

    public LinkedList<TotalGroupMemberEntity> getAllData() {
        return mInfos;
    }

    /**
     * Caches one row's child views so getView does not call findViewById again on recycled rows.
     */
    public final class ViewHolder {
        public TextView tvTitle, tvLetter;
        public ImageView tv_image;

        public TextView stopPost;

        public TextView roleName;

        private ViewHolder() {
        }
    }

    /**
     * Every entry with the id gets role 0 and a new sort letter taken from the first character of
     * its name. That letter is the uppercase pinyin initial, or the uppercased character itself
     * when it has no pinyin, so "Lee" gives "L". The entry is not moved, so the caller must
     * re-sort for headings to stay grouped.
     */
    public void removeAdmin(String userId) {

        for (int i = 0; i < mInfos.size(); i++) {
            if (mInfos.get(i).getUserId().equals(userId)) {

                mInfos.get(i).setRole(0);
                HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
                format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
                // Any exception here, including one from an empty name at charAt(0), is swallowed
                // and leaves the previous sort letter, such as "#", in place.
                try {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray((mInfos.get(i).getName()).charAt(0), format);
                    if (pinyin == null)
                        mInfos.get(i).setSortL(mInfos.get(i).getName().toString().substring(0, 1).toUpperCase());
                    else
                        mInfos.get(i).setSortL(pinyin[0].substring(0, 1));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Marks every entry with the id as role 1 and files it under "#", the owner-and-admin heading.
     * The entry is not moved.
     */
    public void addAdmin(String userId) {
        for (int i = 0; i < mInfos.size(); i++) {
            if (mInfos.get(i).getUserId().equals(userId)) {
                mInfos.get(i).setRole(1);
                mInfos.get(i).setSortL("#");
            }
        }
    }

    /**
     * Sets the muted flag to 1 on every entry with the id. getView then shows the muted text for
     * it.
     */
    public void addGag(String userId) {
        for (int i = 0; i < mInfos.size(); i++) {
            if (mInfos.get(i).getUserId().equals(userId)) {
                mInfos.get(i).setIsGag(1);
            }
        }
    }

    /**
     * Sets the muted flag back to 0, which blanks the marker in getView.
     */
    public void removeGag(String userId) {
        for (int i = 0; i < mInfos.size(); i++) {
            if (mInfos.get(i).getUserId().equals(userId)) {
                mInfos.get(i).setIsGag(0);
            }
        }
    }

    /**
     * The Long id is compared as a string, so 42 matches user id "42". After a removal, i-- makes
     * the loop check the element that shifted into index i. Without it, the next of two adjacent
     * matches would be skipped.
     */
    public void deleteById(Long id) {
        for (int i = 0; i < mInfos.size(); i++) {
            if (mInfos.get(i).getUserId().equals(id + "")) {
                mInfos.remove(i--);
            }
        }
    }

    public void clear() {
        mInfos.clear();
    }

    /**
     * 获取第一次出现该分类的位置
     */
    public int getPositionForSection(String sortL) {
        // Linear scan from the top. Returns -1 when no row has the letter.
        for (int i = 0; i < getCount(); i++) {
            if (mInfos.get(i).getSortL().equals(sortL)) {
                return i;
            }
        }

        return -1;
    }

}
