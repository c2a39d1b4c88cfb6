/*
 * Receives submitted answers from option views and video-open events from the video question view.
 */
package com.pelrano.ciq.quiz;

import com.pelrano.ciq.entities.GateQuizAnswerEntity;

public interface OnQuestionEventInterface {
    void onQuestionAnswerFinish(GateQuizAnswerEntity entity);

    void onPlayVideo();
}
