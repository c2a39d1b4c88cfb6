/*
 * Shows a list of CityEntity objects as one-line rows of their names. The same adapter serves any
 * level of the city tree, because it only reads name.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrano.ciq.bean.CityEntity;

import java.util.List;

/**
 * Rows of provinces or of one province's cities, each showing the name.
 */
public class CityListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * Both fields are public; cityList is read on every call, so a replaced list is used from the
     * next redraw.
     */
    public List<CityEntity> cityList;

    public CityListAdapter(Context context, List<CityEntity> cityList) {
        this.inflater = LayoutInflater.from(context);
        this.cityList = cityList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows instead of failing.
        return cityList == null ? 0 : cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's simple_list_item_1 layout has a TextView as its root, which is why
            // the cast below works.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(cityList.get(position).name);
        return convertView;
    }
}
