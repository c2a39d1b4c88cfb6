/*
 * Full-screen pager that previews images from the launching Intent ("pic_array", opening at
 * "pic_cur") and lets the user pick one for deletion. The adapter stores the list into the
 * activity field and creates a zoomable PhotoView per page through the shared ImageLoader. The
 * page-change listener tracks both the shown URL and its index. The layout's download button is
 * reused with a delete icon; pressing it returns the current path and position as the activity
 * result and finishes.
 */
package com.cyririo.widget.qiniu;

import android.content.Intent;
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
import com.pelrano.ciq.customviews.ViewPagerFixed;
import com.pelrano.ciq.customviews.photoview.PhotoView;
import com.pelrano.ciq.customviews.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class PreImageWithActionActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewPagerFixed mViewPager;

	private ImageView backBtn;
	private ImageView deleteBtn;

	/**
	 * Shown image and its index, both updated by onPageSelected and returned to the caller by
	 * onClick.
	 */
	private String imageChooseUrl;
	private int positonChoosed = 0;
	private ArrayList<String> imagelist = new ArrayList<String>();

	SamplePagerAdapter samplePagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom);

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
		// The shared layout's download button becomes the delete button; only its icon changes, so
		// onClick still matches R.id.download_btn.
		deleteBtn = (ImageView) findViewById(R.id.download_btn);
		deleteBtn.setImageResource(R.mipmap.icon_delete);

		backBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
	}

	private void initViewPager() {
		// Must be read before the adapter is built, because the adapter constructor uses it to
		// pick the opening URL.
		positonChoosed = getIntent().getIntExtra("pic_cur", 0);
		samplePagerAdapter = new SamplePagerAdapter(getIntent()
				.getStringArrayListExtra("pic_array"));
		mViewPager.setAdapter(samplePagerAdapter);
		mViewPager.setCurrentItem(positonChoosed);
		// The listener is added after setCurrentItem, so the opening page's URL and index come
		// from the adapter constructor and the Intent rather than from this callback.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				try {
					imageChooseUrl = imagelist.get(position);
					// The index is updated only after the lookup succeeds, so the URL and the
					// index stay paired.
					positonChoosed = position;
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
		// The ImageLoader instance is shared, so only the display tasks of this page's views are
		// cancelled.
		for (int i = 0; i < mViewPager.getChildCount(); i++) {
			View child = mViewPager.getChildAt(i);
			if (child instanceof ImageView) {
				ImageLoader.getInstance().cancelDisplayTask((ImageView) child);
			}
		}
		super.onDestroy();
	}

	public class SamplePagerAdapter extends PagerAdapter {
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;

		public SamplePagerAdapter(ArrayList<String> imagelist) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			// Unlike the zoom viewer, this shows a placeholder while loading, honours EXIF
			// orientation and caches in memory as well as on disk.
			options = builder
					.showImageOnLoading(R.mipmap.icon_defaultpic)
					.showImageForEmptyUri(R.mipmap.icon_defaultpic)
					.showImageOnFail(R.mipmap.icon_defaultpic)
					.considerExifParams(true).cacheInMemory(true)
					.cacheOnDisk(true).build();
			PreImageWithActionActivity.this.imagelist = imagelist;
			try {
				// With an empty or null list, or an opening index outside it, the exception is
				// caught and imageChooseUrl stays null.
				if (PreImageWithActionActivity.this.imagelist.size() >= 0) {
					imageChooseUrl = PreImageWithActionActivity.this.imagelist.get(positonChoosed);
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
			if (position < 0
					|| position >= PreImageWithActionActivity.this.imagelist
							.size()) {
				return null;
			}
			try {
				PhotoView photoView = new PhotoView(container.getContext());
				photoView.setOnPhotoTapListener(new PhotoTapListener());
				container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				if (imagelist.get(position).startsWith("http")) {
					imageLoader.displayImage(
							imagelist.get(position), photoView, options, null);
				} else {
					imageLoader.displayImage(
							"file://" + imagelist.get(position), photoView, options, null);
				}
				return photoView;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Cancelling before removal stops a pending load from targeting a removed view.
			imageLoader.cancelDisplayTask((ImageView) object);
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

			private PhotoTapListener() {
			}

			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				// Each tap toggles the back and delete buttons together, keyed on the back
				// button's visibility.
				if (backBtn.getVisibility() == View.GONE) {
					backBtn.setVisibility(View.VISIBLE);
					deleteBtn.setVisibility(View.VISIBLE);
				} else {
					backBtn.setVisibility(View.GONE);
					deleteBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.download_btn) {
			// The caller gets the path under "delete_path" and its index under "position"; this
			// activity removes nothing itself, and back finishes without setting a result.
			setResult(RESULT_OK, new Intent()
					.putExtra("delete_path", imageChooseUrl)
					.putExtra("position", positonChoosed));
			this.finish();
		} else if (v.getId() == R.id.back_btn) {
			this.finish();
		}
	}

}
