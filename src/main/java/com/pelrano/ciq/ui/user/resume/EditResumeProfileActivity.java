/*
 * Screen for editing the profile part of a resume, working on one ResumeBean taken from the intent
 * or from saved state and sent back with result code 232 after a save. onCreate fills missing
 * defaults into the bean, binds the views, and paints them from the bean with the refresh methods.
 * Each picker field starts a chooser activity or dialog; onActivityResult or the dialog callback
 * writes the choice into the bean and repaints the affected section. The Done button runs
 * checkData, which copies the typed fields into the bean and saves it through ResumeApi. Avatar
 * changes go through picking, optional cropping, an image upload and then an avatar API call.
 */
package com.pelrano.ciq.ui.user.resume;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.CountryAreaEntity;
import com.pelrano.ciq.bean.ResumeBean;
import com.pelrano.ciq.bean.ResumeComeFromBean;
import com.pelrano.ciq.bean.ResumeIndustryTypeBean;
import com.pelrano.ciq.bean.ResumeWorkPlaceBean;
import com.pelrano.ciq.customviews.AlwaysMarqueeTextView;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.dialog.MyDatePickerDialog;
import com.pelrano.ciq.helper.CountryAreaHelper;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.PictureSelectHelper;
import com.pelrano.ciq.helper.uploadpic.ImageUploadCallBack;
import com.pelrano.ciq.helper.uploadpic.ImageUploadHelper;
import com.pelrano.ciq.sdk.qiniu.ImageInfo;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.login.ChooseAreaActivity;
import com.pelrano.ciq.ui.login.ChoosePhoneAreaActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.ResumeApi;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registered as the click listener for the avatar, the picker fields and both top-bar buttons, and
 * as the picture callback for its own PictureSelectHelper.
 */
public class EditResumeProfileActivity extends BaseActivity implements View.OnClickListener, PictureSelectHelper.OnSelectPictureCallback {

    /**
     * View fields are bound in initView and are only valid after onCreate has got past the
     * null-bean check.
     */
    public CircleImageView avatarView;
    public AppCompatEditText userNameEdit;
    public AppCompatEditText genderEdit;
    public AppCompatEditText birthdayEdit;
    public AppCompatEditText phoneEdit;
    public AppCompatEditText countryEdit;
    public AppCompatEditText cityEdit;
    public AppCompatEditText addressEdit;
    public AppCompatEditText workCountryEdit;
    public AppCompatEditText workCityEdit;
    public AppCompatEditText workAddressEdit;
    public AppCompatEditText industryEdit;
    /**
     * Shows only the calling-code part of the phone, the text before the first space in
     * resumeBean's phone.
     */
    public TextView areaCode;

    public PictureSelectHelper pictureSelectHelper;

