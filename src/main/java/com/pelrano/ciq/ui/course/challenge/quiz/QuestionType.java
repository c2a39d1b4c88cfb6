package com.pelrano.ciq.ui.course.challenge.quiz;

/**
 * Description : 题目类型
 *
 */
public enum QuestionType {

    /**
     * 文字题目0
     */
    Text,
    /**
     * 图片题目1
     */
    Picture,
    /**
     * 图文题目2
     */
    TextAndPicture,
    /**
     * 视频题目3
     */
    Video,
    /**
     * 滚动文字4
     */
    ScrollText,
    /**
     * 音频题目5
     */
    Audio
}
