/*
 * Shows the current user's profile and sends each row's edit action to its own editor. refreshView
 * reads the current UserEntity from UserHelper and fills every row. It runs on create, after the
 * in-place avatar, sex and birthday edits succeed, and from onActivityResult when an editor screen
 * returns. Sex and birthday are changed through dialogs that call ProfileApi and store the value
 * locally in onPreSuccess before refreshing. Hometown, signature, ID number and email open
 * separate activities under one request code and refresh only on RESULT_CODE_FOR_EDIT_SUCCESS.
 * Most click handlers also record a statistics event through EventsStatisticsHelper.
 */
package com.pelrano.ciq.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.common.WebApi;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.dialog.ChooseItemDialog;
import com.pelrano.ciq.dialog.DatePickerDialog;
import com.pelrano.ciq.entities.CityEntity;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.helper.uploadpic.ChoosePicCallBack;
import com.pelrano.ciq.helper.uploadpic.UploadPicHelper;
import com.pelrano.ciq.qiniu.ImageInfo;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.ui.settting.NewBindPhoneActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.CityApi;
import com.pelrano.ciq.webapi.ProfileApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 编辑用户信息
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public request code for the secret-question web page; any result for it fetches the user
     * info from the server again, whatever the result code.
     */
    public static final int REQUEST_CODE_FOR_BIND_SECRET_QUESTION = 97;

    /**
     * Shared by the hometown, signature, ID number and email editors; their results refresh the
     * view only when they return RESULT_CODE_FOR_EDIT_SUCCESS.
     */
    private final int REQUEST_CODE_FOR_EDIT_USER_INFO = 99;
    /**
     * Phone binding refreshes the view only when it returns result code 11.
     */
    private final int REQUEST_CODE_FOR_BIND_PHONE = 98;

    /**
     * 修改用户信息成功后的返回值
     */
    public static final int RESULT_CODE_FOR_EDIT_SUCCESS = 198;

    /**
     * Same object as this; lets the avatar callback reach the activity without a qualified this.
     */
    private Context context;
    private TextView userNameView;
    private TextView userJobNumView;
    private CircleImageView avatarView;
    private TextView sexView;
    private TextView birthdayView;
    private TextView homeTownView;
    private TextView signatureView;
    private TextView bindPhoneView;
    private TextView secretQuestionView;
    private TextView identityNumView;
    private TextView emailView;

    /**
     * Reassigned on every refreshView, so the click handlers read the entity as it stood at the
     * last refresh.
     */
    private UserEntity userEntity;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    /**
     * Kept in a field because onActivityResult must pass the picker's results back to it; it stays
     * null until the avatar row is first tapped.
     */
    private UploadPicHelper uploadPicHelper;

    /**
     * Loaded once in onCreate and reused by every progress dialog on this screen.
     */
    private String uploadingTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);

        context = this;
        imageLoader = ImageLoader.getInstance();
        imageOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar);
        uploadingTips = getString(R.string.uploading);

        initTopBar();
        initMainView();

        // Runs after initMainView because refreshView does nothing while userNameView is still
        // null.
        refreshView();
    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleTextView = (TextView) findViewById(R.id.title_top_bar);

        backBtn.setOnClickListener(this);

        titleTextView.setText(R.string.user_info);
    }

    private void initMainView() {
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        userNameView = (TextView) findViewById(R.id.user_name);
        userJobNumView = (TextView) findViewById(R.id.user_job_number);
        sexView = (TextView) findViewById(R.id.txt_sex);
        birthdayView = (TextView) findViewById(R.id.txt_birthday);
        homeTownView = (TextView) findViewById(R.id.txt_hometown);
        signatureView = (TextView) findViewById(R.id.txt_signature);
        bindPhoneView = (TextView) findViewById(R.id.txt_bind_phone);
        secretQuestionView = (TextView) findViewById(R.id.txt_secret_question);
        identityNumView = (TextView) findViewById(R.id.txt_identity_num);
        emailView = (TextView) findViewById(R.id.txt_email);
    }

    private void refreshView() {
        if (userNameView != null) {
            userEntity = UserHelper.getCurrentUserEntity(this);

            // An empty avatar URL skips loading and leaves the avatar view as it was.
            if (!TextUtils.isEmpty(userEntity.getAvatar()))
                imageLoader.displayImage(userEntity.getAvatar(), avatarView, imageOptions);
            userNameView.setText(userEntity.getName());
            userJobNumView.setText(userEntity.getEmployeeId());
            sexView.setText(Utils.getGenderString(this, userEntity.getGender()));

            if (!TextUtils.isEmpty(userEntity.getBirthday())) {
                // A timestamp of -1 means the birthday string could not be converted; the raw
                // string is then shown without the constellation suffix.
                int timestamp = Utils.getTimestampFromData(userEntity.getBirthday());
                if (timestamp != -1) {
                    String constellation = Utils.getConstellation(this, timestamp);
                    birthdayView.setText(userEntity.getBirthday() + " " + constellation);
                } else {
                    birthdayView.setText(userEntity.getBirthday());
                }
            } else {
                // With no birthday stored, the row shows the please-select prompt instead.
                birthdayView.setText(R.string.please_select);
            }

            // The hometown reads "Parent - City" when the city has a parent, the city name alone
            // when it has none, and nothing when getCity finds no match.
            CityEntity cityEntity = CityApi.getCity(this, userEntity.getCityId());
            if (cityEntity != null) {
                homeTownView.setText((cityEntity.parent != null ? (cityEntity.parent.name + " - ") : "")
                        + cityEntity.name);
            } else {
                homeTownView.setText("");
            }

            // A null signature leaves the view's previous text in place.
            if (userEntity.getSignature() != null) {
                signatureView.setText(userEntity.getSignature());
            }

            // Phone, ID number and email each fall back to the not-bound text when empty.
            if (!TextUtils.isEmpty(userEntity.getPhone())) {
                bindPhoneView.setText(userEntity.getPhone());
            } else {
                bindPhoneView.setText(getString(R.string.have_not_bind));
            }

            // Only the value 1 counts as bound; any other value shows not bound.
            if (userEntity.getSecretQuestion() == 1) {
                secretQuestionView.setText(R.string.bound);
            } else {
                secretQuestionView.setText(R.string.have_not_bind);
            }

            if (!TextUtils.isEmpty(userEntity.getIdNumber())) {
                // The ID number is only ever displayed in the form getHideIdentityNum returns.
                String identityNum = Utils.getHideIdentityNum(userEntity.getIdNumber());
                identityNumView.setText(identityNum);
            } else {
                identityNumView.setText(R.string.have_not_bind);
            }

            if (!TextUtils.isEmpty(userEntity.getEmail())) {
                emailView.setText(userEntity.getEmail());
            } else {
                emailView.setText(getString(R.string.have_not_bind));
            }
        }
    }

    public void editAvatarClick(View v) {
        // A new helper is built on each tap and replaces the previous one in the field, so
        // onActivityResult forwards results to the latest one.
        uploadPicHelper = new UploadPicHelper(this, UploadPicHelper.UploadType.AVATAR, new ChoosePicCallBack() {
            @Override
            public void updatePicSuccess(ImageInfo imageInfo) {
                // Sets the new URL on the current user entity; refreshView then reads it back and
                // loads the image.
                UserHelper.getCurrentUserEntity(context).setAvatar(imageInfo.getOriginUrl());
                refreshView();
                PageUtil.DisplayToast(R.string.upload_success);
                dismissCommonProgressDialog();
            }

            @Override
            public void updatePicFailed() {
                PageUtil.DisplayToast(R.string.upload_failed);
                dismissCommonProgressDialog();
            }

            @Override
            public void cancel() {
                dismissCommonProgressDialog();
            }

            @Override
            public void onStartUploadPic() {
                // The progress dialog appears only once the upload starts; success, failure and
                // cancel each dismiss it.
                showCommonProgressDialog(uploadingTips, true);
            }
        });
        // Opens the photo source dialog; the helper then runs the upload and reports back through
        // the callbacks above.
        uploadPicHelper.showChoosePhotoDialog(true);

        EventsStatisticsHelper.editPersonalProfile(this, "Avatar");
    }

    public void go2dBarcodeClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, QRCodeActivity.class);
        startActivity(intent);
    }

    public void editSexClick(View v) {
        EventsStatisticsHelper.editPersonalProfile(this, "Gender");

        // Preselects index gender - 1, so gender 1 selects the male item and gender 2 the female
        // item.
        ChooseItemDialog sexDialog = new ChooseItemDialog(this, getString(R.string.male),
                getString(R.string.female), userEntity.getGender() - 1, new ChooseItemDialog.ChooseItemDialogCallBack() {
            @Override
            public void confirm(int whichItem) {
                // Maps the chosen index back to a gender code: item 0 sends 1 and any other item
                // sends 2.
                final int sex = whichItem == 0 ? 1 : 2;
                ProfileApi.updateSex(EditUserInfoActivity.this, sex, new HttpRequestCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showCommonProgressDialog(uploadingTips, true);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        PageUtil.DisplayToast(R.string.change_sex_success);
                        refreshView();
                    }

                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        // Records the new gender locally through ProfileApi; returns null because
                        // onSuccess here uses no entity.
                        ProfileApi.updateLocalSex(EditUserInfoActivity.this, sex);
                        return null;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissCommonProgressDialog();
                    }
                });
            }

            @Override
            public void cancel() {
            }
        });
        // The dialog is shown only while the activity is not finishing.
        if (!this.isFinishing())
            sexDialog.show();
    }

    public void editBirthdayClick(View v) {
        showSelectBirthdayDialog();

        EventsStatisticsHelper.editPersonalProfile(this, "Birthday");
    }

    public void editHometownClick(View v) {
        EventsStatisticsHelper.editPersonalProfile(this, "Hometown");

        Intent intent = new Intent(this, EditHomeTownActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_EDIT_USER_INFO);
    }

    /**
     * Only records the statistics event; no editor opens.
     */
    public void editInterestClick(View v) {
        EventsStatisticsHelper.editPersonalProfile(this, "Interests");
    }

    public void editSignatureClick(View v) {
        EventsStatisticsHelper.editPersonalProfile(this, "Signature");

        Intent intent = new Intent(this, EditSignatureActivity.class);
        // Passes the current signature, possibly null, which EditSignatureActivity shows as an
        // empty field.
        intent.putExtra("SIGNATURE", userEntity.getSignature());
        startActivityForResult(intent, REQUEST_CODE_FOR_EDIT_USER_INFO);
    }

    public void bindPhoneClick(View v) {
        EventsStatisticsHelper.editPersonalProfile(this, "Bind Phone");

        Intent intent = new Intent(this, NewBindPhoneActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_BIND_PHONE);
    }

    public void bindSecretQuestionClick(View v) {
        EventsStatisticsHelper.editPersonalProfile(this, "Password Question");

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("TITLE", getString(R.string.secret_question));
        intent.putExtra("URL", WebApi.profile.getSecreateQuestionUrl());
        startActivityForResult(intent, REQUEST_CODE_FOR_BIND_SECRET_QUESTION);
    }

    public void editIdentityNumClick(View v) {
        EventsStatisticsHelper.editPersonalProfile(this, "ID");

        Intent intent = new Intent(this, EditIdentityNumActivity.class);
        // Passes the masked ID rather than the full number, and no extra at all when none is
        // stored.
        if (!TextUtils.isEmpty(userEntity.getIdNumber())) {
            String identityNum = Utils.getHideIdentityNum(userEntity.getIdNumber());
            intent.putExtra("ID", identityNum);
        }
        startActivityForResult(intent, REQUEST_CODE_FOR_EDIT_USER_INFO);
    }

    public void bindEmailClick(View view) {
        EventsStatisticsHelper.editPersonalProfile(this, "Email");

        Intent intent = new Intent(this, EditEmailActivity.class);
        if (!TextUtils.isEmpty(userEntity.getEmail())) {
            String email = userEntity.getEmail();
            intent.putExtra("Email", email);
        }
        startActivityForResult(intent, REQUEST_CODE_FOR_EDIT_USER_INFO);
    }

    public void changePwdClick(View v) {
        EventsStatisticsHelper.editPersonalProfile(this, "Change Password");

        Intent intent = new Intent(this, EditPasswordActivity.class);
        // Started without a request code, so returning from the password screen never refreshes
        // this view.
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            default:
                break;
        }
    }

    public void showSelectBirthdayDialog() {
        // Stays 0 when getBirthdayTimeMillis throws, and the picker is then opened with 0.
        long birthDayTimeMillis = 0;
        try {
            birthDayTimeMillis = com.pelrano.ciq.utils.Utils.getBirthdayTimeMillis(userEntity.getBirthday());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opened whether or not a birthday is set; confirm receives the chosen date as a string.
        DatePickerDialog dialog = new DatePickerDialog(this,
                birthDayTimeMillis, new DatePickerDialog.TimePickerDialogCallBack() {
            @Override
            public void confirm(final String birthDay) {
                ProfileApi.updateBirthday(EditUserInfoActivity.this, birthDay, new HttpRequestCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showCommonProgressDialog(uploadingTips, true);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        PageUtil.DisplayToast(R.string.update_success);
                        refreshView();
                    }

                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        // Records the picked birthday string locally through ProfileApi; the
                        // refreshView in onSuccess then shows it, with its constellation when it
                        // parses.
                        ProfileApi.updateLocalBirthday(EditUserInfoActivity.this, birthDay);
                        return null;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissCommonProgressDialog();
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An editor result refreshes the view only with RESULT_CODE_FOR_EDIT_SUCCESS; any other
        // result code leaves it unchanged.
        if (requestCode == REQUEST_CODE_FOR_EDIT_USER_INFO
                && resultCode == RESULT_CODE_FOR_EDIT_SUCCESS) {
            refreshView();
        }
        if (requestCode == REQUEST_CODE_FOR_BIND_PHONE
                && resultCode == 11) {
            refreshView();
        }
        if (requestCode == REQUEST_CODE_FOR_BIND_SECRET_QUESTION) {
            reloadUserInfo();
        }
        // Once an avatar pick has begun, every result is passed to the upload helper, whatever its
        // request code.
        if (uploadPicHelper != null)
            uploadPicHelper.onActivityResultAction(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void reloadUserInfo() {
        ProfileApi.getUserInfo(this, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                // Processes the fetched user info through ProfileApi before onSuccess redraws the
                // view from the current user entity.
                return ProfileApi.handlerCurrentUserInfoResult(EditUserInfoActivity.this, result);
            }

            @Override
            public void onSuccess(Object entity) {
                refreshView();
            }
        });
    }
}
