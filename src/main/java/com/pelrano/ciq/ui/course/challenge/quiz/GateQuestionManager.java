/*
 * Factory for the two halves of a quiz question. createQuestionView picks a question view subclass
 * from the entity's question type, then calls createView and init on it in that order. Subclasses
 * look up widgets or store the activity in createView, and init relies on that. Only the video
 * view receives the event listener. createOptionView picks the answer widget from the option type
 * and falls back to single select.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.bean.GateQuestionEntity;

/**
 * Description : 小关考试管理类,用于创建题目页面和答案类型
 *
 */
public class GateQuestionManager {

    /**
     * 创建题目页面
     *
     * @param context
     * @param data
     * @param oqei
     * @return
     */
    public static GateQuestionView createQuestionView(Activity context, GateQuestionEntity data,
                                                      OnQuestionEventInterface oqei) {
        GateQuestionView view = null;
        // Switching on a null question type throws NullPointerException before any branch runs.
        switch (data.getQuesType()) {
            case Text:
                view = new GateQuestionTextView();
                break;
            case Picture:
                view = new GateQuestionPictureView();
                break;
            case TextAndPicture:
                view = new GateQuestionTextPictureView();
                break;
            case ScrollText:
                view = new GateQuestionSequenceTextView();
                break;
            case Video:
                view = new GateQuestionVideoView(oqei);
                break;
            case Audio:
                view = new GateQuestionAudioView();
                break;
            // All six QuestionType constants have cases, so this fallback applies only if the enum
            // gains constants.
            default:
                view = new GateQuestionTextView();
        }
        // createView must come first: the audio and video views store the activity there and
        // inflate with it in init, and the other views find their widgets there.
        view.createView(context);
        view.init(data);
        return view;
    }

    /**
     * 创建题目答案控件,用于回答
     *
     * @param context
     * @param rvAnswerList
     * @param data
     * @return
     */
    public static GateOptionView createOptionView(Context context, RecyclerView rvAnswerList, GateQuestionEntity data) {
        GateOptionView view = null;
        OptionType answerType = data.getOptionType();
        // Compared by reference; a null option type matches no branch and gets a single-select
        // view.
        if (answerType == OptionType.SingleSelect) {
            view = new GateOptionSingleSelectView(context, rvAnswerList, data);
        } else if (answerType == OptionType.MultiSelect) {
            view = new GateOptionMutiSelectView(context, rvAnswerList, data);
        } else if (answerType == OptionType.FillIn) {
            view = new GateOptionFillInView(context, rvAnswerList, data);
        } else if (answerType == OptionType.YesNo) {
            view = new GateOptionRightWrongView(context, rvAnswerList, data);
        } else if (answerType == OptionType.PictureSelect) {
            view = new GateOptionPictureSingleSelectView(context, rvAnswerList, data);
        } else if (answerType == OptionType.LineLink) {
            view = new GateOptionLinkLineView(context, rvAnswerList, data);
        } else if (answerType == OptionType.MultiPicSelect) {
            view = new GateOptionMultiPicSelectView(context, rvAnswerList, data);
        } else {
            view = new GateOptionSingleSelectView(context, rvAnswerList, data);
        }
        return view;
    }
}
