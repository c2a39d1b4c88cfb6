/*
 * Lets the user replace a cover image by picking from the gallery, taking a photo, or restoring,
 * and hands the outcome back to the calling screen. Clicks go to PictureSelectHelper, and the
 * chosen file comes back either through choosePicSuccess or through onActivityResult, where
 * request 1001 starts a crop and request 1003 reads the UCrop output. Each chosen path goes
 * through uploadImageInfo to ImageUploadHelper. A successful upload ends in onChooseSuccess, which
 * sets the result and closes the activity.
 */
package com.pelrano.ciq.ui.user.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.PictureSelectHelper;
import com.pelrano.ciq.helper.uploadpic.ImageUploadCallBack;
import com.pelrano.ciq.helper.uploadpic.ImageUploadHelper;
import com.pelrano.ciq.sdk.qiniu.ImageInfo;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

public class EditUserCoverActivity extends BaseActivity implements View.OnClickListener, PictureSelectHelper.OnSelectPictureCallback {

    public PictureSelectHelper pictureSelectHelper;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_cover);
        initView();

        // The helper gets this activity as both host and callback, so choosePicSuccess and
        // choosePicCancel below are reached through it.
        pictureSelectHelper = new PictureSelectHelper(this, this);
    }


    private void initView() {
        initTopBar();
        findViewById(R.id.ll_choose_photo).setOnClickListener(this);
        findViewById(R.id.ll_take_photo).setOnClickListener(this);
        findViewById(R.id.ll_restore).setOnClickListener(this);
    }

    private void initTopBar() {
        ImageView backBtn = findViewById(R.id.back_btn_top_bar);
        TextView textView = findViewById(R.id.title_top_bar);

        backBtn.setOnClickListener(this);
        textView.setText(R.string.user_info);
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.ll_choose_photo:
                choosePhoto();
                break;
            case R.id.ll_restore:
                restore();
                break;
            case R.id.ll_take_photo:
                takePhoto();
                break;
            default:
                break;
        }
    }

    /**
     * Sends empty URL and PATH extras without uploading, so the caller gets the same result code
     * 236 and can tell a restore only by the empty values.
     */
    public final void restore() {
        onChooseSuccess("","");

    }

    public final void takePhoto() {
        pictureSelectHelper.startTakeSinglePhoto(true);
    }

    public final void choosePhoto() {
        pictureSelectHelper.startSelectSinglePicture(true);
    }

    /**
     * Restore and every successful upload end here: both extras are set under result code 236
     * rather than RESULT_OK, then the activity finishes.
     */
    public final void onChooseSuccess(String url, String path) {
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        intent.putExtra("PATH", path);
        setResult(236, intent);
        finish();
    }

    @Override
    public void choosePicSuccess(List<LocalMedia> result) {
        // Only the first selected item is used. A cropped item uploads its crop path, otherwise
        // its real path.
        LocalMedia localMedia = result.get(0);
        uploadImageInfo(localMedia.isCut() ? localMedia.getCutPath() : localMedia.getRealPath());


    }

    @Override
    public void choosePicCancel() {
        dismissCommonProgressDialog();
    }

    public final void uploadImageInfo(final String avatarPath) {
        ArrayList<String> paths = new ArrayList<>();
        // uploadPic takes a list, so the single path is wrapped; the upload is tagged "avatar".
        paths.add(avatarPath);


        new ImageUploadHelper(this, new ImageUploadCallBack() {
            @Override
            public void uploadPicSuccess(ArrayList<ImageInfo> resultList) {
                dismissCommonProgressDialog();
                // Only one path was sent, so only the first returned ImageInfo is read for its
                // remote URL and local path.
                String url = resultList.get(0).getOriginUrl();
                String path = resultList.get(0).getLocalPath();
                onChooseSuccess(url, path);
            }

            @Override
            public void uploadPicFailed(final String errorMsg) {
                // The toast is posted through runOnUiThread, so it shows on the main thread
                // whatever thread reports the failure; the activity stays open so the user can try
                // again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(errorMsg);
                    }
                });
                dismissCommonProgressDialog();
            }

            @Override
            public void onUpload(int uploadCount, double percent) {

            }

            @Override
            public void cancel() {
                dismissCommonProgressDialog();

            }

            @Override
            public void onStartUploadPic() {
                // Dismissing before showing closes any dialog left from an earlier step before a
                // new one appears.
                dismissCommonProgressDialog();

                showCommonProgressDialog();
            }

        }).uploadPic("avatar", paths);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 with a result hands the returned URI to the crop step; a cancelled or empty
        // result does nothing.
        if (requestCode == 1001) {
            if (data != null && resultCode == RESULT_OK) {
                Uri sourceUri = data.getData();
                pictureSelectHelper.startPictureCorp(sourceUri);
            }
        } else if (requestCode == 1003 && data != null && resultCode == RESULT_OK) {
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                String selectedCorpFilePath = resultUri.getPath();
                // A null URI or empty path is skipped silently, so no upload starts and the
                // activity stays open.
                if (!TextUtils.isEmpty(selectedCorpFilePath)) {
                    uploadImageInfo(selectedCorpFilePath);
                }
            }
        }
    }


}
