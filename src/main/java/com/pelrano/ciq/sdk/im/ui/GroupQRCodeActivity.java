/*
 * Builds and shows a QR code for a group. The group name, id and icon come from intent extras, and
 * the avatar and name are displayed right away. Any earlier QR image file is deleted. Inside a
 * loading runnable, a URL that encodes the group is turned into an image with a logo overlaid and
 * written to a file. The outcome is reported as a message, and handleMessage either displays that
 * file or shows a failure toast.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.QRCodeUtil;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

public class GroupQRCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These two message codes link the generation runnable to handleMessage, so they must stay
     * distinct from each other.
     */
    private final int MSG_CREATE_QR_CODE_SUCCESS = 98;

    private final int MSG_CREATE_QR_CODE_FAILED = 97;

    
    /**
     * Taken from the "name", "id" and "icon" extras; id and name form both the storage folder key
     * and the QR content.
     */
    private String name,id,icon;
    
    /**
     * Points to the JPEG that QRCodeUtil writes and that showQrCode later reads.
     */
    private String  filePath;
    private ImageLoader imgLoader;
    
    private DisplayImageOptions avatarImgOptions;
    private DisplayImageOptions qrCodeImgOptions;
    
    private CircleImageView avatarView;
    private TextView userNameView;
    private ImageView sexView;
    private ImageView qrCodeImgView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");
        icon = intent.getStringExtra("icon");
        imgLoader = ImageLoader.getInstance();
        avatarImgOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar);
        qrCodeImgOptions = ImageLoaderHelper.generateDisplayImageOptions();
        initTopBar();
        initQrCodeView();
    }

    private void initQrCodeView() {
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        userNameView = (TextView) findViewById(R.id.user_name);
        sexView = (ImageView) findViewById(R.id.sex_img);
        qrCodeImgView = (ImageView) findViewById(R.id.qr_code_img_view);

        qrCodeImgView.setBackgroundColor(SkinHelper.getSkinColor(this));

        imgLoader.displayImage(icon, avatarView, avatarImgOptions);
        userNameView.setText(name);
        
        sexView.setVisibility(View.GONE);
        // For example, id "42" and name "Team" give the folder from
        // get2dBarcodePicPath("42_Team"), followed by the separator and "GROUPQRCode.jpg".
        filePath = AppFileHelper.get2dBarcodePicPath(id+"_"+name)+File.separator+"GROUPQRCode.jpg";
        File file = new File(filePath);
        
        // Removes any earlier image at this path, so the file displayed later is the one written
        // in this run.
        if(file.exists()){
            file.delete();
        }

        // The runnable does not touch any view; it reports only through sendMessage, and
        // handleMessage acts on the result.
        loading(new Runnable() {
            @Override
            public void run() {
                // Only the name is passed through Uri.encode, so a name like "A B" becomes
                // "A%20B", while the id is inserted as is.
                String webLoginUrl = MBApiInterface.WebUrl.getDownloadPageUrl()+"?"+"ciq://group::id="+id+"&name="+Uri.encode(name);
                int imgSize = getResources().getDimensionPixelOffset(R.dimen.qr_code_img_size);
                // The logo is loaded at half the QR side, so for example a 400px code gets a
                // 200x200 logo.
                ImageSize targetSize = new ImageSize(imgSize / 2, imgSize / 2);
                Bitmap bitLogo = imgLoader.loadImageSync("drawable://" + R.mipmap.ciq_ui_qr_icon,
                        targetSize, qrCodeImgOptions);
                boolean ret = QRCodeUtil.createQRImage(webLoginUrl, imgSize, imgSize,
                        bitLogo, filePath);
                // The success message is sent only when createQRImage returns true; otherwise the
                // failure message is sent.
                if (ret) {
                    sendMessage(MSG_CREATE_QR_CODE_SUCCESS);
                } else {
                    sendMessage(MSG_CREATE_QR_CODE_FAILED);
                }
            }
        });
    }

    private void showQrCode() {
        imgLoader.displayImage("file://" + filePath, qrCodeImgView, qrCodeImgOptions);
    }

    private void initTopBar() {
        ImageView imgLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleView = (TextView) findViewById(R.id.title_top_bar);
        imgLeft.setOnClickListener(this);
        titleView.setText(R.string.group_code);
    }

    @Override
    public void handleMessage(Message msg) {
        // The base handling runs first, and any other what codes are ignored here.
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_CREATE_QR_CODE_SUCCESS:
                showQrCode();
                break;
            case MSG_CREATE_QR_CODE_FAILED:
                PageUtil.DisplayToast(R.string.get_qr_code_failed);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
        }
    }
}
