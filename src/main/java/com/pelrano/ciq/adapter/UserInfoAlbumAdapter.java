/*
 * Shows a user's album photos in a RecyclerView. For the user's own album it adds one extra "add"
 * cell at the end while there are fewer than nine photos. getItemCount and getItemViewType use the
 * same rule, so the add cell is always the last position and the only one that does not read
 * mDatas. Both cell kinds share one layout; onBindViewHolder switches which parts are visible and
 * forwards taps to AlbumAdapterCallback, either as an add request or with the tapped position.
 * getPhotosData refills one shared list with the current photos and returns it.
 */
package com.pelrano.ciq.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.UserHomePageAlbumBean;
import com.pelrano.ciq.customviews.OldRoundedBitmapDisplayer;
import com.pelrano.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class UserInfoAlbumAdapter extends BaseRecyclerAdapter<UserHomePageAlbumBean> {

    /**
     * A default banner image covers the loading, failure and empty-URI states, and corners are
     * rounded by 4dp converted to pixels.
     */
    public DisplayImageOptions displayImageOptions;
    public Activity mContext;
    public AlbumAdapterCallback callback;
    /**
     * Set only at construction; when true, the add cell can appear.
     */
    public boolean mineAlbum;

    public final int TYPE_ADD_ALBUM = 1;
    public final int TYPE_NORMAL = 0;

    public UserInfoAlbumAdapter(Activity context, boolean mineAlbum, AlbumAdapterCallback callback) {
        super(context);
        this.mContext = context;
        this.callback = callback;
        this.mineAlbum = mineAlbum;

        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_func_banner)
                .showImageOnFail(R.drawable.default_func_banner)
                .showImageForEmptyUri(R.drawable.default_func_banner)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new OldRoundedBitmapDisplayer(Utils.dip2px(context, 4.0F)))
                .build();
    }

    @Override
    public int getItemCount() {
        if(mineAlbum) {
            // For your own album, 5 photos give 6 cells with the add cell last, while 9 or more
            // photos give only the photos. For other users' albums, only the photos are counted.
            return mDatas.size() < 9 ? super.getItemCount() + 1 : super.getItemCount();
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 photos the count is 6, so position 5 is the add cell. With 9 photos the size
        // check fails, so no position is the add cell.
        if(mineAlbum && mDatas.size() < 9 && position == getItemCount() - 1){
            return TYPE_ADD_ALBUM;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; both kinds use the same layout and differ only in binding.
        return new PhotoViewHolder(inflater.inflate(R.layout.layout_user_info_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        // The child views are looked up on every bind, because the holder stores no references.
        ImageView imageView = holder.itemView.findViewById(R.id.image);
        TextView goodNumTxt = holder.itemView.findViewById(R.id.goodNum);
        ImageView goodNumIcon = holder.itemView.findViewById(R.id.goodNumIcon);
        ImageView videoCover = holder.itemView.findViewById(R.id.videoCover);
        // The video cover is hidden for every cell.
        videoCover.setVisibility(View.GONE);
        if(type == TYPE_ADD_ALBUM) {
            goodNumTxt.setVisibility(View.GONE);
            goodNumIcon.setVisibility(View.GONE);
            // The add icon is centred inside the cell. The photo branch sets the scale type back
            // to centre-crop, because one holder can serve either kind after recycling.
            imageView.setImageResource(R.mipmap.ic_homepage_add_album);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClickAddAlbum();
                }
            });
        } else {
            goodNumTxt.setVisibility(View.VISIBLE);
            goodNumIcon.setVisibility(View.VISIBLE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            UserHomePageAlbumBean albumBean = mDatas.get(position);
            goodNumTxt.setText("" + albumBean.getLikedNum());
            // Only the value 1 shows the pressed icon; any other value shows the normal one.
            if(albumBean.getLiked() == 1) {
                goodNumIcon.setImageResource(R.mipmap.icon_good_pic_press);
            } else {
                goodNumIcon.setImageResource(R.mipmap.icon_good_pic);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(albumBean.getPhoto(), imageView, displayImageOptions);

            //相册点击事件
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time; the callback is called without a
                    // null check.
                    callback.onClickAlbum(position);
                }
            });

        }
    }


    /**
     * One list is reused across calls and cleared each time. A list returned earlier therefore
     * changes when this is called again.
     */
    public ArrayList<UserHomePageAlbumBean> photosData = new ArrayList<>();
    public ArrayList<UserHomePageAlbumBean> getPhotosData() {
        photosData.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            photosData.add(mDatas.get(i));
        }

        return photosData;
    }


    /**
     * 用来加载Item布局
     * 
     *
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public PhotoViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface AlbumAdapterCallback{
        void onClickAddAlbum();
        void onClickAlbum(int position);
    }
}
