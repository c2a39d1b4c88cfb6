package com.pelrano.ciq.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrano.ciq.quiz.OptionType;
import com.pelrano.ciq.quiz.QuestionType;

import java.util.ArrayList;

/**
 * Carries one gate question, with its title, type, knowledge text, URLs, option type, answer list
 * and options, and lets it travel inside an Android Parcel. writeToParcel writes each field in a
 * fixed order, and the Parcel constructor reads them back in that same order. CREATOR hands the
 * constructor to the framework. Both enum fields travel as ordinals, with -1 standing for null,
 * and the option list relies on QuestionOptionEntity's own Parcelable creator.
 */
public class GateQuestionEntity implements Parcelable {
    private int id;
    private String title;
    private QuestionType quesType;
    private String quesKnowledge;
    private String quesUrl;
    private String attachUrl;
    private OptionType optionType;
    private ArrayList<String> result;
    private ArrayList<QuestionOptionEntity> optionList;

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
        // Returning 0 marks that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, because Parcel
        // data has no field names; reordering one side alone shifts every later value.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        // A null type is written as -1, since an ordinal is never negative.
        dest.writeInt(this.quesType == null ? -1 : this.quesType.ordinal());
        dest.writeString(this.quesKnowledge);
        dest.writeString(this.quesUrl);
        dest.writeString(this.attachUrl);
        dest.writeInt(this.optionType != null ? this.optionType.ordinal() : -1);
        dest.writeStringList(this.result);
        dest.writeTypedList(this.optionList);
    }

    public GateQuestionEntity() {
    }

    protected GateQuestionEntity(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        int tmpQuesType = in.readInt();
        // An ordinal depends on declaration order, so reordering QuestionType constants changes
        // which type a stored ordinal reads back as.
        this.quesType = tmpQuesType == -1 ? null : QuestionType.values()[tmpQuesType];
        this.quesKnowledge = in.readString();
        this.quesUrl = in.readString();
        this.attachUrl = in.readString();
        int tmpOptionType = in.readInt();
        this.optionType = tmpOptionType == -1 ? null : OptionType.values()[tmpOptionType];
        this.result = in.createStringArrayList();
        // This reads the list that writeTypedList wrote, and it needs QuestionOptionEntity.CREATOR
        // to rebuild each element.
        this.optionList = in.createTypedArrayList(QuestionOptionEntity.CREATOR);
    }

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
