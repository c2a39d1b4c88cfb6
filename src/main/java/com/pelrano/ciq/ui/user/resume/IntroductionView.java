/*
 * Renders the self-introduction section of a resume in a FrameLayout. refreshView clears the
 * container. For a null or empty introduction it re-adds the add button for the owner or hides the
 * section for anyone else. Otherwise it inflates a layout showing the text with an edit icon. The
 * introduction field keeps the text last seen so that onClick can pass it to the editor, which it
 * starts with request code 219.
 */
package com.pelrano.ciq.ui.user.resume;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.ResumeBean;
import com.pelrano.ciq.helper.UserHelper;

public class IntroductionView implements ResumeView, View.OnClickListener {

    public FrameLayout container;
    public Activity context;
    public String introduction;
    public TextView addBtn;

    @Override
    public void initView(ViewGroup container) {
        this.container = (FrameLayout) container;
        this.context = (Activity) container.getContext();
        // Kept in a field since removeAllViews detaches it; it is re-added whenever the
        // introduction is empty.
        addBtn = container.findViewById(R.id.txt_add_introduction);
        addBtn.setOnClickListener(this);
    }

    @Override
    public void refreshView(ResumeBean resumeBean) {
        container.removeAllViews();
        // TextUtils.isEmpty is true for both null and "", so either one leads to the empty state.
        if (TextUtils.isEmpty(resumeBean.getIntroduce())) {
            this.introduction = resumeBean.getIntroduce();
            // Owner check: the add button is offered only to the resume's own user.
            if (UserHelper.getCurrentUid(context) == resumeBean.getUserId()) {
                container.addView(addBtn);
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        } else {
            View introductionView = createIntroductionView(resumeBean.getIntroduce());
            container.addView(introductionView);
            container.setVisibility(View.VISIBLE);
        }
    }


    public final View createIntroductionView(String introduce) {
        // Stored for the edit screen. refreshView also sets it when the introduction is empty.
        this.introduction = introduce;
        View introductionLayout = LayoutInflater.from(context)
                .inflate(R.layout.layout_user_resume_introduction, container, false);
        ImageView editImg = introductionLayout.findViewById(R.id.img_edit_introduction);
        TextView introductionTxt = introductionLayout.findViewById(R.id.txt_self_introduction);
        editImg.setOnClickListener(this);
        introductionTxt.setText(introduction);
        return introductionLayout;
    }

    @Override
    public void onClick(View v) {
        // Both buttons open the same editor, passing the stored text, which may be null or empty,
        // under INTRODUCTION.
        switch (v.getId()) {
            case R.id.img_edit_introduction:
            case R.id.txt_add_introduction:
                Intent intent = new Intent(context, EditResumeIntroductionActivity.class);
                intent.putExtra("INTRODUCTION", introduction);
                context.startActivityForResult(intent, 219);
                break;
            default:
                break;
        }
    }
}
