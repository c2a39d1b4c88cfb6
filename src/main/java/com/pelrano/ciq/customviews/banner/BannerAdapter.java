/*
 * Supplies pages to a ViewPager for a looping banner: it reports Integer.MAX_VALUE pages and maps
 * each page position onto the held list with a modulo, so the same items repeat without end in
 * either direction. Data comes in through setBannerBeen, which copies it into this adapter's own
 * list and refreshes the pager. For each page the OnBannerEventListener may build a custom view
 * first; when it returns null, a centre-cropped ImageView is built, the listener loads the image
 * into it, and clicks go back to the listener with the position and item.
 */
package com.pelrano.ciq.customviews.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter<T> extends PagerAdapter {
    public Context context;
    /**
     * Owned by the adapter: setBannerBeen copies the caller's items in, so later changes to the
     * caller's list show only after another setBannerBeen call.
     */
    public List<T> bannerBeen = new ArrayList<>();
    public ViewPager.LayoutParams imgLp;
    public OnBannerEventListener<T> onBannerEventListener;

    public BannerAdapter(Context context) {
        this.context = context;
        this.imgLp = new ViewPager.LayoutParams();
    }

    /**
     * 设置banner的监听器
     */
    public void setOnBannerEventListener(
            OnBannerEventListener<T> listener){
        this.onBannerEventListener = listener;
    }

    /**
     * 绑定数据
     */
    public void setBannerBeen(List<T> bannerBeen) {
        this.bannerBeen.clear();
        this.bannerBeen.addAll(bannerBeen);
        notifyDataSetChanged();
    }

    /**
     * 得到总共图片数量
     */
    public int getPageCount() {
        // Real item count, unlike getCount, which reports the virtual looping count.
        return this.bannerBeen.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // 没有图片，不进行初始化操作
        if (this.bannerBeen.size() == 0)
            return null;

        // 求出真正的position
        final int realPosition = position % this.bannerBeen.size();
        // position is the virtual pager index, for example 902 with 3 items gives realPosition 2.
        final T bannerBean = bannerBeen.get(realPosition);

        // A non-null result from the listener is returned as the page object as it is, and this
        // adapter does not add it to the container.
        Object result = null == onBannerEventListener ? null
                : onBannerEventListener.instantiateItem(container,position,bannerBean);
        // 不存在自定义的图片, 创建ImageView
        if (result == null) {
            ImageView imageView = new ImageView(this.context);
            imageView.setLayoutParams(imgLp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (null != onBannerEventListener) {
                // The listener receives the virtual position, not realPosition.
                onBannerEventListener.onBannerLoadImg(imageView, position, bannerBean);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onBannerEventListener) {
                        onBannerEventListener.onBannerClick(position, bannerBean);
                    }
                }
            });
            result = imageView;

            // The ImageView is also the returned key, which isViewFromObject compares by identity
            // and destroyItem removes.
            container.addView(imageView,0);
        }
        return result;
    }

    @Override
    public int getCount() {
        // Virtual page count that makes the pager appear endless; the real count is getPageCount.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
