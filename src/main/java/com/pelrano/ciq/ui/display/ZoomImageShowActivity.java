/*
 * Shows a swipeable list of image urls or local paths from the pic_array extra, starting at
 * pic_cur, with back and save buttons that a tap on the photo hides or shows. The inner
 * SamplePagerAdapter's constructor stores the list in the activity's imageList field and
 * preselects its first entry in imageChooseUrl, so adapter and activity share both. After the
 * start page is set, the page listener keeps imageChooseUrl on the selected page, and the save
 * button saves that entry.
 */
package com.pelrano.ciq.ui.display;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.ViewPagerFixed;
import com.pelrano.ciq.customviews.photoview.PhotoView;
import com.pelrano.ciq.customviews.photoview.PhotoViewAttacher;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.SaveImgUtil;
import com.pelrano.ciq.utils.StatusBarUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 多图显示
 * INTENT
 * {@code ArrayList<String>} "pic_array" 所有图片url
 * {@code int} "pic_cur" 当前图片index
 */
public class ZoomImageShowActivity extends BaseActivity implements View.OnClickListener {


    public ViewPagerFixed mViewPager;
    public ImageView backBtn;
    public ImageView saveBtn;
    public SaveImgUtil saveImgUtil;
    /**
     * Entry of the page in view; set by the adapter constructor, after setCurrentItem and on each
     * page selection, and read by the save button.
     */
    public String imageChooseUrl;

    /**
     * Replaced by the adapter constructor with the intent list; this empty list only holds until
     * then.
     */
    public ArrayList<String> imageList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_zoom_image_show);
        saveImgUtil = new SaveImgUtil(this);
        findView();
        initViewPager();

    }

    private void findView() {
        mViewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        saveBtn = (ImageView) findViewById(R.id.download_btn);
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }


    private void initViewPager() {
        // Building the adapter also assigns imageList and imageChooseUrl, which the lines below
        // rely on.
        mViewPager.setAdapter(new SamplePagerAdapter(getIntent().getStringArrayListExtra("pic_array")) );
        // ViewPager clamps the index into range, so pic_cur 5 with three urls opens the third
        // page.
        mViewPager.setCurrentItem(getIntent().getIntExtra("pic_cur",0));
        // the listener below is added after setCurrentItem, so sync the chosen url with the start page here
        int current = mViewPager.getCurrentItem();
        if (imageList != null && current >= 0 && current < imageList.size()) {
            imageChooseUrl = imageList.get(current);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int whichPic) {
                // An index outside imageList throws and is caught, leaving the previous url
                // selected.
                try {
                    Log.e("mmicoo", "this is position 3  " + whichPic);
                    imageChooseUrl = imageList.get(whichPic);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ImageLoader instance is shared, so only the display tasks of this page's views are
        // cancelled.
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View child = mViewPager.getChildAt(i);
            if (child instanceof ImageView) {
                ImageLoader.getInstance().cancelDisplayTask((ImageView) child);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.download_btn:
                saveImgUtil.saveImage(imageChooseUrl);
                break;

        }
    }

    public class SamplePagerAdapter extends PagerAdapter {



        public ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * The same placeholder is used while loading, for an empty uri and on failure, and images
         * are cached on disk.
         */
        public DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_no_newspic)
                .showImageForEmptyUri(R.mipmap.icon_no_newspic)
                .showImageOnFail(R.mipmap.icon_no_newspic).cacheOnDisk(true)
                .build();

     /**
      * Writes the list into the outer activity's field rather than the adapter, and preselects the
      * first entry; an empty list makes get(0) throw, which is caught and leaves imageChooseUrl as
      * it was.
      */
     public    SamplePagerAdapter( ArrayList<String> imageLists ){

            imageList = imageLists;
            try {
                if (imageList.size() >= 0){
                    imageChooseUrl =  imageList.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            // An out-of-range position, or an exception while building the view, returns null
            // instead of a page.
            if (position >= 0 && position < imageList.size()) {
                try {
                    PhotoView photoView = new PhotoView(container.getContext());
                    photoView.setOnPhotoTapListener(new PhotoTapListener());
                    container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    if (imageList.get(position).startsWith("http")) {
                        imageLoader.displayImage(imageList.get(position), photoView, options, null);
                    } else {
                        imageLoader.displayImage("file://" + imageList.get(position), photoView, options, null);
                    }
                    return photoView;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pending load is cancelled before removal, so a finished download is not
            // delivered to a detached view.
            imageLoader.cancelDisplayTask((ImageView) object);
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * A tap on the photo hides the back and save buttons together, or shows them again if back
         * is gone.
         */
        public class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (backBtn.getVisibility() == View.GONE) {
                    backBtn.setVisibility(View.VISIBLE);
                    saveBtn.setVisibility(View.VISIBLE);

                } else {
                    backBtn.setVisibility(View.GONE);
                    saveBtn.setVisibility(View.GONE);
                }
            }
        }
    }
}
