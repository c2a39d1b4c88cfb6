/*
 * Shows the current user's profile and acts as the hub for editing it. refreshView reads the user
 * entity from UserHelper and fills every field. Avatar, gender and birthday are edited in place: a
 * server call updates the local copy, then the screen refreshes. The other fields open a separate
 * editing screen for result. Those screens report back through onActivityResult, which refreshes
 * on RESULT_CODE_FOR_EDIT_SUCCESS, reloads from the server after the secret-question web page, and
 * forwards every result to the avatar upload helper. Most handlers also log a profile-edit
 * statistics event.
 */
package com.mb.ciq.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.ImageLoadingConfig;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.customviews.CircleImageView;
import com.mb.ciq.db.entities.user.UserEntity;
import com.mb.ciq.dialog.ChooseItemDialog;
import com.mb.ciq.dialog.DatePickerDialog;
import com.mb.ciq.entities.CityEntity;
import com.mb.ciq.helper.CityHelper;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.ProfileHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.helper.uploadpic.ChoosePicCallBack;
import com.mb.ciq.helper.uploadpic.UploadPicHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.ui.WebViewActivity;
import com.mb.ciq.ui.settting.BindPhoneActivity;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.Utils;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code that editing screens such as EditSignatureActivity set after a successful save;
     * only this code together with REQUEST_CODE_FOR_EDIT_USER_INFO triggers a refresh.
     */
    public static final int RESULT_CODE_FOR_EDIT_SUCCESS = 98;
    /**
     * Request code for the secret-question web page; its return triggers a full reload from the
     * server whatever the result code.
     */
    public static final int REQUEST_CODE_FOR_BIND_SECRET_QUESTION = 97;
    /**
     * One request code shared by every editing screen launched for result, so a success from any
     * of them is handled the same way.
     */
    private final int REQUEST_CODE_FOR_EDIT_USER_INFO = 99;
    private Context context;
    /**
     * Snapshot taken by refreshView; click handlers read gender, birthday, signature, ID number,
     * email and QQ from it, so it must be refreshed after local changes.
     */
    private UserEntity userEntity;
    private CircleImageView avatarView;
    private TextView userNameView;
    private TextView userJobNumView;
    private TextView sexView;
    private TextView birthdayView;
    private TextView homeTownView;
    private TextView signatureView;
    private TextView secretQuestionView;
    private TextView identityNumView;
    private TextView bindPhoneView;
    private TextView qqNumView;
    private TextView emailView;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private String uploadingTips;
    /**
     * Kept so onActivityResult can forward picker results to the helper that started them; null
     * until the avatar is first tapped.
     */
    private UploadPicHelper uploadPicHelper;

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
        qqNumView = (TextView) findViewById(R.id.txt_qq_num);
        emailView = (TextView) findViewById(R.id.txt_email);
    }

    private void refreshView() {
        // initMainView must have run first; while the views are unbound this does nothing.
        if (userNameView != null) {
            userEntity = UserHelper.getCurrentUserEntity(this);
            // With no avatar URL the view keeps whatever it already shows.
            if (!TextUtils.isEmpty(userEntity.getAvatar())) {
                imageLoader.displayImage(userEntity.getAvatar(), avatarView, imageOptions);
            }
            userNameView.setText(userEntity.getName());
            userJobNumView.setText(userEntity.getEmployeeId());
            sexView.setText(Utils.getGenderString(this, userEntity.getGender()));
            if (!TextUtils.isEmpty(userEntity.getBirthday())) {
                int timestamp = Utils.getTimestampFromData(userEntity.getBirthday());
                // -1 marks a date that could not be parsed, so the raw text is shown without a
                // constellation.
                if (timestamp != -1) {
                    String constellation = Utils.getConstellation(this, timestamp);
                    birthdayView.setText(userEntity.getBirthday() + " " + constellation);
                } else {
                    birthdayView.setText(userEntity.getBirthday());
                }
            } else {
                birthdayView.setText(R.string.please_select);
            }
            CityEntity cityEntity = CityHelper.getCity(this, userEntity.getCityId());
            if (cityEntity != null) {
                // When the city has a parent the label joins both names, so parent "A" and city
                // "B" give "A - B"; otherwise it shows the city name alone.
                homeTownView.setText((cityEntity.parent != null ? cityEntity.parent.name + " - " : "")
                        + cityEntity.name);
            } else {
                homeTownView.setText("");
            }

            // A null signature leaves the previous text in place rather than clearing it.
            if (userEntity.getSignature() != null) {
                signatureView.setText(userEntity.getSignature());
            }

            if (!TextUtils.isEmpty(userEntity.getPhone())) {
                bindPhoneView.setText(userEntity.getPhone());
            } else {
                bindPhoneView.setText(getString(R.string.have_not_bind));
            }

            // A value of 1 is shown as bound; any other value is shown as not bound.
            if (userEntity.getSecretQuestion() == 1) {
                secretQuestionView.setText(R.string.bound);
            } else {
                secretQuestionView.setText(R.string.have_not_bind);
            }

            if (!TextUtils.isEmpty(userEntity.getIdNumber())) {
                // The ID number is displayed only in the masked form produced by
                // Utils.getHideIdentityNum.
                String identityNum = Utils.getHideIdentityNum(userEntity.getIdNumber());
                identityNumView.setText(identityNum);
            } else {
                identityNumView.setText(R.string.have_not_bind);
            }

            if (!TextUtils.isEmpty(userEntity.getQq())) {
                qqNumView.setText(userEntity.getQq());
            } else {
                qqNumView.setText(getString(R.string.have_not_bind));
            }
            if (!TextUtils.isEmpty(userEntity.getEmail())) {
                emailView.setText(userEntity.getEmail());
            } else {
                emailView.setText(getString(R.string.have_not_bind));
            }
        }
    }

    public void editAvatarClick(View v) {
        // Each tap creates a new helper that replaces the previous one; the chosen picture comes
        // back through onActivityResult, which forwards it to this helper.
        uploadPicHelper = new UploadPicHelper(this, UploadPicHelper.UploadType.AVATAR, new ChoosePicCallBack() {
            @Override
            public void updatePicSuccess(String avatar) {
                // Sets the new URL on the entity returned by UserHelper, which refreshView then
                // reads again to show it.
                UserHelper.getCurrentUserEntity(context).setAvatar(avatar);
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
                // Dismissing on cancel, as on success and failure, keeps the progress dialog
                // opened by onStartUploadPic from staying up.
                dismissCommonProgressDialog();
            }

            @Override
            public void onStartUploadPic() {
                showCommonProgressDialog(uploadingTips, true);
            }
        });
        uploadPicHelper.showChoosePhotoDialog();
        EventsStatisticsHelper.editPersonalProfile(this, "Avatar");
    }

    public void go2dBarcodeClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, QRCodeActivity.class);
        startActivity(intent);
    }

    public void editSexClick(View v) {
        EventsStatisticsHelper.editPersonalProfile(this, "Gender");
        // Gender 1 is male and 2 is female, so subtracting 1 gives the preselected item index;
        // gender 2 preselects item 1.
        ChooseItemDialog sexDialog = new ChooseItemDialog(this, getString(R.string.male), getString(R.string.female), userEntity.getGender() - 1, new ChooseItemDialog.ChooseItemDialogCallBack() {
            @Override
            public void confirm(int whichItem) {
                // Maps the item index back to the gender code: item 0 gives 1, item 1 gives 2.
                int sex = whichItem == 0 ? 1 : 2;
                ProfileHelper.updateSex(EditUserInfoActivity.this, sex, new HttpRequestCallback() {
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
                        // Stores the new gender locally so the refreshView in onSuccess shows it.
                        ProfileHelper.updateLocalSex(EditUserInfoActivity.this, sex);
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
        // Skips showing the dialog on an activity that is already finishing, where its window
        // would have no live host.
        if (!isFinishing()) {
            sexDialog.show();
        }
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

    public void editInterestClick(View v) {
        // Only logs the statistics event; no editing screen is opened.
        EventsStatisticsHelper.editPersonalProfile(this, "Interests");
    }

    public void editSignatureClick(View v) {
        EventsStatisticsHelper.editPersonalProfile(this, "Signature");
        Intent intent = new Intent(this, EditSignatureActivity.class);
        // The signature can be null; EditSignatureActivity then starts with an empty box.
        intent.putExtra("SIGNATURE", userEntity.getSignature());
        startActivityForResult(intent, REQUEST_CODE_FOR_EDIT_USER_INFO);
    }

    public void bindPhoneClick(View v) {
        EventsStatisticsHelper.editPersonalProfile(this, "Bind Phone");
        Intent intent = new Intent(this, BindPhoneActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_EDIT_USER_INFO);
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
        if (!TextUtils.isEmpty(userEntity.getIdNumber())) {
            String identityNum = Utils.getHideIdentityNum(userEntity.getIdNumber());
            // Only the masked ID is passed on, not the full number.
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

    public void bindQQClick(View v) {
        EventsStatisticsHelper.editPersonalProfile(this, "QQ");
        Intent intent = new Intent(this, EditQQActivity.class);
        if (!TextUtils.isEmpty(userEntity.getQq())) {
            // Extra key "QQ" matches the key EditQQActivity reads in onCreate.
            intent.putExtra("QQ", userEntity.getQq());
        }
        startActivityForResult(intent, REQUEST_CODE_FOR_EDIT_USER_INFO);
    }

    public void changePwdClick(View v) {
        EventsStatisticsHelper.editPersonalProfile(this, "Change Password");
        Intent intent = new Intent(this, EditPasswordActivity.class);
        // Started without a result, so returning from it does not refresh this screen.
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
        }
    }

    public void showSelectBirthdayDialog() {
        long bithDayTimeMillis = 0;
        try {
            // If Utils.getBirthdayTimeMillis throws, 0 is passed to the date picker as the
            // starting time.
            bithDayTimeMillis = Utils.getBirthdayTimeMillis(userEntity.getBirthday());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DatePickerDialog dialog = new DatePickerDialog(this, bithDayTimeMillis, new DatePickerDialog.TimePickerDialogCallBack() {
            @Override
            public void confirm(final String birthDay) {
                ProfileHelper.updateBirthday(EditUserInfoActivity.this, birthDay, new HttpRequestCallback() {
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
                        // Stores the chosen date string locally so refreshView shows it together
                        // with its constellation.
                        ProfileHelper.updateLocalBirthday(EditUserInfoActivity.this, birthDay);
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
        // Both codes must match; a screen closed without setting this result, for example by its
        // back button, causes no refresh.
        if (requestCode == REQUEST_CODE_FOR_EDIT_USER_INFO && resultCode == RESULT_CODE_FOR_EDIT_SUCCESS) {
            refreshView();
        }

        // The secret question is set in a web page, so the user info is fetched again from the server
        if (requestCode == REQUEST_CODE_FOR_BIND_SECRET_QUESTION) {
            reloadUserInfo();
        }

        // Every result is forwarded once the helper exists, whatever its request code.
        if (uploadPicHelper != null) {
            uploadPicHelper.onActivityResultAction(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void reloadUserInfo() {
        // Fetches the profile again; onPreSuccess stores the response through
        // handlerCurrentUserInfoResult and returns its value, and onSuccess then redraws from the
        // stored data.
        UserHelper.getUserInfo(this, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return UserHelper.handlerCurrentUserInfoResult(EditUserInfoActivity.this, result);
            }

            @Override
            public void onSuccess(Object entity) {
                refreshView();
            }
        });
    }
}
