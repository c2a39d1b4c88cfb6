/*
 * Shows the signed-in user's profile and lets each field be changed, either in place through
 * dialogs or by opening a separate editing screen. refreshView rereads the current UserEntity and
 * fills every view from it, and each edit path ends by calling it again. In-place edits (avatar,
 * gender, birthday) call ProfileApi and post refreshView to IHttpRequestCallback.mainHandler once
 * the request succeeds. Screens opened for a result trigger refreshView, or a server reload, from
 * onActivityResult. The avatar goes through a bottom sheet, PictureSelectHelper, an optional crop,
 * ImageUploadHelper and then setAvatarUrl, which stores the uploaded URL on the server and in the
 * local user record.
 */
package com.pelrano.ciq.ui.user.info;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.CityEntity;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.dialog.MyDatePickerDialog;
import com.pelrano.ciq.helper.CountryAreaHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.LanguageHelper;
import com.pelrano.ciq.helper.PictureSelectHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.helper.uploadpic.ImageUploadCallBack;
import com.pelrano.ciq.helper.uploadpic.ImageUploadHelper;
import com.pelrano.ciq.sdk.qiniu.ImageInfo;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.ui.settting.AccountManageActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.CityApi;
import com.pelrano.ciq.webapi.ProfileApi;
import com.pelrano.ciq.webapi.parser.ProfileApiParser;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener,
        PictureSelectHelper.OnSelectPictureCallback{
    /**
     * Request code shared by the hometown, signature, ID-number and email screens;
     * onActivityResult refreshes only when one of them returns RESULT_CODE_FOR_EDIT_SUCCESS (198).
     */
    public final int REQUEST_CODE_FOR_EDIT_USER_INFO = 99;
    /**
     * Result code the editing screens must return for this activity to redraw the profile.
     */
    public static final int RESULT_CODE_FOR_EDIT_SUCCESS = 198;
    /**
     * For the account-management screen; onActivityResult refreshes only when that screen returns
     * result code 11.
     */
    public final int REQUEST_CODE_FOR_BIND_PHONE = 98;
    /**
     * For the secret-question web page; onActivityResult reloads the profile from the server
     * whatever result code comes back.
     */
    public static final int REQUEST_CODE_FOR_BIND_SECRET_QUESTION = 97;

    public Context context;

    /**
     * Reassigned on every refreshView call and read by the signature, ID and email click handlers.
     * When no current user is found it stays null, because refreshView logs out before the views
     * are filled.
     */
    public UserEntity userEntity;

    public TextView userNameView;

    public TextView userJobNumView;

    public TextView genderView;

    public TextView birthdayView;

    /**
     * Hometown row, visible only while the current language code is "zh".
     */
    public LinearLayout homeTownBar;
    public TextView homeTownView;

    public TextView signatureView;

    public TextView bindPhoneView;

    public TextView secretQuestionView;

    public TextView emailView;

    public TextView identityNumView;

    public CircleImageView avatarView;
    public ImageLoader imageLoader;
    /**
     * Built with the default avatar drawable as the placeholder for the avatar image.
     */
    public DisplayImageOptions imageOptions;

    /**
     * Progress-dialog text reused by the gender and birthday updates, read once in onCreate.
     */
    public String uploadingTips;

    /**
     * Receives this activity both as host and as callback, so picked images come back through
     * choosePicSuccess and choosePicCancel.
     */
    public PictureSelectHelper pictureSelectHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        context = this;
        pictureSelectHelper = new PictureSelectHelper(this, this);

        imageLoader = ImageLoader.getInstance();
        imageOptions = ImageLoaderHelper.generateDisplayImageOptions(
                R.mipmap.icon_default_avatar);
        uploadingTips = getString(R.string.uploading);
        initTopBar();
        initMainView();
        // Must run after initMainView, because refreshView returns at once while userNameView is
        // still null.
        refreshView();
    }

    private void initTopBar(){
        ImageView backBtn = findViewById(R.id.back_btn_top_bar);
        TextView titleText = findViewById(R.id.title_top_bar);
        // The back arrow goes to this activity's onClick, which finishes the screen.
        backBtn.setOnClickListener(this);
        titleText.setText(R.string.user_info);
    }

    private void initMainView(){
        avatarView = findViewById(R.id.avatar);
        userNameView = findViewById(R.id.user_name);
        userJobNumView = findViewById(R.id.user_job_number);
        genderView = findViewById(R.id.txt_gender);
        birthdayView = findViewById(R.id.txt_birthday);
        homeTownBar = findViewById(R.id.ll_hometown);
        homeTownView = findViewById(R.id.txt_hometown);
        signatureView = findViewById(R.id.txt_signature);
        bindPhoneView = findViewById(R.id.txt_bind_phone);
        secretQuestionView = findViewById(R.id.txt_secret_question);
        identityNumView = findViewById(R.id.txt_identity_num);
        emailView = findViewById(R.id.txt_email);
        LinearLayout llIdentity = findViewById(R.id.ll_identity);
        // The identity row is made visible only for Chinese; in every other case it keeps the
        // visibility set in the layout.
        if (CountryAreaHelper.isCurrentChineseLang(this)){
            llIdentity.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies every displayed field from a freshly read UserEntity, so any path that has saved a
     * change locally only needs to call this to show it.
     */
    public final void refreshView(){
        // Views are bound in initMainView; before that there is nothing to fill.
        if (userNameView == null){
            return;
        }
        userEntity = UserHelper.getCurrentUserEntity(this);
        // Without a current user the session is ended and the views keep their earlier contents.
        if (userEntity == null){
            UserHelper.logOut(this);
            return;
        }
        // An empty avatar URL leaves whatever is shown already, the placeholder or an earlier
        // image.
        if (!TextUtils.isEmpty(userEntity.getAvatar())){
            imageLoader.displayImage(userEntity.getAvatar(), avatarView, imageOptions);
        }

        userNameView.setText(userEntity.getName());
        userJobNumView.setText(userEntity.getEmployeeId());
        genderView.setText(Utils.getGenderString(this, userEntity.getGender()));
        if (!TextUtils.isEmpty(userEntity.getBirthday())){
            birthdayView.setText(userEntity.getBirthday());
        }else {
            birthdayView.setText(R.string.please_select);
        }
        // The hometown is resolved from the user's city id through CityApi. A city with parent
        // name P and name C is shown as "P - C", a city without a parent as just its name, and an
        // unknown id clears the text.
        String currentLangCode = LanguageHelper.getCurrentLanguageCode();
        if (currentLangCode.equals("zh")){
            homeTownBar.setVisibility(View.VISIBLE);
            CityEntity cityEntity = CityApi.getCity(this, userEntity.getCityId());
            if (cityEntity != null){
                String homeTown = "";
                if (cityEntity.parent != null){
                    homeTown = cityEntity.parent.name + " - ";
                }
                homeTown += cityEntity.name;
                homeTownView.setText(homeTown);
            }else {
                homeTownView.setText("");
            }
        }else {
            homeTownBar.setVisibility(View.GONE);
        }
        // A null signature leaves the previous text; an empty string is still set.
        if (userEntity.getSignature() != null){
            signatureView.setText(userEntity.getSignature());
        }

        if (!TextUtils.isEmpty(userEntity.getPhone())){
            bindPhoneView.setText(userEntity.getPhone());
        }else {
            bindPhoneView.setText(R.string.user_info_bind_status_not_set);
        }

        // Only the value 1 counts as set; every other value is shown as not set.
        if (userEntity.getSecretQuestion() == 1){
            secretQuestionView.setText(R.string.user_info_bind_status_set);
        }else {
            secretQuestionView.setText(R.string.user_info_bind_status_not_set);
        }

        if (!TextUtils.isEmpty(userEntity.getIdNumber())){
            // The ID number is shown only in the masked form from Utils.getHideIdentityNum, never
            // in full.
            String hideId = Utils.getHideIdentityNum(userEntity.getIdNumber());
            identityNumView.setText(hideId);
        }else {
            identityNumView.setText(R.string.user_info_bind_status_not_set);
        }

        if (!TextUtils.isEmpty(userEntity.getEmail())){
            emailView.setText(userEntity.getEmail());
        }else {
            emailView.setText(R.string.user_info_bind_status_not_set);
        }
    }

    /**
     * 拍照、相册选择照片的底部弹窗
     */
    public final void showPicSelectView(){
        // Each of the two source buttons dismisses the sheet before handing off to
        // pictureSelectHelper, whose result comes back through choosePicSuccess.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_select_pic, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
        TextView cameraBtn = (TextView) view.findViewById(R.id.camera_btn);
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                pictureSelectHelper.startTakeSinglePhoto(true);
            }
        });
        TextView albumsBtn = (TextView) view.findViewById(R.id.albums_btn);
        albumsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                pictureSelectHelper.startSelectSinglePicture(true);
            }
        });

        // The view with id confirm_btn works as the cancel button here and only closes the sheet.
        TextView cancelBtn = (TextView) view.findViewById(R.id.confirm_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Takes only the first returned item. Its crop output path is used when isCut() is true,
     * otherwise its real path, and the chosen path is uploaded.
     */
    @Override
    public void choosePicSuccess(List<LocalMedia> result) {
        // An empty selection does nothing.
        if (result.isEmpty()){
            return;
        }
        String picPath;
        LocalMedia media = result.get(0);
        if (media.isCut()){
            picPath = media.getCutPath();
        }else {
            picPath = media.getRealPath();
        }
        uploadImageInfo(picPath);
    }

    @Override
    public void choosePicCancel() {
        // Clears any progress dialog still open when the picker is cancelled.
        dismissCommonProgressDialog();
    }

    /**
     * Uploads one local image under the "avatar" category. The first resulting origin URL is then
     * passed to setAvatarUrl, so the server profile is updated only after the file upload
     * succeeds.
     */
    private void uploadImageInfo(String imagePath){
        ArrayList<String> imagePathList = new ArrayList<>();
        imagePathList.add(imagePath);
        ImageUploadHelper imageUploadHelper = new ImageUploadHelper(this, new ImageUploadCallBack() {
            @Override
            public void uploadPicSuccess(ArrayList<ImageInfo> result) {
                dismissCommonProgressDialog();
                // Reads index 0 on the assumption that a successful upload of one path returns at
                // least one ImageInfo.
                final String originUrl = result.get(0).getOriginUrl();
                setAvatarUrl(originUrl);
            }

            @Override
            public void uploadPicFailed(String error) {
                // The failure toast goes through runOnUiThread, while the dialog is dismissed
                // directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(R.string.upload_failed);
                    }
                });
                dismissCommonProgressDialog();
            }

            // Progress is not shown; the dialog stays as an indeterminate, cancellable "uploading"
            // message.
            @Override
            public void onUpload(int index, double percent) {

            }

            @Override
            public void cancel() {
                dismissCommonProgressDialog();
            }

            @Override
            public void onStartUploadPic() {
                // Any earlier dialog is dismissed first, so only a single cancellable uploading
                // dialog is showing.
                dismissCommonProgressDialog();
                showCommonProgressDialog(getString(R.string.uploading), true);
            }
        });
        imageUploadHelper.uploadPic("avatar", imagePathList);
    }

    public void editAvatarClick(View view){
        showPicSelectView();
        EventsStatisticsHelper.editPersonalProfile(this,"Avatar");
    }

    /**
     * Shows a progress dialog, sends the new avatar URL through ProfileApi.updateAvatar and
     * dismisses the dialog in onFinish. On success it stores the URL in the local user record and
     * then redraws.
     */
    public final void setAvatarUrl(final String avatarUrl){
        showCommonProgressDialog();
        ProfileApi.updateAvatar(this, avatarUrl, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }

            @Override
            public void onSuccess(Object response) {
                // The local save and the redraw both run on the main handler, so refreshView reads
                // the entity only after addData has stored the new avatar.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UserEntity entity = UserHelper.getCurrentUserEntity(EditUserInfoActivity.this,
                                false);
                        if (entity != null){
                            entity.setAvatar(avatarUrl);
                            new UserEntityDaoHelper(EditUserInfoActivity.this)
                                    .addData(entity);
                        }
                        refreshView();
                        PageUtil.DisplayToast(R.string.upload_success);
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });

    }

    /**
     * Opens the QR code screen and expects no result back.
     */
    public void go2dBarcodeClick(View view){
        Intent intent = new Intent();
        intent.setClass(this, QRCodeActivity.class);
        startActivity(intent);
    }

    public void editGenderClick(View view){
        EventsStatisticsHelper.editPersonalProfile(this,"Gender");
        final String[] items = {getResources().getString(R.string.male),
                getResources().getString(R.string.female),
                getResources().getString(R.string.gender_other)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_gender)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Maps the list position to the stored gender code: Male (0) sends 1,
                        // Female (1) sends 2, Other (2) sends 0. This mapping must stay in step
                        // with the item order in items.
                        switch (which) {
                            case 0: {
                                updateGenderInfo(1);
                                break;
                            }
                            case 1: {
                                updateGenderInfo(2);
                                break;
                            }
                            case 2: {
                                updateGenderInfo(0);
                            }
                            break;
                            default:
                        }
                    }
                }).show();
    }

    /**
     * Sends genderCode through ProfileApi, and a cancellable progress dialog stays up until
     * onFinish. The local copy is written in onPreSuccess via updateLocalGender, and onSuccess
     * posts refreshView to the main handler so the views reread it.
     */
    public final void updateGenderInfo(final int genderCode){
        ProfileApi.updateGender(this, genderCode, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog(uploadingTips, true);
            }

            @Override
            public void onSuccess(Object response) {
                // Called directly from onSuccess; only the refresh is posted to the main handler.
                PageUtil.DisplayToast(R.string.change_gender_success);
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshView();
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                ProfileApi.updateLocalGender(EditUserInfoActivity.this, genderCode);
                return null;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    public void editBirthdayClick(View view){
        showSelectBirthdayDialog();
        EventsStatisticsHelper.editPersonalProfile(this,"Birthday");
    }

    /**
     * Opens the hometown editor under the shared request code, so the screen refreshes only when
     * it returns 198.
     */
    public void editHometownClick(View view){
        EventsStatisticsHelper.editPersonalProfile(this,"Hometown");
        Intent intent = new Intent(this, EditHomeTownActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_EDIT_USER_INFO);
    }

    public void editSignatureClick(View view){
        EventsStatisticsHelper.editPersonalProfile(this,"Signature");
        Intent intent = new Intent(this, EditSignatureActivity.class);
        // The current signature is passed as the "SIGNATURE" extra; this reads userEntity and
        // relies on refreshView having loaded a user.
        intent.putExtra("SIGNATURE", userEntity.getSignature());
        startActivityForResult(intent, REQUEST_CODE_FOR_EDIT_USER_INFO);
    }

    /**
     * Opens account management for binding a phone, the only edit here that logs no statistics
     * event; it refreshes on result code 11.
     */
    public void bindPhoneClick(View view){
        Intent intent = new Intent(this, AccountManageActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_BIND_PHONE);
    }

    public void bindSecretQuestionClick(View view){
        EventsStatisticsHelper.editPersonalProfile(this,"Password Question");
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("TITLE", getString(R.string.secret_question));
        // Opens the secret-question web page with a title and a URL; its result always triggers
        // reloadUserInfo.
        intent.putExtra("URL", MBApiInterface.WebUrl.getSecreateQuestionUrl());
        startActivityForResult(intent, REQUEST_CODE_FOR_BIND_SECRET_QUESTION);
    }

    public void editIdentityNumClick(View view){
        EventsStatisticsHelper.editPersonalProfile(this,"ID");
        Intent intent = new Intent(this, EditIdentityNumActivity.class);
        if (!TextUtils.isEmpty(userEntity.getIdNumber())){
            // Only the masked ID is passed under "ID", and the extra is left out when no number is
            // stored.
            intent.putExtra("ID", Utils.getHideIdentityNum(userEntity.getIdNumber()));
        }
        startActivityForResult(intent, REQUEST_CODE_FOR_EDIT_USER_INFO);
    }

    public void bindEmailClick(View view){
        EventsStatisticsHelper.editPersonalProfile(this,"Email");
        Intent intent = new Intent(this, EditEmailActivity.class);
        // The email extra is added only when an address exists.
        if (!TextUtils.isEmpty(userEntity.getEmail())){
            intent.putExtra("Email", userEntity.getEmail());
        }
        startActivityForResult(intent, REQUEST_CODE_FOR_EDIT_USER_INFO);
    }

    /**
     * Opens the password screen and expects no result back.
     */
    public void changePwdClick(View view){
        EventsStatisticsHelper.editPersonalProfile(this,"Change Password");
        Intent intent = new Intent(this, EditPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Only the top-bar back button is routed here, from initTopBar.
        int id = view.getId();
        if (id == R.id.back_btn_top_bar){
            finish();
        }
    }

    /**
     * 显示选择生日的对话框
     */
    public void showSelectBirthdayDialog(){
        // Stays 0 if parsing the stored birthday throws. The picker then opens on the epoch in the
        // device time zone: 1 January 1970, or 31 December 1969 west of UTC.
        long milliseconds = 0;
        try {
            milliseconds = Utils.getBirthdayTimeMillis(userEntity.getBirthday());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);

        MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                true,
                false,
                new MyDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        // The same Calendar is reused and Calendar.set takes a zero-based month.
                        // Year 1990, month 4, day 7 is therefore formatted as "1990-05-07".
                        calendar.set(year,month,day);
                        Date date = calendar.getTime();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        final String formatTime = dateFormat.format(date);
                        // Follows the gender pattern: a progress dialog from onStart to onFinish,
                        // the local birthday written in onPreSuccess, and the toast and
                        // refreshView posted to the main handler in onSuccess.
                        ProfileApi.updateBirthday(EditUserInfoActivity.this, formatTime, new HttpRequestCallback() {
                            @Override
                            public Object onPreSuccess(HttpResult result) {
                                ProfileApi.updateLocalBirthday(EditUserInfoActivity.this,
                                        formatTime);
                                return null;
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                showCommonProgressDialog(uploadingTips, true);
                            }

                            @Override
                            public void onSuccess(Object response) {
                                IHttpRequestCallback.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        PageUtil.DisplayToast(R.string.update_success);
                                        refreshView();
                                    }
                                });
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                dismissCommonProgressDialog();
                            }
                        });
                    }
                });
        datePickerDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first chain handles the profile editing screens. The second, independent check below
        // handles the image picker and the cropper.
        if (requestCode == REQUEST_CODE_FOR_EDIT_USER_INFO){
            if (resultCode == RESULT_CODE_FOR_EDIT_SUCCESS){
                refreshView();
            }
        }else if (requestCode == REQUEST_CODE_FOR_BIND_PHONE){
            if (resultCode == 11){
                refreshView();
            }
        }else if (requestCode == REQUEST_CODE_FOR_BIND_SECRET_QUESTION){
            // Re-fetches the profile from the server, whatever the result code.
            reloadUserInfo();
        }
        // Request code 1001 carries a picked image URI, which is passed to pictureSelectHelper to
        // start cropping. It is acted on only with RESULT_OK and non-null data.
        if (requestCode == 1001 && null != data) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                pictureSelectHelper.startPictureCorp(uri);
                Log.d("onActivityResult",String.valueOf(uri));
            }
        } else if (requestCode == 1003 && null != data){
            if (resultCode == RESULT_OK) {
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null){
                    String corpResultPath = resultUri.getPath();
                    Log.d("onActivityResult",corpResultPath);
                    if (!TextUtils.isEmpty(corpResultPath)){
                        uploadImageInfo(corpResultPath);
                    }
                }
            }
        }
    }

    /**
     * Requests the profile from the server. onPreSuccess hands the HTTP result to
     * ProfileApiParser.handlerCurrentUserInfoResult and returns that value, and onSuccess then
     * posts refreshView, which rereads the current user through UserHelper. No progress dialog is
     * shown.
     */
    public final void reloadUserInfo(){
        ProfileApi.getUserInfo(this, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshView();
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return ProfileApiParser.handlerCurrentUserInfoResult(EditUserInfoActivity.this, result);
            }
        });
    }
}
