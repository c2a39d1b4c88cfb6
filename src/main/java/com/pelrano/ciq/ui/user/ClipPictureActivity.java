/*
 * Lets the user crop a picture and saves the crop as a JPEG for upload. onCreate takes the source
 * path from the "img_path" extra or falls back to a helper path, and it finishes at once if no
 * file is there. Otherwise it starts a background thread that decodes the image at screen size and
 * hands it to the ClipView on the main thread through the shared handler. The confirm button takes
 * the ClipView's crop, writes it with saveBitmapToLocalFile, and returns RESULT_OK only if the
 * output file exists afterwards.
 */
package com.pelrano.ciq.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.customviews.ClipView;
import com.pelrano.ciq.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipPictureActivity extends BaseActivity {

    private ClipView clipview;
    /**
     * Decoded source image, written on the loader thread and read in the posted Runnable; it stays
     * null if loading failed.
     */
    private Bitmap modelMap;
    /**
     * Created while the activity is constructed, so posted Runnables run on the main thread, where
     * views and toasts may be touched.
     */
    private Handler handler = new Handler();
    private LinearLayout userPhotoLoadingBg;
    private int userPhotoBgSampleWidth;
    private int userPhotoBgSampleHeight;
    private String imgPath;

    /**
     * 原图最大允许的上传宽度
     * */
    private final int uploadPicMaxWidth = 720;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clip_picture);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen size in pixels becomes the target size passed to the image loader, so the decoded
        // bitmap is sized for the display rather than kept at full resolution.
        userPhotoBgSampleWidth = dm.widthPixels;
        userPhotoBgSampleHeight = dm.heightPixels;
        clipview = (ClipView) findViewById(R.id.clipview);

        initViewBtn();
        Intent intent = getIntent();
        if (null != intent) {
            imgPath = intent.getStringExtra("img_path");
        }
        // A missing or empty extra falls back to the helper's unhandled-photo path.
        if (TextUtils.isEmpty(imgPath)) {
            imgPath = AppFileHelper.getUnhandledUserPhotoPath(this);
        }
        File noClipImageFile = new File(imgPath);
        // Checked before the loader starts, so a missing file ends the screen with a toast instead
        // of a failed decode.
        if (!noClipImageFile.exists()) {
            Toast.makeText(getApplicationContext(), "请选择系统相册图片", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Looked up only on this branch, and the thread that later hides it starts only here,
            // so the field is set before the Runnable uses it.
            userPhotoLoadingBg = (LinearLayout) findViewById(R.id.user_photo_loading_bg);
            saveToLocalThread saveToLocalThread = new saveToLocalThread();
            saveToLocalThread.start();
        }
    }

    private class saveToLocalThread extends Thread {
        @Override
        public void run() {
            ImageSize targetSize = new ImageSize(userPhotoBgSampleWidth, userPhotoBgSampleHeight);
            modelMap = ImageLoader.getInstance().loadImageSync("file://" + imgPath, targetSize, ImageLoadingConfig.generateDisplayImageOptionsNoCatchDisc());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null or recycled bitmap means loading failed, so the screen shows a
                    // failure toast and closes instead of showing an empty crop view.
                    if (modelMap != null && !modelMap.isRecycled()) {
                        clipview.setImageBitmap(modelMap);
                        userPhotoLoadingBg.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getApplicationContext(), "图片处理失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }
    }

    public void initViewBtn() {
        ImageView back = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView right1 = (TextView) findViewById(R.id.right_btn_top_bar);
        TextView title = (TextView) findViewById(R.id.title_top_bar);

        right1.setText(R.string.confirm);
        right1.setVisibility(View.VISIBLE);

        title.setText(R.string.clip_pic);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Success is judged by the output file rather than a return value, because
                // saveBitmapToLocalFile deletes the file when opening or closing the stream fails.
                generateUploadUserPhotoToLocal();
                if (!new File(AppFileHelper.getHandledUserPhotoPath(ClipPictureActivity.this)).exists()) {
                    Toast.makeText(getApplicationContext(), "图片处理失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                // The intent carries no data; the crop is only available at the handled-photo
                // path.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 生成上传的用户头像原图到本地（将裁剪后的图保存到另外一个文件）
     * */
    private void generateUploadUserPhotoToLocal() {
        final Bitmap clipBitmap = clipview.getClipBitmap();
        // JPEG quality on Bitmap.compress's 0 to 100 scale.
        final int compressDegree = 80;
        // false keeps the crop alive after saving, and it is recycled just below once the write is
        // done.
        saveBitmapToLocalFile(AppFileHelper.getHandledUserPhotoPath(this), clipBitmap, compressDegree, false);
        if (clipBitmap != null && !clipBitmap.isRecycled()) {
            clipBitmap.recycle();
        }
    }

    /**
     * 保存图片至本地(JPEG),宽度超过上传最大宽度时先缩放
     * 当isSourceBitmapRecycle=true时,保存结束后回收sourceBitmap所占用的内存空间(设置为false时业务方必须要自己回收)
     */
    public void saveBitmapToLocalFile(String path, Bitmap sourceBitmap, int compressDegree, boolean isSourceBitmapRecycle) {
        // Wider images are resized to a 720 by 720 square before writing: a 1080-wide crop is
        // saved at 720x720, while a 600-wide one keeps its own size.
        if (sourceBitmap.getWidth() > uploadPicMaxWidth) {
            sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, uploadPicMaxWidth, uploadPicMaxWidth, true);
        }
        FileOutputStream fos = null;
        File file = new File(path);
        // Removing the earlier output first means a failed write leaves no stale photo for the
        // caller's existence check.
        if (file.exists()) {
            file.delete();
        }
        try {
            fos = new FileOutputStream(file);
            // A recycled bitmap cannot be compressed, so it is skipped, and the file is left
            // created but empty.
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, compressDegree, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            // Flush and close run even after an exception, and an IOException here also deletes
            // the partly written file.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                // Recycling happens only when the caller asks for it; otherwise the caller still
                // owns the bitmap.
                if (isSourceBitmapRecycle && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    sourceBitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }
    }
}
