/*
 * Base for question views. Subclasses build their layout into mView in createView and fill it from
 * the question in init, called in that order. The lifecycle hooks do nothing unless overridden, as
 * the audio view does.
 */
package com.pelrano.ciq.quiz;

import android.app.Activity;
import android.view.ViewGroup;

import com.pelrano.ciq.entities.GateQuestionEntity;

public abstract class GateQuestionView {

    public ViewGroup getView() {
        return mView;
    }

    public void setView(ViewGroup v) {
        mView = v;
    }

    public abstract void createView(Activity context);

    ViewGroup mView;
    GateQuestionEntity data;

    public void onLoaded() {
    }

    public void onPause() {
    }

    public void onUnloaded() {

    }

    public void onViewRemoved() {

    }

    public abstract void init(GateQuestionEntity data);
}
