/*
 * A RecyclerView adapter base that appends one footer row after a list of entities. Subclasses
 * supply the regular row types, the view holders and the binding, while this class routes each
 * position either to those hooks or to the footer hooks. The footer exists only while the list is
 * non-empty, and the noMore flag shows or hides its inner view. The add, insert, addAll, remove,
 * clear and refresh methods edit the list and send change notifications that also cover the footer
 * row appearing or disappearing.
 */
package com.mb.ciq.customviews.recyclerviewsupport;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public abstract class WithLoadMoreItemAdapter extends RecyclerView.Adapter {
    /**
     * Subclasses must not return 11 from getCommonItemViewType, because such rows would be created
     * and bound as footers.
     */
    private final int FOOTER_ITEM_TYPE = 11;
    protected ArrayList entityList = new ArrayList();
    public LayoutInflater inflater;
    public Context context;

    public ImageLoader imgLoader;
    //默认封面
    public DisplayImageOptions imageOptions;

    public WithLoadMoreItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        imgLoader = ImageLoader.getInstance();
        imageOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);
    }

    /**
     * 添加一项
     *
     * @param course
     */
    public void add(Object course) {
        // Appending goes through insert, so adding the first entity also reports the footer row.
        insert(course, entityList.size());
    }

    /**
     * 加入一项
     */
    public void insert(Object entity, int pos) {
        entityList.add(pos, entity);
        // The first entity also brings in the footer row.
        notifyItemRangeInserted(pos, entityList.size() == 1 ? 2 : 1);
    }

    public void remove(int pos) {
        entityList.remove(pos);
        // A full refresh is used here and in clear because removing the last entity also removes
        // the footer row.
        notifyDataSetChanged();
    }

    public void clear() {
        entityList.clear();
        notifyDataSetChanged();
    }

    /**
     * 添加数据(常用于加载更多)
     *
     * @param entitys
     */
    public void addAll(ArrayList entitys) {
        // When the list is empty, the call is routed through refresh, which resets noMore and
        // reports a full change that includes the new footer row.
        if (entityList.size() == 0) {
            refresh(entitys);
        } else {
            int i = entityList.size();
            entityList.addAll(i, entitys);
            // Only the new range is reported, and the existing footer simply moves down after it.
            // An empty argument reports zero items.
            notifyItemRangeInserted(i, entitys.size());
        }
    }

    /**
     * 全新的数据(常用与刷新)
     *
     * @param entitys
     */
    public void refresh(ArrayList entitys) {
        // New data resets the flag, so the footer's inner view is shown again until
        // setNoMore(true) is called.
        noMore = false;
        entityList.clear();
        entityList.addAll(entitys);
        notifyDataSetChanged();
    }

    public ArrayList getEntityList() {
        return entityList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_ITEM_TYPE) {
            return onCreateFootViewHolder(parent);
        }
        return onCreateCommonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == FOOTER_ITEM_TYPE) {
            onBindFootViewHolder(holder, position);
        } else {
            onBindCommonViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 entities give 6 rows, with the footer at position 5. An empty list gives 0
        // rows, so there is no footer either.
        return entityList.size() > 0 ? entityList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last row, so every position below it belongs to a regular
        // entity row.
        if (position == getItemCount() - 1) {
            return FOOTER_ITEM_TYPE;
        } else {
            return getCommonItemViewType(position);
        }
    }

    private boolean noMore;

    /**
     * 获取公共的尾部view
     *
     * @param inflater
     * @return
     */
    public View getCommonFooterView(LayoutInflater inflater) {
        // Inflating without a parent drops the root layout params; getCommonFooterHolder sets them
        // again.
        View footerView = inflater.inflate(R.layout.common_list_footer, null);
        return footerView;
    }

    /**
     * 获取公共的尾部holder
     *
     * @param inflater
     * @return
     */
    public FooterHolder getCommonFooterHolder(LayoutInflater inflater) {
        View itemView = getCommonFooterView(inflater);
        // Without a parent, the footer needs explicit params for it to span the full list width.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FooterHolder footerHolder = new FooterHolder(itemView);
        footerHolder.footerView = itemView.findViewById(R.id.footer_view);
        return footerHolder;
    }

    /**
     * 绑定公共的尾部
     *
     * @param holder
     * @param position
     */
    public void onBindCommonFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the inner footer_view is hidden, so the footer row itself stays in the list.
        if (noMore) {
            ((FooterHolder) holder).footerView.setVisibility(View.GONE);
        } else {
            ((FooterHolder) holder).footerView.setVisibility(View.VISIBLE);
        }
    }

    public abstract RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract void onBindCommonViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getCommonItemViewType(int position);

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        // Rebinds only the footer row, so its visibility follows the new flag without redrawing
        // the other rows.
        notifyItemChanged(getItemCount() - 1);
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        View footerView;
        ProgressBar progressBar;
        TextView tipsView;

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
