/*
 * Full-screen pager for browsing images whose URLs or paths arrive in the launching Intent as
 * "pic_array", opening at index "pic_cur". The inner adapter stores that list into the activity
 * field and builds one zoomable PhotoView per page, loading it through the shared ImageLoader. The
 * page-change listener keeps imageChooseUrl on the shown image, which the download button hands to
 * SaveImgUtil. Tapping a photo toggles both buttons, and onDestroy cancels pending loads for views
 * still in the pager.
 */
package com.cyririo.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrano.ciq.R;
import com.cyririo.ui.BaseActivity;
import com.pelrano.ciq.utils.SaveImgUtil;
import com.pelrano.ciq.customviews.ViewPagerFixed;
import com.pelrano.ciq.customviews.photoview.PhotoView;
import com.pelrano.ciq.customviews.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class ZoomImageShowActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewPagerFixed mViewPager;

	private ImageView backBtn;
	private ImageView saveBtn;

	/**
	 * URL or path of the image on screen; set by the adapter constructor, initViewPager and
	 * onPageSelected, and read by onClick.
	 */
	private String imageChooseUrl;
	private ArrayList<String> imagelist = new ArrayList<String>();
	private SaveImgUtil saveImgUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom);
		saveImgUtil = new SaveImgUtil(ZoomImageShowActivity.this);
		findView();
		initViewPager();
	}

	@Override
	public int getStateBarColor() {
		return Color.BLACK;
	}

	private void findView() {
		mViewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		saveBtn = (ImageView) findViewById(R.id.download_btn);

		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	private void initViewPager() {
		// The adapter constructor must run before imagelist is read below, because it replaces the
		// field with the Intent's list.
		mViewPager.setAdapter(new SamplePagerAdapter(getIntent()
				.getStringArrayListExtra("pic_array")));
		mViewPager.setCurrentItem(getIntent().getIntExtra("pic_cur", 0));
		// The listener is added only after setCurrentItem, so the opening page's URL is read here;
		// an index outside the list is caught and keeps the value the adapter constructor set.
		try {
			imageChooseUrl = imagelist.get(mViewPager.getCurrentItem());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				try {
					imageChooseUrl = imagelist.get(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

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

	public class SamplePagerAdapter extends PagerAdapter {
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;

		public SamplePagerAdapter(ArrayList<String> imagelist) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			options = builder
					.showImageForEmptyUri(R.mipmap.icon_defaultpic)
					.showImageOnFail(R.mipmap.icon_defaultpic)
					.cacheOnDisk(true)
					.build();
			// Replaces the activity's list, so getCount and instantiateItem read the Intent's
			// list; the first entry is the chosen URL until initViewPager picks the opening page.
			ZoomImageShowActivity.this.imagelist = imagelist;
			try {
				if (ZoomImageShowActivity.this.imagelist.size() >= 0) {
					imageChooseUrl = ZoomImageShowActivity.this.imagelist.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public int getCount() {
			return imagelist.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			if(position < 0 || position >= ZoomImageShowActivity.this.imagelist.size()){
				return null;
			}
			try {
				PhotoView photoView = new PhotoView(container.getContext());
				photoView.setOnPhotoTapListener(new PhotoTapListener());
				container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				if(imagelist.get(position).startsWith("http")){
					imageLoader.displayImage(imagelist.get(position), photoView, options, null);
				}else {
					imageLoader.displayImage("file://"+imagelist.get(position),photoView,options,null);
				}
				
				return photoView;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Cancels the view's pending load before removing it, so a late result is not drawn into a
		 * discarded view.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			imageLoader.cancelDisplayTask((ImageView) object);
			container.removeView((View) object);
		}

		/**
		 * instantiateItem returns the PhotoView itself as the page key, so an identity comparison
		 * is enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

			private PhotoTapListener() {
			}

			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				// Each tap flips both buttons together, keyed on the back button's current
				// visibility.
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

	@Override
	public void onClick(View v) {
		// Saves whichever image imageChooseUrl holds at the moment of the tap.
		if (v.getId() == R.id.download_btn) {
			saveImgUtil.saveImage(imageChooseUrl);
		} else if (v.getId() == R.id.back_btn) {
			this.finish();
		}
	}

}
