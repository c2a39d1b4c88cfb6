/*
 * Renders the work-experience section of a resume inside a FrameLayout. initView must run first,
 * because it captures the hosting Activity, the container and the add-experience text button. Each
 * refreshView clears the container. It then shows the add button (for the owner, when the list is
 * null or empty), hides the section (for anyone else, when the list is null or empty), or shows a
 * newly inflated list of experience rows. Row edit icons start the editor with request code 217
 * and that row's bean. Add buttons start it with 218 and no data, and the host Activity handles
 * both results.
 */
package com.pelrano.ciq.ui.user.resume;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.ResumeBean;
import com.pelrano.ciq.bean.ResumeWorkExpBean;
import com.pelrano.ciq.helper.UserHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExperienceView implements ResumeView, View.OnClickListener {

    public Activity context;
    public FrameLayout container;
    public TextView addExperienceBtn;
    public ResumeBean resumeBean;

    @Override
    public void initView(ViewGroup container) {
        context = (Activity) container.getContext();
        this.container = (FrameLayout) container;
        // The button is a child of the container in the inflated layout. It is kept in a field
        // because refreshView's removeAllViews detaches it, and the empty case re-adds it.
        addExperienceBtn = container.findViewById(R.id.txt_add_work_experience);
        addExperienceBtn.setOnClickListener(this);
    }

    @Override
    public void refreshView(ResumeBean resumeBean) {
        this.resumeBean = resumeBean;
        container.removeAllViews();
        if (resumeBean.getWorkExp() == null || resumeBean.getWorkExp().size() <= 0) {
            // Owner check: only the viewer whose uid matches the resume's user id gets the add
            // button; for anyone else an empty section is hidden outright.
            if (UserHelper.getCurrentUid(context) == resumeBean.getUserId()) {
                container.setVisibility(View.VISIBLE);
                container.addView(addExperienceBtn);
            } else {
                container.setVisibility(View.GONE);
            }
        } else {
            container.setVisibility(View.VISIBLE);
            View resumeView = createExperienceItemView(resumeBean);
            container.addView(resumeView);
        }
    }

    public final View createExperienceItemView(ResumeBean resumeBean) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The container is passed only for layout params; attachToRoot is false because
        // refreshView adds the result itself.
        View resumeView = inflater.inflate(R.layout.layout_user_resume_experience, container, false);
        LinearLayout itemListContainer = resumeView.findViewById(R.id.ll_experience_container);
        LinearLayout addWorkExpBtn = resumeView.findViewById(R.id.ll_add_work_experience);
        // The in-list add row is visible only to the owner, but its listener is set either way; it
        // routes to onClick via ll_add_work_experience.
        if (UserHelper.getCurrentUid(context) == resumeBean.getUserId()) {
            addWorkExpBtn.setVisibility(View.VISIBLE);
        } else {
            addWorkExpBtn.setVisibility(View.GONE);
        }
        addWorkExpBtn.setOnClickListener(this);
        itemListContainer.removeAllViews();
        // Reached from refreshView, the list is non-empty here; rows are added in list order.
        for (final ResumeWorkExpBean workExpBean : resumeBean.getWorkExp()) {
            View itemView = inflater.inflate(R.layout.layout_user_resume_experience_item, itemListContainer, false);
            TextView workNameTxt = itemView.findViewById(R.id.txt_experience_work_name);
            TextView workCompanyTxt = itemView.findViewById(R.id.txt_experience_work_company);
            TextView workTimeTxt = itemView.findViewById(R.id.txt_experience_time);
            ImageView editImg = itemView.findViewById(R.id.img_edit);
            workNameTxt.setText(workExpBean.getPosition());
            workCompanyTxt.setText(workExpBean.getCompanyName());
            workTimeTxt.setText(getWorkTimeStr(workExpBean.getEntryDate(), workExpBean.getLeaveDate()));
            // workExpBean is final, so each anonymous listener captures its own row's bean and
            // sends it under WORK_EXP_DATA with request code 217.
            editImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EditResumeExperienceActivity.class);
                    intent.putExtra("WORK_EXP_DATA", workExpBean);
                    context.startActivityForResult(intent, 217);
                }
            });
            itemListContainer.addView(itemView);
        }
        return resumeView;
    }

    /**
     * Inputs are Unix seconds. Each is cast to long before multiplying by 1000, since a value like
     * 1,600,000,000 times 1000 would overflow int. For example, entry 86,400 becomes 86,400,000
     * ms. A leaveDate of 0 means no end, so the result is the formatted entry date, "-", then the
     * until_now string.
     */
    public final String getWorkTimeStr(int entryDate, int leaveDate) {
        String startTimeStr;
        Date entryData ;
        entryData = new Date((long) entryDate * 1000);
        // The pattern comes from a string resource, and SimpleDateFormat formats in the device's
        // default time zone.
        startTimeStr = new SimpleDateFormat(context.getString(R.string.year_format2)).format(entryData);
        String endTimeStr;
        if (leaveDate == 0) {
            endTimeStr = context.getString(R.string.until_now);
        } else {
            Date leaveData = new Date((long) leaveDate * 1000);
            endTimeStr = new SimpleDateFormat(context.getString(R.string.year_format2)).format(leaveData);
        }
        return startTimeStr + "-" + endTimeStr;
    }

    @Override
    public void onClick(View v) {
        // The empty-state text and the in-list add row share one path: a blank editor with request
        // code 218, which the Activity treats as an append.
        switch (v.getId()) {
            case R.id.ll_add_work_experience:
            case R.id.txt_add_work_experience:
                Intent intent = new Intent(context, EditResumeExperienceActivity.class);
                context.startActivityForResult(intent, 218);
                break;
            default:
                break;
        }
    }
}
