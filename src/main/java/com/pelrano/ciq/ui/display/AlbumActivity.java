/*
 * Shows a swipeable gallery of album photos passed in the intent, with a like counter for the page
 * in view and a menu to save, delete or report the photo. onCreate reads the extras, builds the
 * pager and AlbumPagerAdapter, fills the adapter and jumps to the start index. The page listener
 * updates the like count and icon and rebinds their clicks to good() for the page under scroll.
 * The photos list is shared state: good() edits its beans in place, deleteCurrentPhoto() removes
 * from it and refreshes the adapter's copy, and finish() returns it as the result, so the caller
 * sees like changes and deletions.
 */
package com.pelrano.ciq.ui.display;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.UserHomePageAlbumBean;
import com.pelrano.ciq.customviews.ViewPagerFixed;
import com.pelrano.ciq.customviews.photoview.PhotoView;
import com.pelrano.ciq.customviews.photoview.PhotoViewAttacher;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.SaveImgUtil;
import com.pelrano.ciq.utils.StatusBarUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.AlbumApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyririo.CyriRioConfig;
import com.cyririo.help.ReplyHelper;

import java.util.ArrayList;

/**
 * 画廊显示
 *
 * @intent {@code int} {@link #INDEX} 当前图片的下标
 * @intent {@code ArrayList<UserHomePageAlbumBean>} {@link #PHOTOS} 所有图片list
 * @intent {@code boolean} {@link #MY_ALBUM} 是否是我的画廊
 * @return {@link com.pelrano.ciq.bean.UserHomePageAlbumBean} 按index顺序返回每张图的修改(点赞)
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {

    public ViewPagerFixed mViewPager;
    public AlbumPagerAdapter albumPagerAdapter;
    public ImageView backBtn, saveBtn;
    public TextView goodNum;
    public ImageView goodNumIcon;
    /**
     * Source list from the PHOTOS extra; pager positions index into it because the adapter is
     * refreshed from it after each change.
     */
    public ArrayList<UserHomePageAlbumBean> photos;
    /**
     * Start page from the INDEX extra, default 0; read only once, in onCreate.
     */
    public int currentPosition;
    /**
     * Read from the extra key "usrId", which has no constant here, and passed on to the report
     * screen.
     */
    public String userId;//被查看人id

    public SaveImgUtil saveImgUtil;
    /**
     * Chooses between delete and report as the second menu item, both when building the menu and
     * when handling its click.
     */
    public boolean myAlbum;//是否是自己的相册
    public static final String INDEX = "INDEX";
    public static final String PHOTOS = "PHOTOS";
    public static final String MY_ALBUM = "MY_ALBUM";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image_show);
        StatusBarUtil.transparencyBar(this);
        initIntent();
        // With nothing to show, the page closes before any view is looked up, which is why
        // onDestroy checks mViewPager for null.
        if (photos == null || photos.size() == 0) {
            finish();
            return;
        }
        saveImgUtil = new SaveImgUtil(this);
        findView();
        initViewPager();
        // The adapter starts empty; refresh copies photos into it, and the index set on the next
        // line needs those pages to exist.
        albumPagerAdapter.refresh(photos);
        mViewPager.setCurrentItem(currentPosition);
    }

    private void initIntent() {
        // Sole use of the key "usrId".
        userId = getIntent().getStringExtra("usrId");
        photos = getIntent().getParcelableArrayListExtra(PHOTOS);
        currentPosition = getIntent().getIntExtra(INDEX, 0);
        myAlbum = getIntent().getBooleanExtra(MY_ALBUM, false);
    }

    public final void findView() {
        mViewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        saveBtn = (ImageView) findViewById(R.id.download_btn);
        goodNum = (TextView) findViewById(R.id.goodNum);
        goodNumIcon = (ImageView) findViewById(R.id.goodNumIcon);

        goodNum.setVisibility(View.VISIBLE);
        goodNumIcon.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // The download button is reused as a menu button: its icon is replaced, and onClick routes
        // it to showControlDialog.
        saveBtn.setImageResource(R.mipmap.icon_more);
    }

    private void initViewPager() {
        albumPagerAdapter = new AlbumPagerAdapter();
        mViewPager.setAdapter(albumPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Runs on every scroll callback, also while dragging; position is the leftmost
                // page in view, so the counter follows that page until the scroll settles.
                final UserHomePageAlbumBean userHomePageAlbumBean = photos.get(position);
                // The + "" turns the int into text; passing the int itself to setText would make
                // it be read as a string resource id.
                goodNum.setText(userHomePageAlbumBean.getLikedNum() + "");
                // Only liked == 1 shows the pressed icon; any other value shows the plain one.
                if (userHomePageAlbumBean.getLiked() == 1) {
                    goodNumIcon.setImageResource(R.mipmap.icon_good_pic_press);
                } else {
                    goodNumIcon.setImageResource(R.mipmap.icon_good_pic);
                }
                // Replaced on each scroll callback and bound to this bean, so a tap toggles the
                // page last reported: liked <= 0 calls good(false) to add a like, anything else
                // calls good(true) to remove it.
                goodNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userHomePageAlbumBean.getLiked() <= 0) {
                            good(false, position);
                        } else {
                            good(true, position);
                        }
                    }
                });

                goodNumIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userHomePageAlbumBean.getLiked() <= 0) {
                            good(false, position);
                        } else {
                            good(true, position);
                        }
                    }
                });

            }


            @Override
            public void onPageSelected(int whichPic) {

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
        if (mViewPager != null) {
            // Pages are PhotoView children added by instantiateItem, so each ImageView child among
            // them has its pending load cancelled.
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                View child = mViewPager.getChildAt(i);
                if (child instanceof ImageView) {
                    ImageLoader.getInstance().cancelDisplayTask((ImageView) child);
                }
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
                 showControlDialog();
                break;
        }
    }

    @Override
    public void finish() {
        // Every exit goes through here, so the result carries the current list with its like
        // changes and deletions; 111 is the result code the caller receives.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(PHOTOS, photos);
        setResult(111, intent);
        super.finish();
    }

    public final void saveCurrentPhoto() {
        // Takes the pager's current item; the two line up because the adapter copy is refreshed
        // from photos after each removal.
        String currentPhoto = photos.get(mViewPager.getCurrentItem()).getPhoto();
        currentPhoto = currentPhoto.replace("-thumb", "");   //换成原图
        saveImgUtil.saveImage(currentPhoto);
    }
    /**
     * Deletion runs only after the user confirms; cancel does nothing.
     */
    public final void beforeDeletePhotoConfirm(){
        new MyConfirmDialog(this,getResources().getString(R.string.prompt),getResources().getString(R.string.alertDelete),getResources().getString(R.string.confirm_ok),getResources().getString(R.string.confirm_cancel), new MyConfirmDialog.ConfirmDialogCallBack() {
            @Override
            public void confirm() {
                deleteCurrentPhoto();
            }
            @Override
            public void cancel() {
            }
        }).show();
    }
    public final void deleteCurrentPhoto() {
        // The bean is captured before the request, so the same object is removed even if the page
        // changes while the call is running.
        final UserHomePageAlbumBean albumBean = photos.get(mViewPager.getCurrentItem());
        AlbumApi.deletePhoto(this, albumBean.getId(), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // Posted to the main thread because both the list and the adapter are also touched
                // by UI code.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        photos.remove(albumBean);
                        // Deleting the last photo closes the page, which returns the now empty
                        // list through finish().
                        if (photos.size() == 0) {
                            finish();
                        } else {
                            // Because getItemPosition returns POSITION_NONE, this rebuilds every
                            // page, so the deleted photo's view goes away.
                            albumPagerAdapter.refresh(photos);
                        }
                    }
                });
            }

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog shown here is dismissed in onFinish.
                showCommonProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }

        });
    }

    /**
     * Opens the report screen with the viewed user's id, the current photo id as text, the
     * reporting user and the type "album"; with no current user it logs out instead.
     */
    public final void jubao() {
        UserEntity userEntity = UserHelper.getCurrentUserEntity(this);
        if (userEntity == null) {
            UserHelper.logOut(this);
            return;
        }
        UserHomePageAlbumBean albumBean = photos.get(mViewPager.getCurrentItem());
        CyriRioConfig.openReportActivity(this, userId, albumBean.getId() + "",
                new com.cyririo.entity.UserEntity(userEntity.getId() + "", userEntity.getName(), userEntity.getAvatar()), "album");
    }


    /**
     * Changes the like state locally first, then sends it: checkgood true means the photo is
     * already liked, so liked becomes 0 and the count drops by one; false sets liked to 1 and adds
     * one. The request carries -1 or 1 to match.
     */
    public final void good(final boolean checkgood, final int position) {

        final UserHomePageAlbumBean userHomePageAlbumBean = photos.get(position);

        if (!checkgood) {

            userHomePageAlbumBean.setLiked(1);
            userHomePageAlbumBean.setLikedNum(userHomePageAlbumBean.getLikedNum() + 1);
            goodNum.setText(userHomePageAlbumBean.getLikedNum() + "");
            goodNumIcon.setImageResource(R.mipmap.icon_good_pic_press);

        } else {
            userHomePageAlbumBean.setLiked(0);
            int num = userHomePageAlbumBean.getLikedNum() - 1;
            // Clamped at 0, so a count of 0 stays 0 instead of becoming -1.
            userHomePageAlbumBean.setLikedNum(num > 0 ? num : 0);
            goodNum.setText(userHomePageAlbumBean.getLikedNum() + "");
            goodNumIcon.setImageResource(R.mipmap.icon_good_pic);
        }

        // The local change above is kept even when no user is found; then the user is logged out
        // and no request is sent.
        UserEntity entity = UserHelper.getCurrentUserEntity(this);
        if (entity == null) {
            UserHelper.logOut(this);
            return;
        }

        // Sends the delta for type "album"; UI work in these callbacks is moved to the main thread
        // with runOnUiThread.
        ReplyHelper.addGood(this, (photos.get(mViewPager.getCurrentItem()).getId() + ""), "album", entity.getId() + "", checkgood ? -1 : 1, new com.cyririo.http.IHttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Dismisses the progress dialog once the request ends, whatever its outcome.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissCommonProgressDialog();
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {
                runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
            }

            @Override
            public Object onPreSuccess(com.cyririo.entity.HttpResult result) {

                return null;
            }

            @Override
            public void onFailure(int httpStatus, final String errorMsg) {
                // Only the error message is shown as a toast; the like state set above stays as it
                // is.
                runOnUiThread(new Runnable() {
                    public void run() {
                        PageUtil.DisplayToast(errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Pager adapter over its own copy of the photo list; each page is a new PhotoView loaded
     * through the shared ImageLoader.
     */
    public class AlbumPagerAdapter extends PagerAdapter {

        public ArrayList<UserHomePageAlbumBean> albumBeen = new ArrayList<>();
        public ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * The same placeholder is shown while loading, for an empty uri and on failure, and images
         * are cached on disk.
         */
        public DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_no_newspic)
                .showImageForEmptyUri(R.mipmap.icon_no_newspic)
                .showImageOnFail(R.mipmap.icon_no_newspic).cacheOnDisk(true)
                .build();

        @Override
        public int getCount() {
            return albumBeen.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            // An out-of-range position, or an exception while building the view, returns null
            // instead of a page.
            if (position >= 0 && position < albumBeen.size()) {
                try {
                    PhotoView photoView = new PhotoView(container.getContext());
                    photoView.setOnPhotoTapListener(new PhotoTapListener());
                    container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    if (albumBeen.get(position).getPhoto().startsWith("http") || albumBeen.get(position).getPhoto().startsWith("file")) {
                        imageLoader.displayImage(albumBeen.get(position).getPhoto().replace("-thumb",""), photoView, options);
                    } else {
                        imageLoader.displayImage("file://" + albumBeen.get(position).getPhoto(), photoView, options);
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
            // object can be null because instantiateItem returns null on failure; a non-null page
            // has its pending load cancelled before removal.
            if (object != null) {
                imageLoader.cancelDisplayTask((ImageView) object);
            }
            container.removeView((View) object);
        }

        /**
         * Clears and then copies, so the adapter never holds the activity's list itself; duplicate
         * entries in the input are kept.
         */
        public void refresh(ArrayList<UserHomePageAlbumBean> photoList) {
            albumBeen.clear();
            albumBeen.addAll(photoList);
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so removed items
         * never keep a stale view.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * A tap on the photo hides the back and menu buttons together, or shows them again if back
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
    /**
     * 展示弹窗
     */
    public final void showControlDialog() {
        // Item 0 is always save; item 1 is delete for one's own album and report otherwise,
        // matching the position check in the click handler below.
        String []strings;
        if (myAlbum) {
            strings = new String[]{getString(R.string.save_photo_to_phone),getString(R.string.delete_photo)};
        }else {
            strings = new String[]{getString(R.string.save_photo_to_phone),getString(R.string.jubao)};
        }
        new AlertDialog.Builder(this).setTitle(R.string.choose).setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                dialog.dismiss();
                if (position == 0) {
                    saveCurrentPhoto();
                } else {
                    if (!myAlbum) {
                        jubao();
                    } else {
                        beforeDeletePhotoConfirm();
                    }
                }
            }
        }).show();
    }
}
