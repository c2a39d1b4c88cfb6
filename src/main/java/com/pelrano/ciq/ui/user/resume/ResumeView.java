/*
 * Section contract: initView binds a container once, then refreshView redraws from each
 * ResumeBean.
 */
package com.pelrano.ciq.ui.user.resume;

import android.view.ViewGroup;

import com.pelrano.ciq.bean.ResumeBean;

public interface ResumeView {

    void initView(ViewGroup container);

    void refreshView(ResumeBean resumeBean);
}
