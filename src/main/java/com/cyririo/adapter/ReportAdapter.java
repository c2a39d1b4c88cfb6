/*
 * Supplies a list view with one row per report entity, showing its name and a check image that is
 * visible only for the chosen entry. Callers fill the list with addItemLast or addItemTop, mark
 * one entry with setChoosed, and read the chosen index back with getChoosedReason. None of these
 * methods calls notifyDataSetChanged, so the caller has to do that after changing the data for the
 * view to refresh.
 */
package com.cyririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.cyririo.entity.ReportEntity;

import java.util.LinkedList;
import java.util.List;

public class ReportAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * A LinkedList is used because addItemTop needs addFirst.
     */
    private LinkedList<ReportEntity> mInfos;
    public ReportAdapter(Context contenx){
        mContext = contenx;
        mInfos = new LinkedList<ReportEntity>();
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
        // The id is just the position, so ids shift whenever addItemTop inserts rows above.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list has no recycled view to offer; the holder kept in
        // the tag spares later findViewById calls.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_reportlist_item, null);
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.choosed = (ImageView) convertView.findViewById(R.id.choose);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.name.setText(mInfos.get(position).getName());
        // Visibility is set in both branches because a recycled row may still show the previous
        // entry's state.
        if(mInfos.get(position).getIsChoosed()){
            holder.choosed.setVisibility(View.VISIBLE);
        }
        else{
            holder.choosed.setVisibility(View.GONE);
        }
        return convertView;
    }
    public void addItemLast(List<ReportEntity> datas) {
        mInfos.addAll(datas);
    }

    public void addItemTop(List<ReportEntity> datas) {
        // Items go to the front one at a time, so the batch ends up reversed: adding [A, B] to [C]
        // gives [B, A, C].
        for (ReportEntity info : datas) {
            mInfos.addFirst(info);
        }
    }
    public void setChoosed(int pos){
        // Exactly one entry stays chosen; a pos outside 0..size-1 clears them all.
        for(int i=0;i<mInfos.size();++i){
            if(i == pos){
                mInfos.get(i).setIsChoosed(true);
            }
            else {
                mInfos.get(i).setIsChoosed(false);
            }
        }}
    public String getChoosedReason(){
        // Gives the first chosen index as a decimal string, such as "2" after setChoosed(2), or an
        // empty string when none is chosen.
        for(int i=0;i<mInfos.size();++i){
            if(mInfos.get(i).getIsChoosed()){
                return i + "";
            }
        }
        return "";
    }
    public final class ViewHolder{
        public TextView name;
        public ImageView choosed;

        private ViewHolder() {}
    }
}
