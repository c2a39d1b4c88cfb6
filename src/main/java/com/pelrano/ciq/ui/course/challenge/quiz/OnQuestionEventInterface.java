/*
 * Callbacks from question views to their host; the video view calls onPlayVideo after launching
 * playback.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

import com.pelrano.ciq.bean.GateQuizAnswerEntity;

public interface OnQuestionEventInterface {

    void onPlayVideo();

    void onQuestionAnswerFinish(GateQuizAnswerEntity answerEntity);
}