    /**
     * Working copy of the resume that all edits go into; the phone is kept as one string in the
     * form "code number", for example "+44 7700".
     */
    public ResumeBean resumeBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_resume_edit_profile);

        // A saved bean takes precedence over the intent extra, so edits made before a recreation
        // are not lost.
        resumeBean = getIntent().getParcelableExtra("RESUME_DATA");
        if (savedInstanceState != null) {
            ResumeBean bean = savedInstanceState.getParcelable("RESUME_DATA");
            if (bean != null) {
                resumeBean = bean;
            }
        }
        // Every method below dereferences resumeBean, so the screen closes at once when neither
        // source supplied one.
        if (resumeBean == null) {
            finish();
            return;
        }

        pictureSelectHelper = new PictureSelectHelper(this, this);

        // The order is needed: defaults must exist before the refresh methods read comeFrom,
        // workPlace and phone, and the views must be bound before they are painted.
        initDefaultData();
        initView();
        refreshView();
    }

    /**
     * Guarantees that comeFrom and workPlace are non-null and that both countries and the phone
     * prefix are filled. Missing places get empty address and country and "-1" for province and
     * city, the same value onActivityResult uses when a chooser sends no id.
     */
    public final void initDefaultData() {
        CountryAreaEntity defaultCountryEntity = CountryAreaHelper.getChooseAreaEntity(this);
        if (resumeBean.getComeFrom() == null) {
            ResumeComeFromBean comeFromBean = new ResumeComeFromBean();
            comeFromBean.setAddress("");
            comeFromBean.setCountry("");
            comeFromBean.setCity("-1");
            comeFromBean.setProvince("-1");
            resumeBean.setComeFrom(comeFromBean);
        }

        if (resumeBean.getWorkPlace() == null) {
            ResumeWorkPlaceBean workPlaceBean = new ResumeWorkPlaceBean();
            workPlaceBean.setAddress("");
            workPlaceBean.setCountry("");
            workPlaceBean.setCity("-1");
            workPlaceBean.setProvince("-1");
            resumeBean.setWorkPlace(workPlaceBean);
        }
        // An empty country is replaced by the country code of the area CountryAreaHelper returns
        // as the chosen one, so the country lookups in the refresh methods always get a code.
        if (TextUtils.isEmpty(resumeBean.getComeFrom().getCountry())) {
            resumeBean.getComeFrom().setCountry(defaultCountryEntity.getCountryCode());
        }
        if (TextUtils.isEmpty(resumeBean.getWorkPlace().getCountry())) {
            resumeBean.getWorkPlace().setCountry(defaultCountryEntity.getCountryCode());
        }
        // An empty phone becomes the default calling code plus a trailing space, for example "+1
        // ", so later splits on " " yield the code as element 0.
        if (TextUtils.isEmpty(resumeBean.getPhone())) {
            resumeBean.setPhone(defaultCountryEntity.getPhoneCode() + " ");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps in-progress edits, including picker choices not yet saved, across a recreation;
        // onCreate reads this key first.
        outState.putParcelable("RESUME_DATA", resumeBean);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        initTopBar();

        avatarView = findViewById(R.id.img_user_avatar);
        userNameEdit = findViewById(R.id.edit_user_name);
        genderEdit = findViewById(R.id.edit_sex);
        birthdayEdit = findViewById(R.id.edit_birthday);
        phoneEdit = findViewById(R.id.edit_phone);
        countryEdit = findViewById(R.id.edit_country);
        cityEdit = findViewById(R.id.edit_city);
        addressEdit = findViewById(R.id.edit_address);
        workCountryEdit = findViewById(R.id.edit_work_country);
        workCityEdit = findViewById(R.id.edit_work_city);
        workAddressEdit = findViewById(R.id.edit_work_address);
        industryEdit = findViewById(R.id.edit_industry);
        areaCode = findViewById(R.id.txt_choose_area_code);

        avatarView.setOnClickListener(this);
        // The picker fields are made non-focusable so a tap fires onClick and opens a chooser
        // instead of the keyboard; their text is only set from the bean.
        genderEdit.setFocusable(false);
        genderEdit.setOnClickListener(this);
        birthdayEdit.setFocusable(false);
        birthdayEdit.setOnClickListener(this);
        countryEdit.setFocusable(false);
        countryEdit.setOnClickListener(this);
        cityEdit.setFocusable(false);
        cityEdit.setOnClickListener(this);
        workCountryEdit.setFocusable(false);
        workCountryEdit.setOnClickListener(this);
        workCityEdit.setFocusable(false);
        workCityEdit.setOnClickListener(this);
        industryEdit.setFocusable(false);
        industryEdit.setOnClickListener(this);
    }

    private void initTopBar() {
        ImageView backBtn = findViewById(R.id.back_btn_top_bar);
        AlwaysMarqueeTextView titleTV = findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        titleTV.setText(R.string.user_info);
        TextView editBtn = findViewById(R.id.right_btn_top_bar);
        editBtn.setTextColor(getResources().getColor(R.color.colorAccent));
        editBtn.setText(R.string.done);
        editBtn.setVisibility(View.VISIBLE);
        editBtn.setOnClickListener(this);
    }

    /**
     * Validates in order name, gender, birthday, phone, stopping at the first empty field with an
     * error on it. The name is stored before the later checks run, so a failed check can still
     * leave it changed in the bean. Gender and birthday are only checked for text here because
     * their dialogs already wrote them into the bean.
     */
    private void checkData() {
        String userName = userNameEdit.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            userNameEdit.setError(getString(R.string.please_input_username));
            userNameEdit.requestFocus();
            return;
        }
        resumeBean.setUsername(userName);
        String gender = genderEdit.getText().toString();
        if (TextUtils.isEmpty(gender)) {
            genderEdit.setError(getString(R.string.please_choose_gender));
            genderEdit.requestFocus();
            return;
        }
        String birthday = birthdayEdit.getText().toString();
        if (TextUtils.isEmpty(birthday)) {
            birthdayEdit.setError(getString(R.string.please_set_birthday));
            birthdayEdit.requestFocus();
            return;
        }
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.please_input_phone));
            phoneEdit.requestFocus();
            return;
        }
        // Keeps the existing calling code and replaces the number part with the typed text.
        setPhone(phone);
        String address = addressEdit.getText().toString();
        // An empty address field leaves the bean's earlier address unchanged instead of clearing
        // it; the same holds for the work address.
        if (!TextUtils.isEmpty(address)) {
            resumeBean.getComeFrom().setAddress(address);
        }
        String workAddress = workAddressEdit.getText().toString();
        if (!TextUtils.isEmpty(workAddress)) {
            resumeBean.getWorkPlace().setAddress(workAddress);
        }
        saveData();
    }

    /**
     * Sends the whole bean; while the request runs a progress dialog is shown and onFinish removes
     * it.
     */
    private void saveData() {
        ResumeApi.saveResumeProfile(this, resumeBean, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object obj) {
                // On success the updated bean goes back to the caller under RESUME_DATA with
                // result code 232 and the screen closes.
                Intent intent = new Intent();
                intent.putExtra("RESUME_DATA", resumeBean);
                setResult(232, intent);
                finish();
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                return null;
            }
        });
    }

    /**
     * Paints every section from the bean; the avatar falls back to the default icon resource.
     */
    private void refreshView() {
        ImageLoaderHelper.displayImage(resumeBean.getAvatar(), avatarView, R.mipmap.icon_default_avatar);
        refreshBaseInfoView();
        refreshComeFromView();
        refreshWorkPlaceView();
        refreshPhoneView();
    }

    public final void refreshBaseInfoView() {
        userNameEdit.setText(resumeBean.getUsername());
        // The stored gender is a number (editGender writes 1 or 2), converted to display text by
        // ResumeBean.
        String gender = ResumeBean.getGenderString(this, resumeBean.getGender());
        genderEdit.setText(gender);
        birthdayEdit.setText(resumeBean.getBirthday());
        industryEdit.setText(resumeBean.getIndustryStr());
    }

    /**
     * Splits the stored phone at spaces: "+44 7700" gives code "+44" and number "7700". For "+44 "
     * the split drops the trailing empty string, so only the code is set and the number field
     * keeps its current text. Exceptions are caught and only printed, so an odd phone value cannot
     * crash the screen.
     */
    public final void refreshPhoneView() {
        try {
            String[] phoneArray = resumeBean.getPhone().split(" ");
            areaCode.setText(phoneArray[0]);
            if (phoneArray.length > 1) {
                phoneEdit.setText(phoneArray[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the country up by code and writes the code the entity returns back into the bean.
     * Province and city names are joined with a space; when both are empty the result is a single
     * space, which the check below turns into an empty field.
     */
    public final void refreshComeFromView() {
        CountryAreaEntity countyEntity = CountryAreaHelper.getCountryEntityByCountryCode(this, resumeBean.getComeFrom().getCountry());
        resumeBean.getComeFrom().setCountry(countyEntity.getCountryCode());
        countryEdit.setText(countyEntity.getName());
        String cityText = resumeBean.getProvinceName(this) + " " + resumeBean.getCityName(this);
        if (TextUtils.isEmpty(cityText.replace(" ", ""))) {
            cityEdit.setText("");
        } else {
            cityEdit.setText(cityText);
        }
        addressEdit.setText(resumeBean.getComeFrom().getAddress());

        // Compared case-insensitively with "CN": that country shows the province/city picker and
        // hides the free-text address, and any other country does the opposite. The hidden field
        // keeps its text.
        if (countyEntity.getCountryCode().toUpperCase().equals("CN")) {
            cityEdit.setVisibility(View.VISIBLE);
            addressEdit.setVisibility(View.GONE);
        } else {
            cityEdit.setVisibility(View.GONE);
            addressEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same steps as refreshComeFromView, applied to workPlace and the work fields.
     */
    public final void refreshWorkPlaceView() {
        CountryAreaEntity countyEntity = CountryAreaHelper.getCountryEntityByCountryCode(this, resumeBean.getWorkPlace().getCountry());
        resumeBean.getWorkPlace().setCountry(countyEntity.getCountryCode());
        workCountryEdit.setText(countyEntity.getName());
        String cityText = resumeBean.getWorkProvinceName(this) + " " + resumeBean.getWorkCityName(this);
        if (TextUtils.isEmpty(cityText.replace(" ", ""))) {
            workCityEdit.setText("");
        } else {
            workCityEdit.setText(cityText);
        }
        workAddressEdit.setText(resumeBean.getWorkPlace().getAddress());

        if (countyEntity.getCountryCode().toUpperCase().equals("CN")) {
            workCityEdit.setVisibility(View.VISIBLE);
            workAddressEdit.setVisibility(View.GONE);
        } else {
            workCityEdit.setVisibility(View.GONE);
            workAddressEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the phone-area chooser with request 215; onActivityResult expects result 223 with an
     * AREA_PHONE_CODE extra.
     */
    public void openChoosePhoneArea(View view) {
        Intent intent = new Intent(this, ChoosePhoneAreaActivity.class);
        intent.putExtra("NEED_RESULT", true);
        startActivityForResult(intent, 215);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are paired: 215/223 phone code, 221/229 home country, 223/229
        // work country, 222/231 home city, 224/231 work city, 225/233 industry. Each of these
        // branches returns early, so super only sees the picture codes and unknown ones.
        if (requestCode == 215) {
            if (resultCode == 223 && data != null) {
                String areaEntityStr = data.getStringExtra("AREA_PHONE_CODE");
                // setAreaCode first takes in any number typed so far, so changing the code does
                // not lose the number.
                setAreaCode(areaEntityStr);
                refreshPhoneView();
            }
            return;
        } else if (requestCode == 221) {
            if (resultCode == 229 && data != null) {
                // The null checks protect against a bean whose place was cleared after
                // initDefaultData ran.
                if (resumeBean.getComeFrom() == null) {
                    resumeBean.setComeFrom(new ResumeComeFromBean());
                }
                String countryCode = data.getStringExtra("AREA");
                resumeBean.getComeFrom().setCountry(countryCode);
                refreshComeFromView();
            }
            return;
        } else if (requestCode == 223) {
            if (resultCode == 229 && data != null) {
                if (resumeBean.getWorkPlace() == null) {
                    resumeBean.setWorkPlace(new ResumeWorkPlaceBean());
                }
                String areaEntityStr = data.getStringExtra("AREA");
                resumeBean.getWorkPlace().setCountry(areaEntityStr);
                refreshWorkPlaceView();
            }
            return;
        } else if (requestCode == 222) {
            if (resultCode == 231 && data != null) {
                // Missing ids default to -1 and are stored as the strings "-1", the same
                // placeholder initDefaultData uses.
                int provinceId = data.getIntExtra("PROVINCE_ID", -1);
                int cityId = data.getIntExtra("CITY_ID", -1);
                if (resumeBean.getComeFrom() == null) {
                    resumeBean.setComeFrom(new ResumeComeFromBean());
                }
                resumeBean.getComeFrom().setProvince(provinceId + "");
                resumeBean.getComeFrom().setCity(cityId + "");
                refreshComeFromView();
            }
            return;
        } else if (requestCode == 224) {
            if (resultCode == 231 && data != null) {
                int provinceId = data.getIntExtra("PROVINCE_ID", -1);
                int cityId = data.getIntExtra("CITY_ID", -1);
                if (resumeBean.getWorkPlace() == null) {
                    resumeBean.setWorkPlace(new ResumeWorkPlaceBean());
                }
                resumeBean.getWorkPlace().setProvince(provinceId + "");
                resumeBean.getWorkPlace().setCity(cityId + "");
                refreshWorkPlaceView();
            }
            return;
        } else if (requestCode == 225) {
            if (resultCode == 233 && data != null) {
                // The single chosen industry replaces the whole industry list and is not added to
                // it.
                ResumeIndustryTypeBean industryEntity = data.getParcelableExtra("INDUSTRY");
                ArrayList<ResumeIndustryTypeBean> industryEntityList = new ArrayList<>();
                industryEntityList.add(industryEntity);
                resumeBean.setIndustryType(industryEntityList);
                industryEdit.setText(resumeBean.getIndustryStr());
            }
            return;
        } else if (requestCode == 1001) {
            if (data != null && RESULT_OK == resultCode) {
                Uri imageUri = data.getData();
                pictureSelectHelper.startPictureCorp(imageUri);
            }
        } else if (requestCode == 1003) {
            if (data != null && RESULT_OK == resultCode) {
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    String path = resultUri.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        uploadImageInfo(path);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the code part of the stored phone and keeps the number. Example: stored "+1 555",
     * typed "777", new code "+44": setPhone makes "+1 777", and the split then gives "+44 777".
     * With an empty number field the result is "+44 ".
     */
    public final void setAreaCode(String areaCode) {
        try {
            String phone = phoneEdit.getText().toString();
            setPhone(phone);
            String[] phoneArray = resumeBean.getPhone().split(" ");
            if (phoneArray.length > 1) {
                resumeBean.setPhone(areaCode + " " + phoneArray[1]);
            } else {
                resumeBean.setPhone(areaCode + " ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps element 0 of the stored phone as the code and appends the given number after one
     * space. The number is not trimmed or split.
     */
    public final void setPhone(String phone) {
        try {
            String[] phoneArray = resumeBean.getPhone().split(" ");
            resumeBean.setPhone(phoneArray[0] + " " + phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The back button finishes without saving the fields; a result set earlier by a successful
        // avatar update is still delivered.
        switch (view.getId()) {
            case R.id.img_user_avatar:
                editAvatar();
                break;
            case R.id.edit_sex:
                editGender();
                break;
            case R.id.edit_birthday:
                editBirthday();
                break;
            case R.id.edit_country:
                editCountry();
                break;
            case R.id.edit_city:
                editCity();
                break;
            case R.id.edit_work_city:
                editWorkCity();
                break;
            case R.id.edit_work_country:
                editWorkCountry();
                break;
            case R.id.edit_industry:
                editIndustry();
                break;
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.right_btn_top_bar:
                checkData();
                break;
        }
    }

    public final void editIndustry() {
        Intent intent = new Intent(this, ChooseIndustryActivity.class);
        // The result arrives in onActivityResult under request 225.
        startActivityForResult(intent, 225);
    }

    /**
     * Home city and work city open the same chooser and are told apart only by request codes 222
     * and 224.
     */
    public final void editCity() {
        Intent intent = new Intent(this, ChooseCityActivity.class);
        startActivityForResult(intent, 222);
    }

    public final void editWorkCity() {
        Intent intent = new Intent(this, ChooseCityActivity.class);
        startActivityForResult(intent, 224);
    }

    public final void editCountry() {
        // The current country code goes to the chooser under CHOOSE_AREA after being looked up
        // through CountryAreaHelper. An empty string is passed when comeFrom is null.
        CountryAreaEntity countryAreaEntity = CountryAreaHelper.getCountryEntityByCountryCode(this, resumeBean.getComeFrom() != null ? resumeBean.getComeFrom().getCountry() : "");
        Intent intent = new Intent(this, ChooseAreaActivity.class);
        intent.putExtra("NEED_RESULT", true);
        intent.putExtra("CHOOSE_AREA", countryAreaEntity.getCountryCode());
        startActivityForResult(intent, 221);
    }

    public final void editWorkCountry() {
        CountryAreaEntity countryAreaEntity = CountryAreaHelper.getCountryEntityByCountryCode(this, resumeBean.getWorkPlace() != null ? resumeBean.getWorkPlace().getCountry() : "");
        Intent intent = new Intent(this, ChooseAreaActivity.class);
        intent.putExtra("NEED_RESULT", true);
        intent.putExtra("CHOOSE_AREA", countryAreaEntity.getCountryCode());
        startActivityForResult(intent, 223);
    }

    public final void editBirthday() {
        //获取实体里保存的值
        ResumeBean model = resumeBean;
        // When the stored birthday cannot be parsed the value stays 0, so the picker opens on the
        // date of epoch millisecond 0 in the device time zone.
        long birthdayMillis = 0;
        try {
            birthdayMillis = Utils.getBirthdayTimeMillis(model.getBirthday());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(birthdayMillis);
        new MyDatePickerDialog(this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                true,
                false,
                new MyDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The same calendar captured from the outer method is reused; month is
                        // zero-based, as in Calendar, so year 1990, month 4, day 12 is formatted
                        // as "1990-05-12". Time of day is ignored by the format.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        Date date = calendar.getTime();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        String result = format.format(date);
                        resumeBean.setBirthday(result);
                        birthdayEdit.setText(resumeBean.getBirthday());
                    }
                }).show();
    }

    public final void editGender() {
        // The list position maps to the stored code: position 0 (male) becomes 1 and position 1
        // (female) becomes 2.
        String[] genderArray = {
                getResources().getString(R.string.male),
                getResources().getString(R.string.female)
        };
        new AlertDialog.Builder(this).setTitle(R.string.select_gender).setItems(genderArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        resumeBean.setGender(1);
                        break;
                    case 1:
                        resumeBean.setGender(2);
                        break;
                }
                // The text comes from the stored code and not from the tapped label, so the field
                // shows the same thing refreshBaseInfoView would.
                genderEdit.setText(ResumeBean.getGenderString(EditResumeProfileActivity.this, resumeBean.getGender()));
            }
        }).show();
    }

    /**
     * Offers camera or album, both with the flag true passed to the helper. The chosen picture
     * comes back through choosePicSuccess or onActivityResult.
     */
    public final void editAvatar() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_bottom_select_pic, null);
        bottomSheetDialog.setContentView(inflate);
        bottomSheetDialog.show();

        inflate.findViewById(R.id.camera_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                pictureSelectHelper.startTakeSinglePhoto(true);
            }
        });
        inflate.findViewById(R.id.albums_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                pictureSelectHelper.startSelectSinglePicture(true);
            }
        });
        inflate.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Second step of an avatar change: the uploaded image's origin URL is sent to the resume API.
     */
    public final void uploadAvatarUrlToNet(final ImageInfo imageInfo) {
        ResumeApi.updateAvatar(this, imageInfo.getOriginUrl(), new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog(getString(R.string.uploading), true);
            }

            @Override
            public void onSuccess(Object obj) {
                // Posted to the main handler so the view and the result intent are updated on the
                // UI thread.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The avatar shown is the local file, not the remote URL.
                        ImageLoaderHelper.displayImage("file://" + imageInfo.getLocalPath(), avatarView, R.mipmap.icon_default_avatar);
                        String avatar = imageInfo.getOriginUrl();
                        resumeBean.setAvatar(avatar);
                        Intent intent = new Intent();
                        intent.putExtra("RESUME_DATA", resumeBean);
                        // The result is set without finishing, so the new avatar reaches the
                        // caller even if the user leaves without pressing Done.
                        setResult(232, intent);
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                return null;
            }
        });
    }

    @Override
    public void choosePicSuccess(List<LocalMedia> selectList) {
        // Only the first picked item is used; a cropped item uploads its crop path and any other
        // item its real path.
        if (selectList.isEmpty())
            return;
        LocalMedia media = selectList.get(0);
        String path;
        if (media.isCut()) {
            path = media.getCutPath();
        } else {
            path = media.getRealPath();
        }
        uploadImageInfo(path);
    }

    @Override
    public void choosePicCancel() {
        dismissCommonProgressDialog();
    }

    /**
     * First step of an avatar change: uploads the one local file under the "avatar" key, and on
     * success passes the first returned ImageInfo to uploadAvatarUrlToNet. An empty or null result
     * list only closes the dialog.
     */
    private void uploadImageInfo(String path) {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(path);
        ImageUploadHelper imageUploadHelper = new ImageUploadHelper(this, new ImageUploadCallBack() {
            @Override
            public void uploadPicFailed(String desc) {
                // The toast is moved onto the UI thread because this callback may not run on it.
                EditResumeProfileActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(desc);
                    }
                });
                dismissCommonProgressDialog();
            }

            @Override
            public void cancel() {
                dismissCommonProgressDialog();
            }

            @Override
            public void uploadPicSuccess(ArrayList<ImageInfo> list) {
                dismissCommonProgressDialog();
                if (list != null && list.size() > 0) {
                    ImageInfo info = list.get(0);
                    uploadAvatarUrlToNet(info);
                }
            }

            @Override
            public void onUpload(int index, double progress) {
            }

            @Override
            public void onStartUploadPic() {
                // Closes any open progress dialog before showing the uploading one.
                dismissCommonProgressDialog();
                showCommonProgressDialog(getString(R.string.uploading), true);
            }
        });
        imageUploadHelper.uploadPic("avatar", arrayList);
    }
}
