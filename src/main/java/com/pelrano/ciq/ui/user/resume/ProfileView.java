/*
 * Fills the fixed profile header of a resume: avatar, name, birthday, gender and phone. Unlike the
 * list sections, it never clears or inflates views. initView only looks the children up in the
 * container, and refreshView rewrites them. The edit icon is shown and wired only for the resume's
 * owner, and it opens the profile editor with the whole bean under request code 216. Tapping the
 * avatar opens a full-screen image view.
 */
package com.pelrano.ciq.ui.user.resume;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.ResumeBean;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.display.SingleImgDisplayActivity;

public class ProfileView implements ResumeView, View.OnClickListener {

    public CircleImageView avatarView;
    public TextView userNameView;
    public TextView birthdayView;
    public TextView genderView;
    public TextView phoneView;
    public Activity context;
    public ImageView editBtn;
    /**
     * Bean from the latest refreshView; onClick sends it whole to the editor.
     */
    public ResumeBean resumeBean;

    @Override
    public void initView(ViewGroup container) {
        context = (Activity) container.getContext();
        avatarView = container.findViewById(R.id.img_user_avatar);
        editBtn = container.findViewById(R.id.img_edit_userInfo);
        userNameView = container.findViewById(R.id.txt_username);
        birthdayView = container.findViewById(R.id.txt_birthday);
        genderView = container.findViewById(R.id.txt_gender);
        phoneView = container.findViewById(R.id.txt_phone);
    }

    @Override
    public void refreshView(final ResumeBean resumeBean) {
        this.resumeBean = resumeBean;
        ImageLoaderHelper.displayImage(resumeBean.getAvatar(), avatarView, R.mipmap.icon_default_avatar);
        if (UserHelper.getCurrentUid(context) == resumeBean.getUserId()) {
            editBtn.setVisibility(View.VISIBLE);
            // The listener is attached only in the owner branch; for others the icon is GONE, so
            // onClick never receives its clicks.
            editBtn.setOnClickListener(this);
        } else {
            editBtn.setVisibility(View.GONE);
        }
        setProfileTxt(userNameView, resumeBean.getUsername());
        setProfileTxt(birthdayView, resumeBean.getBirthday());
        // Gender is converted to display text by ResumeBean.getGenderString before the empty
        // check.
        setProfileTxt(genderView, ResumeBean.getGenderString(context, resumeBean.getGender()));
        setProfileTxt(phoneView, resumeBean.getPhone());
        // Each refresh replaces the avatar listener with a new one that captures this call's bean
        // parameter rather than the field.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SingleImgDisplayActivity.class);
                intent.putExtra("DEFAULT_IMG_ID", R.mipmap.icon_default_avatar);
                String imgUrl = resumeBean.getAvatar();
                // Every "-avatar" substring is removed from the URL before it is passed on with
                // the default image id. getAvatar must return non-null here, since replace is
                // called on it.
                imgUrl = imgUrl.replace("-avatar", "");
                intent.putExtra("IMG_URL", imgUrl);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_edit_userInfo:
                Intent intent = new Intent(context, EditResumeProfileActivity.class);
                intent.putExtra("RESUME_DATA", resumeBean);
                context.startActivityForResult(intent, 216);
                break;
            default:
                break;
        }
    }

    /**
     * Non-empty content is shown and the view is selected. Null or empty content shows the not_set
     * string and clears the selection, so the selected state tells whether a real value is
     * displayed.
     */
    public static void setProfileTxt(TextView textView, String content) {
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
            textView.setSelected(true);
        } else {
            textView.setText(R.string.not_set);
            textView.setSelected(false);
        }
    }
}
