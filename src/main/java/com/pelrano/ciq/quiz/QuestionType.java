package com.pelrano.ciq.quiz;

/**
 * No explicit codes here, so reordering constants changes each ordinal().
 */
public enum QuestionType {
	Text,//文本
	Picture,//图片
	TextAndPicture,//文字与图片
	Video,//视频
	ScrollText,//滚动文字
	Audio//音频
}
