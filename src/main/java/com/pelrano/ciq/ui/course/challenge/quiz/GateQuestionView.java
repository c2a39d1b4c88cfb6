/*
 * Base for question views: subclasses set the root layout in createView or init and keep the
 * entity in data, while the manager calls createView before init. The lifecycle hooks do nothing
 * unless overridden, as the audio view does to pause and free its player.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.app.Activity;
import android.view.ViewGroup;

import com.pelrano.ciq.bean.GateQuestionEntity;

/**
 * Description : 题目界面基类
 *
 */
public abstract class GateQuestionView {

    /**
     * Root layout that the host shows; it stays null until a subclass calls setView.
     */
    public ViewGroup mView;
    public GateQuestionEntity data;

    public abstract void createView(Activity context);

    public ViewGroup getView() {
        return mView;
    }

    public void setView(ViewGroup mView) {
        this.mView = mView;
    }

    public abstract void init(GateQuestionEntity data);


    /**
     * Default no-op hooks; subclasses override only the ones they need.
     */
    public void onPause() {
    }

    public void onLoaded() {
    }

    public void onUnloaded() {
    }

    public void onViewRemoved() {
    }
}
