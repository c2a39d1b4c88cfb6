/*
 * Picks and builds the views for one quiz question: a question view from the question type and an
 * answer-option view from the option type. The question view is fully set up before it is
 * returned. The option view comes back without a listener, so callers set one with
 * setOnGateAnswerFinishInterface.
 */
package com.pelrano.ciq.quiz;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.pelrano.ciq.entities.GateQuestionEntity;

/**
 * 这个Manager就是用来获取题目类型并创建题目页面
 */
public class GateQuestionManager {
    public static GateQuestionView createQuestionView(Activity context, GateQuestionEntity data, OnQuestionEventInterface listener) {
        // The type must be non-null, because switching on a null enum reference throws
        // NullPointerException. Any constant not listed falls back to the text view.
        QuestionType type = data.getQuesType();
        GateQuestionView gqv;
        switch (type) {
            case Text:
                gqv = new GateQuestionTextView();
                break;
            case Picture:
                gqv = new GateQuestionPictureView();
                break;
            case TextAndPicture:
                gqv = new GateQuestionTextPictureView();
                break;
            case Video:
                // Only the video view gets the listener, which it calls when a video is opened.
                gqv = new GateQuestionVideoView(listener);
                break;
            case ScrollText:
                gqv = new GateQuestionSequenceTextView();
                break;
            case Audio:
                gqv = new GateQuestionAudioView();
                break;
            default:
                gqv = new GateQuestionTextView();
                break;
        }
        // createView must come before init, because each init uses views or the activity stored by
        // createView.
        gqv.createView(context);
        gqv.init(data);
        return gqv;
    }

    public static GateOptionView createOptionView(Context context, RecyclerView rv, GateQuestionEntity data) {
        OptionType type = data.getOptionType();
        GateOptionView gov;
        // Types are compared with ==, so a null option type reaches the final else and gets a
        // single-select view.
        if (type == OptionType.SingleSelect) {
            gov = new GateOptionSingleSelectView(context, rv, data);
        } else if (type == OptionType.MutiSelect) {
            gov = new GateOptionMutiSelectView(context, rv, data);
        } else if (type == OptionType.FillIn) {
            gov = new GateOptionFillInView(context, rv, data);
        } else if (type == OptionType.YesNo) {
            gov = new GateOptionRightWrongView(context, rv, data);
        } else if (type == OptionType.PictureSelect) {
            gov = new GateOptionPictureSingleSelectView(context, rv, data);
        } else if (type == OptionType.LineLink) {
            gov = new GateOptionLinkLineView(context, rv, data);
        } else {
            gov = new GateOptionSingleSelectView(context, rv, data);
        }
        return gov;
    }
}
