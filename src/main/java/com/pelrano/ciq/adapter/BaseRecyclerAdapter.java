/*
 * RecyclerView adapter base that owns one raw entity list and keeps the view in step with it. Each
 * mutator edits entityList and then sends the matching notify call: ranged inserts for appends,
 * and a full refresh for removal and replacement. The constructor also prepares an inflater, the
 * shared ImageLoader and default display options for subclasses. The typed setData, addData and
 * getData methods all work on that same list.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected ArrayList entityList = new ArrayList();
    /** The same list as entityList, typed for subclasses that name their entity type. */
    protected List<T> mDatas = entityList;

    public Context context;
    public LayoutInflater inflater;
    public ImageLoader imgLoader;
    public DisplayImageOptions imageOptions;

    public BaseRecyclerAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        imgLoader = ImageLoader.getInstance();
        imageOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);
    }

    @Override
    public int getItemCount() {
        return entityList.size();
    }

    public void add(Object entity){
        insert(entity,entityList.size());
    }
    /**
     * position must be from 0 to the current size; otherwise ArrayList throws
     * IndexOutOfBoundsException before any notify call.
     */
    public void insert(Object entity, int position){
        entityList.add(position,entity);
        notifyItemInserted(position);
    }
    public void remove(int position){
        entityList.remove(position);
        notifyDataSetChanged();
    }
    public void clear(){
        entityList.clear();
        notifyDataSetChanged();
    }
    public void addAll(ArrayList entitys){
        int startIndex = entityList.size();
        entityList.addAll(startIndex, entitys);
        notifyItemRangeInserted(startIndex, entitys.size());
    }

    /**
     * Copies into the existing list instead of replacing it, so mDatas and the lists returned by
     * getData stay the same object.
     */
    public void refresh(ArrayList entitys) {
        entityList.clear();
        entityList.addAll(entitys);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list, like refresh.
     */
    public void setData(List<T> datas) {
        entityList.clear();
        entityList.addAll(datas);
        notifyDataSetChanged();
    }

    public void setData(ArrayList<T> datas) {
        // The cast selects the List overload; without it, this call would resolve to itself and
        // recurse.
        setData((List<T>) datas);
    }

    /**
     * Appends after the current entities, like addAll.
     */
    public void addData(List<T> datas) {
        int startIndex = entityList.size();
        entityList.addAll(datas);
        notifyItemRangeInserted(startIndex, datas.size());
    }

    /**
     * Returns the live list, not a copy, so changes made through it reach the adapter without any
     * notify call.
     */
    public ArrayList<T> getData() {
        return entityList;
    }

    public void clearData() {
        clear();
    }

    public void setDefaultImgRes(int defaultImgRes){
        imageOptions = ImageLoadingConfig.generateDisplayImageOptions(defaultImgRes);
    }

    public ArrayList getEntityList(){
        return entityList;
    }
}
