/*
 * Shows a list of FunctionItemBean entries as cards, each with an image loaded from its imagePath
 * and its name, using the rows kept in the inherited mDatas list. Every position uses the same
 * layout and a plain holder, and tapping a card passes the bound item to FunctionJumpHelper.jump.
 */
package com.pelrano.ciq.ui.function.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.BaseRecyclerAdapter;
import com.pelrano.ciq.bean.function.FunctionItemBean;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.ui.function.FunctionJumpHelper;

public class FunctionTemp2NewsAdapter extends BaseRecyclerAdapter<FunctionItemBean> {

    public Context mContext;

    public FunctionTemp2NewsAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent without attaching, so it gets the parent's
        // layout params while RecyclerView adds it itself.
        View itemView = inflater.inflate(R.layout.layout_function_item_temp2, parent, false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
        final ImageView logoView = (ImageView) holder.itemView.findViewById(R.id.img_logo);
        final TextView nameView = (TextView) holder.itemView.findViewById(R.id.txt_name);
        logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The position indexes straight into mDatas, so the list must hold at least getItemCount()
        // entries.
        final FunctionItemBean functionItemBean = mDatas.get(position);
        // image_normal is the placeholder passed in case imagePath is not loaded yet or fails to
        // load.
        ImageLoaderHelper.displayImage(functionItemBean.imagePath, logoView, R.mipmap.image_normal);
        nameView.setText(functionItemBean.name);
        // Holders are recycled, so the listener is reset on every bind and captures the item for
        // this position, not one bound earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionJumpHelper.jump(context, functionItemBean);
            }
        });
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        public PhotoViewHolder(View itemView) {
            super(itemView);
        }
    }

}
