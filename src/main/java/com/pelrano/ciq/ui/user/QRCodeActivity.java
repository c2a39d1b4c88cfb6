/*
 * Shows the current user's avatar, name and gender icon, then builds a QR code image for that user
 * and displays it once it has been written to disk. onCreate sets up the image loader and its two
 * display option sets before initQrCodeView uses them. initQrCodeView generates the image in a
 * Runnable passed to loading, and reports the outcome as one of two message codes. handleMessage
 * dispatches on those codes, either showing a failure toast or loading the saved file into the QR
 * view through showQrCode.
 */
package com.pelrano.ciq.ui.user;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.common.WebApi;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.QRCodeUtil;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

/**
 * 二维码界面
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes sent from the generation Runnable and matched in handleMessage; they must stay
     * distinct so the two outcomes cannot be confused.
     */
    private final int MSG_CREATE_QR_CODE_SUCCESS = 98;
    private final int MSG_CREATE_QR_CODE_FAILED = 97;

    private CircleImageView avatarView;
    private TextView userNameView;
    private ImageView sexView;
    private ImageView qrCodeImgView;

    /**
     * Path of the generated QR image, set in initQrCodeView and read later by showQrCode.
     */
    private String filePath;

    private ImageLoader imgLoader;
    private DisplayImageOptions avatarImgOptions;
    private DisplayImageOptions qrCodeImgOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        imgLoader = ImageLoader.getInstance();
        // The avatar options carry a default avatar image, while the QR options below have none.
        avatarImgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar);
        qrCodeImgOptions = ImageLoadingConfig.generateDisplayImageOptions();
        initTopBar();
        initQrCodeView();
    }

    /**
     * 初始化二维码
     */
    private void initQrCodeView() {
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        userNameView = (TextView) findViewById(R.id.user_name);
        sexView = (ImageView) findViewById(R.id.sex_img);
        qrCodeImgView = (ImageView) findViewById(R.id.qr_code_img_view);
        final UserEntity userEntity = UserHelper.getCurrentUserEntity(this);
        imgLoader.displayImage(userEntity.getAvatar(), avatarView, avatarImgOptions);
        userNameView.setText(userEntity.getName());
        // Only a gender value of 2 selects the female icon; every other value, including unset
        // ones, shows the male icon.
        sexView.setImageResource(userEntity.getGender() == 2 ? R.mipmap.qr_code_female : R.mipmap.qr_code_male);

        // The file name is fixed and the folder is keyed by user id, so each user has one QR image
        // that is overwritten on every visit.
        filePath = AppFileHelper.get2dBarcodePicPath(this, userEntity.getId() + "") + File.separator + "QRCode.jpg";
        File file = new File(filePath);
        // Deleting the old file first means a failed generation leaves no earlier image at this
        // path.
        if (file.exists()) {
            file.delete();
        }
        loading(new Runnable() {
            @Override
            public void run() {
                long uid = userEntity.getId();
                String name = userEntity.getName();
                String avatar = userEntity.getAvatar();
                // The code content is the download page URL followed by a query that carries the
                // id, name and avatar. Name and avatar are URI-encoded, so a name like "Li Ming"
                // becomes "Li%20Ming".
                String content = WebApi.WebUrl.getDownloadPageUrl() + "?ciq://user::id=" + uid + "&name=" + Uri.encode(name) + "&avatar=" + Uri.encode(avatar);
                int imgSize = getResources().getDimensionPixelOffset(R.dimen.qr_code_img_size);
                // The centre logo is decoded at half the QR size, for example 200x200 for a 400 px
                // code.
                ImageSize imageSize = new ImageSize(imgSize / 2, imgSize / 2);
                Bitmap logoBm = imgLoader.loadImageSync("drawable://" + R.mipmap.ciq_ui_qr_icon, imageSize, qrCodeImgOptions);
                boolean ifSuccess = QRCodeUtil.createQRImage(content, imgSize, imgSize, logoBm, filePath);
                if (ifSuccess) {
                    sendMessage(MSG_CREATE_QR_CODE_SUCCESS);
                } else {
                    sendMessage(MSG_CREATE_QR_CODE_FAILED);
                }
            }
        });
    }

    /**
     * 显示二维码
     */
    private void showQrCode() {
        imgLoader.displayImage("file://" + filePath, qrCodeImgView, qrCodeImgOptions);
    }

    /**
     * 初始化标题栏
     */
    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleTextView = (TextView) findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        titleTextView.setText(R.string.my_2d_barcode);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_CREATE_QR_CODE_FAILED:
                PageUtil.DisplayToast(R.string.get_qr_code_failed);
                break;
            case MSG_CREATE_QR_CODE_SUCCESS:
                showQrCode();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                this.finish();
                break;

            default:
                break;
        }
    }
}
