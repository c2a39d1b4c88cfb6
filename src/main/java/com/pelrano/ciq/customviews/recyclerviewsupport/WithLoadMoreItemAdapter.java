/*
 * Abstract RecyclerView adapter that keeps a list of entities and shows one extra footer row after
 * them, but only while the list is non-empty. The item count is the list size plus one, the last
 * position gets FOOTER_ITEM_TYPE, and every other position takes its type from the subclass
 * through getCommonItemViewType. onCreateViewHolder and onBindViewHolder route each row by type to
 * the abstract foot or common methods. The noMore flag controls whether the footer view is
 * visible, and setNoMore rebinds the last row so the change shows.
 */
package com.pelrano.ciq.customviews.recyclerviewsupport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public abstract class WithLoadMoreItemAdapter extends RecyclerView.Adapter {

  public Context context;
  public LayoutInflater inflater;
  public ArrayList entityList = new ArrayList<>();
  public ImageLoader imgLoader;
  public DisplayImageOptions imageOptions;
  /**
   * Any common view type equal to 111 would also be sent to onCreateFootViewHolder, so subclasses
   * must return other values from getCommonItemViewType.
   */
  public final int FOOTER_ITEM_TYPE = 111;

  public WithLoadMoreItemAdapter(Context context) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.imgLoader = ImageLoader.getInstance();
    this.imageOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);
  }

  public void add(Object object) {
    // Entity index equals adapter position because the footer always sits after the last entity.
    insert(object, entityList.size());
  }

  public void insert(Object object, int index) {
    entityList.add(index, object);
    if (entityList.size() == 1) {
      // Going from empty to one entity adds the entity row and the footer row.
      notifyItemRangeInserted(0, 2);
    } else {
      // The footer already exists here and just shifts down; e.g. with two entities, inserting at
      // 1 moves the footer from position 2 to 3.
      notifyItemInserted(index);
    }
  }

  public void remove(int index) {
    entityList.remove(index);
    // A full rebind also covers the footer disappearing when the last entity is removed.
    notifyDataSetChanged();
  }

  public void clear() {
    entityList.clear();
    notifyDataSetChanged();
  }

  /**
   * 向当前列表中添加数据
   */
  public void addAll(ArrayList entitys) {
    if(entityList.size() == 0){
      // An empty list goes through refresh so the footer row appearing is covered too; adding
      // three items to an empty list makes the count 4, not 3.
      refresh(entitys);
    } else {
      int startPos = entityList.size();
      entityList.addAll(startPos, entitys);
      // The range starts at the old footer position; e.g. with 5 entities the footer is at 5, and
      // adding 3 puts them at 5 to 7 and the footer at 8.
      notifyItemRangeInserted(startPos, entitys.size());
    }
  }

  public void refresh(ArrayList entitys){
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
    } else {
      return onCreateCommonViewHolder(parent, viewType);
    }
  }

  public abstract RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent);
  public abstract RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType);

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (getItemViewType(position) == FOOTER_ITEM_TYPE) {
      onBindFootViewHolder(holder, position);
    } else {
      onBindCommonViewHolder(holder, position);
    }
  }

  public abstract void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position);
  public abstract void onBindCommonViewHolder(RecyclerView.ViewHolder holder, int position);

  @Override public int getItemCount() {
    //如果数组entityList.size()长度为零，则不给添加footview
    if (entityList.size() > 0) {
      return entityList.size() + 1;
    } else {
      return 0;
    }
  }

  @Override
  public int getItemViewType(int position) {
    // With an empty list the count is 0, so RecyclerView never asks for a type.
    int max = getItemCount() - 1;
    if (position == max) {
      return FOOTER_ITEM_TYPE;
    } else {
      return getCommonItemViewType(position);
    }
  }

  public abstract int getCommonItemViewType(int position);

  /**
   * Read only by onBindCommonFootViewHolder; set it through setNoMore so the footer is rebound.
   */
  public boolean noMore;

  public View getCommonFooterView(LayoutInflater inflater) {
    // Inflating without a parent drops the layout's root layout params, which
    // getCommonFooterHolder then sets explicitly.
    return inflater.inflate(R.layout.common_list_footer, null);
  }

  public FooterHolder getCommonFooterHolder(LayoutInflater inflater) {
    View view = getCommonFooterView(inflater);
    view.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    FooterHolder holder = new FooterHolder(view);
    //init footer view
    holder.footerView = view.findViewById(R.id.footer_view);
    return holder;
  }

  /**
   * Casts to FooterHolder, so footer holders must be FooterHolder instances with footerView set,
   * as getCommonFooterHolder provides.
   */
  public void onBindCommonFootViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (noMore) {
      ((FooterHolder) holder).footerView.setVisibility(View.GONE);
    } else {
      ((FooterHolder) holder).footerView.setVisibility(View.VISIBLE);
    }
  }

  public void setNoMore(boolean noMore) {
    this.noMore = noMore;
    // Rebinds the footer row so its visibility follows the new flag.
    notifyItemChanged(getItemCount() - 1);
  }

  public static class FooterHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;
    public TextView tipsView;
    public View footerView;

    public FooterHolder (View itemView) {
      super(itemView);
    }

  }
}
