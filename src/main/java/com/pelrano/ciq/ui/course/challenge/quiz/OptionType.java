/*
 * Answer formats, each with a fixed integer code from 0 to 6; GateQuestionManager maps each one to
 * an option view, and getValue exposes the code.
 */
package com.pelrano.ciq.ui.course.challenge.quiz;

/**
 * Description : 回答类型
 *
 */
public enum OptionType {

    /**
     * 单选 0
     */
    SingleSelect(0),
    /**
     * 多选 1
     */
    MultiSelect(1),
    /**
     * 填空题 2
     */
    FillIn(2),
    /**
     * 正误判断 3
     */
    YesNo(3),
    /**
     * 连线题 4
     */
    LineLink(4),
    /**
     * 图片选择 5
     */
    PictureSelect(5),
    /**
     * 图片多选 6
     */
    MultiPicSelect(6);

    /**
     * Code given in each constant's declaration; for all seven it equals the constant's ordinal.
     */
    public int value;

    private OptionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
