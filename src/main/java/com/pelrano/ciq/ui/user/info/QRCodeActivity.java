/*
 * Shows the signed-in user's avatar, name, gender icon and a QR code built from their id and name.
 * onCreate prepares the image loader options and the top bar, then initQrCodeView fills the
 * header, removes any earlier QRCode.jpg and runs QR generation through loading. The generator
 * writes the image to filePath, and the outcome is sent as one of two message codes. handleMessage
 * then either shows a toast or calls showQrCode, which loads the saved file into qrCodeImgView.
 * filePath is the state shared between the generation step and showQrCode.
 */
package com.pelrano.ciq.ui.user.info;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.QRCodeUtil;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

/*
 * 展示 二维码
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener{

	public CircleImageView avatarView;
	public TextView userNameView;
	public ImageView sexView;
	public ImageView qrCodeImgView;
	

	/**
	 * Full path of the generated image: a per-user directory from AppFileHelper plus "QRCode.jpg".
	 * It is set in initQrCodeView before generation starts and read later by showQrCode.
	 */
	public String filePath;
	/**
	 * Codes sent by the generation task and matched in handleMessage; the two values must stay
	 * distinct.
	 */
	public final int MSG_CREATE_QR_CODE_SUCCESS = 98;
	public final int MSG_CREATE_QR_CODE_FAILED = 97;
	public ImageLoader imgLoader;
	public DisplayImageOptions avatarImgOptions ;
	public DisplayImageOptions qrCodeImgOptions ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		imgLoader = ImageLoader.getInstance();
		avatarImgOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar);
		qrCodeImgOptions = ImageLoaderHelper.generateDisplayImageOptions();
		initTopBar();
		initQrCodeView();
	}

	/**
	 * 初始化二维码页面
	 */
	public final void initQrCodeView(){
		avatarView = (CircleImageView)findViewById(R.id.avatar);
		userNameView = (TextView)findViewById(R.id.user_name);
		sexView = (ImageView)findViewById(R.id.sex_img);
		qrCodeImgView = (ImageView)findViewById(R.id.qr_code_img_view);
		qrCodeImgView.setBackgroundColor(SkinHelper.getSkinColor(this));
		final UserEntity userEntity = UserHelper.getCurrentUserEntity(this);
		// Without a current user there is nothing to encode, so the user is logged out and the
		// rest of the setup is skipped.
		if(userEntity == null){
			UserHelper.logOut(this);
			return;
		}
		imgLoader.displayImage(userEntity.getAvatar(), avatarView,avatarImgOptions);
		
		userNameView.setText(userEntity.getName());
		// Gender 1 shows the male icon and 2 the female icon; any other value hides the icon.
		if(userEntity.getGender()==1){
			sexView.setImageResource(R.mipmap.ic_user_info_man);
		}
		else if(userEntity.getGender()==2){
			sexView.setImageResource(R.mipmap.ic_user_info_women);
		}
		else{
			sexView.setVisibility(View.GONE);
		}
		
		filePath = AppFileHelper.get2dBarcodePicPath(userEntity.getId()+"");
		filePath = filePath + File.separator+"QRCode.jpg";
		// The old file is deleted first, so showQrCode can only find an image written by this
		// run's generation.
		File file = new File(filePath);
		if(file.exists())
			file.delete();
		loading(new Runnable() {
			
			@Override
			public void run() {
				long userId = userEntity.getId();
				String userName = userEntity.getName();
				userEntity.getAvatar();
				// 二维码显示的内容。
				String QR_code = MBApiInterface.WebUrl.getDownloadPageUrl()+"?ciq://user::id="+userId+"&name="+Uri.encode(userName);
				// The QR image is square, with both sides taken from the qr_code_img_size
				// dimension in pixels.
				int size = getResources().getDimensionPixelOffset(R.dimen.qr_code_img_size);
		        ImageSize avatarImgSize = new ImageSize(size/2, size/2);
				if (QRCodeUtil.createQRImage(QR_code, size, size, null, filePath)) {
					sendMessage(MSG_CREATE_QR_CODE_SUCCESS);
				}
				else {
					sendMessage(MSG_CREATE_QR_CODE_FAILED);
				}
			}
		}) ;
	}
	
	
	/**
	 * 显示二维码
	 */
	public final void showQrCode(){
		imgLoader.displayImage("file://"+filePath,qrCodeImgView,qrCodeImgOptions);
	}
	/**
	 * 初始化标题
	 */
	private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleTxt = (TextView) findViewById(R.id.title_top_bar);

        backBtn.setOnClickListener(this);

        titleTxt.setText(R.string.my_2d_barcode);
    }
	
	@Override
	public void handleMessage(Message msg) {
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
		int viewId = v.getId();

        switch (viewId) {
            case R.id.back_btn_top_bar:
                finish();
                break;
        }
	}
}
