/*
 * Shows the signed-in user's avatar, name and gender icon together with a QR code that is rebuilt
 * each time the screen opens. Any old image at the user's fixed QR file path is deleted first.
 * Then a task passed to loading builds the code content, loads a centre logo and writes the image
 * to filePath. The task reports the outcome through sendMessage to handleMessage, which either
 * displays that file or shows a failure toast. filePath is the state shared between the generation
 * step and the display step.
 */
package com.mb.ciq.ui.user;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.AppFileHelper;
import com.mb.ciq.common.ImageLoadingConfig;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.customviews.CircleImageView;
import com.mb.ciq.db.entities.user.UserEntity;
import com.mb.ciq.helper.QRCodeUtil;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.PageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

/**
 * 显示自己的二维码
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These codes are sent by the generation task and dispatched in handleMessage.
	 */
	private final int MSG_CREATE_QR_CODE_SUCCESS = 98; // 二维码生成成功
	private final int MSG_CREATE_QR_CODE_FAILED = 97; // 二维码生成失败
	private ImageLoader imgLoader;
	private DisplayImageOptions avatarImgOptions; // 头像显示选项
	private DisplayImageOptions qrCodeImgOptions; // 二维码显示选项
	private CircleImageView avatarView;
	private TextView userNameView;
	private ImageView sexView;
	private ImageView qrCodeImgView;
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		imgLoader = ImageLoader.getInstance();
		avatarImgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar);
		qrCodeImgOptions = ImageLoadingConfig.generateDisplayImageOptions();
		initTopBar();
		initQrCodeView();
	}

	/**
	 * 初始化自己的二维码显示布局
	 */
	private void initQrCodeView() {
		avatarView = (CircleImageView) findViewById(R.id.avatar);
		userNameView = (TextView) findViewById(R.id.user_name);
		sexView = (ImageView) findViewById(R.id.sex_img);
		qrCodeImgView = (ImageView) findViewById(R.id.qr_code_img_view);
		// Declared final so the Runnable below can read the same entity for the QR content.
		final UserEntity userEntity = UserHelper.getCurrentUserEntity(this);
		imgLoader.displayImage(userEntity.getAvatar(), avatarView, avatarImgOptions);
		userNameView.setText(userEntity.getName());
		// 性别2为女
		sexView.setImageResource(userEntity.getGender().intValue() == 2 ? R.mipmap.qr_code_female
				: R.mipmap.qr_code_male);
		// The directory is chosen by user id and the file name is fixed. For example, id 42 always
		// maps to the same QRCode.jpg in the directory for "42".
		filePath = AppFileHelper.get2dBarcodePicPath(this, userEntity.getId() + "") + File.separator + "QRCode.jpg";
		File file = new File(filePath);
		// Removing the file means only a freshly written image can be shown, so a change of name
		// shows up in the code.
		if (file.exists()) { // 删除已有的二维码图片重新生成
			file.delete();
		}
		loading(new Runnable() { // 生成二维码

					@Override
					public void run() {
						long uid = userEntity.getId();
						String name = userEntity.getName();
						String content = WebApi.WebUrl.getDownloadPageUrl() + "?ciq://user::id=" + uid + "&name=" + Uri.encode(name);
						int imgSize = getResources().getDimensionPixelOffset(R.dimen.qr_code_img_size);
						// The logo is scaled to half the QR side, so a 400px code gets a 200x200
						// logo.
						ImageSize imageSize = new ImageSize(imgSize / 2, imgSize / 2);
						// 获取二维码中间处的图片
						Bitmap logoBm = imgLoader.loadImageSync("drawable://" + R.mipmap.ciq_ui_qr_icon, imageSize,
								qrCodeImgOptions);
						// Writes a square image of imgSize pixels to filePath and reports through
						// the boolean whether it worked.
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
		// On failure qrCodeImgView is left empty.
		case MSG_CREATE_QR_CODE_FAILED: // 生成二维码失败不显示二维码图片
			PageUtil.DisplayToast(R.string.get_qr_code_failed);
			break;
		case MSG_CREATE_QR_CODE_SUCCESS: // 生成二维码成功
			showQrCode();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_top_bar: // 返回按钮
			finish();
			break;

		default:
			break;
		}
	}

}
