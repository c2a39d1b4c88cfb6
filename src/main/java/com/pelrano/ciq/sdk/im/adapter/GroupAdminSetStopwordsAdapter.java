/*
 * Feeds a list of group members to a list view, one row per entry with name, avatar and a remove
 * button, using the setstopwords row layout. Remove taps are forwarded with the row position to
 * the listener given to setOnItemPkClickListener. Every read and write goes through one in-memory
 * linked list, and none of the mutators calls notifyDataSetChanged.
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
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.sdk.im.entity.UserEntityWithRole;
import com.pelrano.ciq.sdk.im.util.RongGenerate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class GroupAdminSetStopwordsAdapter extends BaseAdapter {
    private Context mContext;
    private LinkedList<UserEntityWithRole> mInfos;

    public GroupAdminSetStopwordsAdapter(Context context) {
        this.mContext = context;
        this.mInfos = new LinkedList();
    }

    public int getCount() {
        return this.mInfos.size();
    }

    public Object getItem(int position) {
        return this.mInfos.get(position);
    }

    /**
     * The position serves as the id, so ids are not stable across inserts at the top or removals.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Only a newly inflated row needs its child views looked up and its button skinned; a
        // recycled row returns its ViewHolder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_groupadmin_setstopwords_list, null);
            holder.tv_image = (ImageView) view.findViewById(R.id.avatar);
            holder.tvTitle = (TextView) view.findViewById(R.id.title);
            holder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            holder.remove = (TextView) view.findViewById(R.id.remove);
            holder.remove.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(mContext, false));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // The catalog view is hidden on each bind, so no row shows a section letter.
        holder.tvLetter.setVisibility(View.GONE);
        holder.tvTitle.setText(((UserEntityWithRole) this.mInfos.get(position)).getName());
        // A missing portrait URI leads to an avatar generated from the name and the stringified
        // user id; either way the default avatar resource goes into the display options.
        if (((UserEntityWithRole) this.mInfos.get(position)).getPortraitUri() == null) {
            ImageLoader.getInstance().displayImage(RongGenerate.generateDefaultAvatar(((UserEntityWithRole) this.mInfos.get(position)).getName(), ((UserEntityWithRole) this.mInfos.get(position)).getUserId() + ""), holder.tv_image, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
        } else {
            ImageLoader.getInstance().displayImage(((UserEntityWithRole) this.mInfos.get(position)).getPortraitUri().toString(), holder.tv_image, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
        }
        // The listener is replaced on each bind because a recycled row's button must report its
        // current position, not an earlier one.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onItemRmAdminClickListener.OnItemClick(v, position);
            }
        });
        return view;
    }

    public void addItemLast(List<UserEntityWithRole> datas) {
        this.mInfos.addAll(datas);
    }

    /**
     * Inserting each item at the head reverses the batch: adding [A, B] to [C] leaves [B, A, C].
     */
    public void addItemTop(List<UserEntityWithRole> datas) {
        for (UserEntityWithRole data : datas) {
            this.mInfos.addFirst(data);
        }
    }

    /**
     * Removes every row whose user id equals the argument, not just the first match.
     */
    public void removeStopWords(String UserId) {
        for (int i = 0; i < this.mInfos.size(); i++) {
            if (((UserEntityWithRole) this.mInfos.get(i)).getUserId().equals(UserId)) {
                this.mInfos.remove(i);
                // Stepping i back re-checks the element that shifted into slot i; for ids [x, x,
                // y] and x, both leading rows go.
                i--;
            }
        }
    }

    /**
     * Hands out the backing list itself, so edits through it change what the adapter shows.
     */
    public LinkedList<UserEntityWithRole> getAllData() {
        return this.mInfos;
    }

    public void clear() {
        this.mInfos.clear();
    }

    public void setOnItemPkClickListener(OnItemRmAdminClickListener onItemRmAdminClickListener) {
        this.onItemRmAdminClickListener = onItemRmAdminClickListener;
    }

    private GroupAdminSetStopwordsAdapter.OnItemRmAdminClickListener onItemRmAdminClickListener;

    public interface OnItemRmAdminClickListener {
        void OnItemClick(View view, int i);
    }

    public final class ViewHolder {
        public TextView remove;
        public TextView tvLetter;
        public TextView tvTitle;
        public ImageView tv_image;

        private ViewHolder() {
        }
    }
}
