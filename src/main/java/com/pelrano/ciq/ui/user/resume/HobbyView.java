/*
 * Renders the hobby section of a resume as a grid of labels inside a FrameLayout. initView
 * captures the Activity, the container and the add-hobby text button. refreshView clears the
 * container and then takes one of three paths. For an empty list it shows the add button to the
 * owner or hides the section for anyone else; otherwise it inflates the grid. The hobbyBeen field
 * carries the list last seen by refreshView to onClick, which sends it to the editor with request
 * code 220.
 */
package com.pelrano.ciq.ui.user.resume;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.ResumeBean;
import com.pelrano.ciq.bean.ResumeHobbyBean;
import com.pelrano.ciq.helper.UserHelper;

import java.util.ArrayList;

public class HobbyView implements ResumeView, View.OnClickListener {

    public FrameLayout container;
    public TextView addHobbyBtn;
    public Activity context;
    /**
     * Current hobby list handed to the editor; it is null or empty when the resume has no hobbies.
     */
    public ArrayList<ResumeHobbyBean> hobbyBeen;

    @Override
    public void initView(ViewGroup container) {
        context = (Activity) container.getContext();
        this.container = (FrameLayout) container;
        // Held in a field because removeAllViews detaches it from the container; refreshView
        // re-adds it in the empty case.
        addHobbyBtn = container.findViewById(R.id.txt_add_hobby);
        addHobbyBtn.setOnClickListener(this);
    }

    @Override
    public void refreshView(ResumeBean resumeBean) {
        container.removeAllViews();
        if(resumeBean.getHobby() == null || resumeBean.getHobby().size() <= 0) {
            this.hobbyBeen = resumeBean.getHobby();
            // Only the resume's owner sees the add button; other viewers get the section hidden.
            if (UserHelper.getCurrentUid(context) == resumeBean.getUserId()) {
                container.addView(addHobbyBtn);
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        } else {
            View hobbyView = createHobbyItemView(resumeBean.getHobby());
            container.addView(hobbyView);
            container.setVisibility(View.VISIBLE);
        }
    }


    public final View createHobbyItemView(ArrayList<ResumeHobbyBean> hobbyBeen) {
        // Stored so the edit screen receives the current list. refreshView also sets it when
        // the list is empty.
        this.hobbyBeen = hobbyBeen;
        LayoutInflater inflater = LayoutInflater.from(context);
        View hobbyItemView = inflater.inflate(R.layout.layout_user_resume_hobby, container, false);
        ImageView hobbyEditImg = hobbyItemView.findViewById(R.id.img_edit_hobby);
        GridLayout hobbyGroupContainer = hobbyItemView.findViewById(R.id.gl_hobby);
        hobbyEditImg.setOnClickListener(this);
        // One label per hobby, inflated against the grid for layout params and added in list
        // order.
        for (ResumeHobbyBean resumeHobbyBean : hobbyBeen) {
            View hobbyLabelViewItem = inflater.inflate(R.layout.layout_user_resume_hobby_item,
                    hobbyGroupContainer, false);
            TextView hobbyNameTxt = hobbyLabelViewItem.findViewById(R.id.txt_hobby);
            hobbyNameTxt.setText(resumeHobbyBean.getName());
            hobbyGroupContainer.addView(hobbyLabelViewItem);
        }
        return hobbyItemView;
    }

    @Override
    public void onClick(View v) {
        // The edit icon and the empty-state button both open the same editor, sending the stored
        // list (possibly null) under HOBBY.
        switch (v.getId()) {
            case R.id.img_edit_hobby:
            case R.id.txt_add_hobby:
                Intent intent = new Intent(context, EditResumeHobbyActivity.class);
                intent.putExtra("HOBBY", hobbyBeen);
                context.startActivityForResult(intent, 220);
                break;
            default:
                break;
        }
    }
}
