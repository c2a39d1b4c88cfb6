package com.mb.ciq.ui.display;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.photoview.PhotoView;
import com.mb.ciq.customviews.photoview.PhotoViewAttacher;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.SaveImgUtil;
import com.mb.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ZoomImageShowActivity  extends BaseActivity
{
    private ViewPager mViewPager = null;
    private ImageView button_left = null;
    private ImageView button_right = null;
    private SaveImgUtil saveImgUtil = null;
    /**
     * Replaced in the adapter's constructor by the list from the intent, so getCount,
     * instantiateItem and the page listener all read that same list.
     */
    private ArrayList<String> imagelist = new ArrayList<String>();
    /**
     * Entry the save button passes to SaveImgUtil. It is set to the first entry when the adapter
     * is built and to the selected entry on each page change.
     */
    private String imageChooseUrl;
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        saveImgUtil = new SaveImgUtil(this);

        RelativeLayout main = new RelativeLayout(this);
        main.setBackgroundColor(0xff000000);

        // The pager is added to the RelativeLayout before the buttons, so the buttons added after
        // it draw on top of it.
        mViewPager = new HackyViewPager(this);
        main.addView(mViewPager);
        button_left = new ImageView(this);
        // Both buttons are 40dp squares pinned to the top corners. The 10dp padding on the top and
        // outer side insets each icon from the screen edges.
        RelativeLayout.LayoutParams button_left_style = new RelativeLayout.LayoutParams(
                Utils.dip2px(this,40f), Utils.dip2px(this,40f));
        button_left_style.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        button_left.setPadding(Utils.dip2px(this,10f),Utils.dip2px(this,10f),0,0);
        button_left.setImageResource(R.drawable.imageshow_back_selector);
        button_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        main.addView(button_left, button_left_style);

        button_right = new ImageView(this);
        RelativeLayout.LayoutParams button_right_style = new RelativeLayout.LayoutParams(
                Utils.dip2px(this,40f), Utils.dip2px(this,40f));
        button_right_style.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        button_right.setPadding(0,Utils.dip2px(this, 10f),Utils.dip2px(this, 10f),0);
        button_right.setImageResource(R.drawable.imageshow_save_selector);
        button_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                saveImgUtil.saveImage(imageChooseUrl);
            }
        });
        main.addView(button_right, button_right_style);

        setContentView(main);
        // The adapter must be set before the listener and setCurrentItem, because its constructor
        // assigns imagelist, which onPageSelected reads.
        mViewPager.setAdapter(new SamplePagerAdapter(getIntent().getStringArrayListExtra("pic_array")));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageSelected(int arg0)
            {
                // An index outside imagelist is caught here, and imageChooseUrl keeps its previous
                // entry.
                try
                {
                    Log.e("mmicoo","this is position 3  " + arg0);
                    imageChooseUrl = imagelist.get(arg0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // Called after the listener is attached. A start index of 3 fires onPageSelected and sets
        // imageChooseUrl to entry 3. For index 0 no selection change fires, so the first entry
        // chosen by the adapter constructor stands.
        mViewPager.setCurrentItem(getIntent().getIntExtra("pic_cur", 0));
    }

    @Override
    protected int getStateBarColor()
    {
        // Same opaque black as the background of the root layout.
        return 0xff000000;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // ImageLoader is a shared singleton, so only the display tasks of this screen's views are
        // cancelled.
        for (int i = 0; i < mViewPager.getChildCount(); i++)
        {
            View child = mViewPager.getChildAt(i);
            if (child instanceof ImageView)
            {
                ImageLoader.getInstance().cancelDisplayTask((ImageView) child);
            }
        }
    }

    /**
     * ViewPager whose touch interception returns false if the superclass throws while deciding, so
     * the event is not intercepted and goes on to the child view.
     */
    private class HackyViewPager extends ViewPager
    {
        public HackyViewPager(Context context)
        {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev)
        {
            try
            {
                return super.onInterceptTouchEvent(ev);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * Creates one PhotoView per entry in imagelist when the pager asks for a page, and removes
     * that view when the pager drops the page.
     */
    private class SamplePagerAdapter extends PagerAdapter
    {
        private ImageLoader imageLoader = ImageLoader.getInstance();

        /**
         * The same placeholder icon is shown while loading, for an empty URI and on failure.
         * cacheOnDisc keeps loaded images on disk.
         */
        private DisplayImageOptions options =
                new DisplayImageOptions.Builder().showStubImage(R.mipmap.icon_no_newspic)
                        .showImageForEmptyUri(R.mipmap.icon_no_newspic)
                        .showImageOnFail(R.mipmap.icon_no_newspic).cacheOnDisc()
                        .build();

        /**
         * Stores the list in the outer imagelist field and preselects its first entry. An empty or
         * null list throws inside the try, is caught, and leaves imageChooseUrl as it was.
         */
        public SamplePagerAdapter(ArrayList<String> ImageChangePic)
        {
            imagelist = ImageChangePic;
            try
            {
                if (imagelist.size() >= 0)
                {
                    imageChooseUrl = imagelist.get(0);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount()
        {
            return imagelist.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position)
        {

            PhotoView photoView = null;
            // An out-of-range position, or an exception while building the view, makes this method
            // return null instead of a view.
            if (position >= 0 && position < imagelist.size())
            {
                try
                {
                    photoView = new PhotoView(container.getContext());
                    photoView.setOnPhotoTapListener(new PhotoTapListener());
                    container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    //如果ImageChangePic有网络图片，则需要用网络地址去加载对应图片
                    if (imagelist.get(position).startsWith("http"))
                    {
                        imageLoader.displayImage(imagelist.get(position), photoView, options,
                                null);
                    }
                    else
                    {
                        imageLoader.displayImage("file://" + imagelist.get(position), photoView,
                                options, null);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    photoView = null;
                }
            }

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Cancelling first stops a pending load from writing into a view that is about to
            // leave the container.
            imageLoader.cancelDisplayTask((ImageView) object);
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Each page object is the view itself, so an identity comparison decides which view
            // belongs to which page.
            return view == object;
        }

        /**
         * Uses the back button's visibility as the single state, so both buttons always switch
         * together between VISIBLE and GONE.
         */
        private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener
        {
            public void onPhotoTap(View view, float x, float y)
            {
                if (button_left.getVisibility() == View.GONE)
                {
                    button_left.setVisibility(View.VISIBLE);
                    button_right.setVisibility(View.VISIBLE);
                }
                else
                {
                    button_left.setVisibility(View.GONE);
                    button_right.setVisibility(View.GONE);
                }
            }
        }
    }

}
