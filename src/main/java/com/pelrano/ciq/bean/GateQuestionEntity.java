/*
 * Holds one quiz question with its type, answer type, correct answers and candidate options. It is
 * Parcelable, so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. Enums travel as ordinals, with -1 for
 * null, and options are nested through their own CREATOR.
 */
package com.pelrano.ciq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrano.ciq.ui.course.challenge.quiz.OptionType;
import com.pelrano.ciq.ui.course.challenge.quiz.QuestionType;

import java.util.ArrayList;

// 习题实体类
public class GateQuestionEntity implements Parcelable {
    public int id;
    public String title;// 标题
    public QuestionType quesType;// 习题类型
    public String quesKnowledge;// 涉及知识点
    public String quesUrl;// 概述附属图片
    public String attachUrl;// 解析附属图片
    public OptionType optionType;// 答案类型
    public ArrayList<String> result;// 正确答案集合
    public ArrayList<QuestionOptionEntity> optionList; // 备选答案集合

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public QuestionType getQuesType() {
        return quesType;
    }

    public void setQuesType(QuestionType quesType) {
        this.quesType = quesType;
    }

    public String getQuesKnowledge() {
        return quesKnowledge;
    }

    public void setQuesKnowledge(String quesKnowledge) {
        this.quesKnowledge = quesKnowledge;
    }

    public String getQuesUrl() {
        return quesUrl;
    }

    public void setQuesUrl(String quesUrl) {
        this.quesUrl = quesUrl;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public OptionType getOptionType() {
        return optionType;
    }

    public void setOptionType(OptionType optionType) {
        this.optionType = optionType;
    }

    public ArrayList<String> getResult() {
        return result;
    }

    public void setResult(ArrayList<String> result) {
        this.result = result;
    }

    public ArrayList<QuestionOptionEntity> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<QuestionOptionEntity> optionList) {
        this.optionList = optionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        // The enum is stored as its ordinal, or -1 for null, so both sides must share the same
        // QuestionType declaration order.
        dest.writeInt(this.quesType == null ? -1 : this.quesType.ordinal());
        dest.writeString(this.quesKnowledge);
        dest.writeString(this.quesUrl);
        dest.writeString(this.attachUrl);
        dest.writeInt(this.optionType != null ? this.optionType.ordinal() : -1);
        // A null list is written as a marker and reads back as null, not as an empty list.
        dest.writeStringList(this.result);
        dest.writeTypedList(this.optionList);
    }

    /**
     * No-argument constructor for building a question in code and filling it through the setters.
     */
    public GateQuestionEntity() {
    }

    /**
     * Reads in the same order writeToParcel writes. For example, a stored quesType of -1 restores
     * null, while 2 restores QuestionType.values()[2].
     */
    public GateQuestionEntity(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        int tmpQuesType = in.readInt();
        this.quesType = tmpQuesType == -1 ? null : QuestionType.values()[tmpQuesType];
        this.quesKnowledge = in.readString();
        this.quesUrl = in.readString();
        this.attachUrl = in.readString();
        int tmpOptionType = in.readInt();
        this.optionType = tmpOptionType == -1 ? null : OptionType.values()[tmpOptionType];
        this.result = in.createStringArrayList();
        // Options are rebuilt through QuestionOptionEntity.CREATOR, so that class must write and
        // read a matching layout.
        this.optionList = in.createTypedArrayList(QuestionOptionEntity.CREATOR);
    }

    /**
     * The Android framework uses this static creator to unparcel the type; newArray supports
     * unparcelling arrays.
     */
    public static final Parcelable.Creator<GateQuestionEntity> CREATOR = new Parcelable.Creator<GateQuestionEntity>() {
        @Override
        public GateQuestionEntity createFromParcel(Parcel source) {
            return new GateQuestionEntity(source);
        }

        @Override
        public GateQuestionEntity[] newArray(int size) {
            return new GateQuestionEntity[size];
        }
    };
}
