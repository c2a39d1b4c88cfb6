/*
 * Shows the single image from the IMG_URL extra in a zoomable PhotoView, with a back button and a
 * save button; an empty or missing url closes the page at once.
 */
package com.pelrano.ciq.ui.display;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.photoview.PhotoView;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.SaveImgUtil;
import com.pelrano.ciq.utils.StatusBarUtil;

/**
 * 大图显示页面
 * intent
 * {@code int} {@link #DEFAULT_IMG_ID}
 * {@code String} {@link #IMG_URL}
 */
public class SingleImgDisplayActivity extends BaseActivity {

    public static final String DEFAULT_IMG_ID = "DEFAULT_IMG_ID";//默认图片
    public static final String IMG_URL = "IMG_URL";

    public PhotoView photoView;
    public SaveImgUtil saveImgUtil;
    public int defaultImgId;
    public String imgUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image_display);
        StatusBarUtil.transparencyBar(this);
        saveImgUtil = new SaveImgUtil(this);
        // Falls back to icon_no_newspic when the extra is absent, and is handed to
        // ImageLoaderHelper together with the url.
        defaultImgId = getIntent().getIntExtra(DEFAULT_IMG_ID, R.mipmap.icon_no_newspic);
        imgUrl = getIntent().getStringExtra(IMG_URL);
        // Checked before any view is wired, so the code below can rely on a non-empty imgUrl.
        if (TextUtils.isEmpty(imgUrl)) {
            finish();
            return;
        }
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.download_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImgUtil.saveImage(imgUrl);
            }
        });

        photoView = (PhotoView) findViewById(R.id.photoView);
        if (imgUrl.startsWith("http")) {
            ImageLoaderHelper.displayImage(imgUrl, photoView, defaultImgId);
        } else {
            ImageLoaderHelper.displayImage("file://" + imgUrl, photoView, defaultImgId);
        }
    }

}
