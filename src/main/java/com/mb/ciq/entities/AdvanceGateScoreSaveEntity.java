/*
 * Carries the result of one gate attempt on a map: score, gold, stars, start, end and spent time,
 * and the list of answer records. It is a Parcelable whose eight ints are written and read in one
 * fixed order. The answer list follows the ints; it is written as a typed list and rebuilt through
 * GateQuizAnswerEntity's CREATOR.
 */
package com.mb.ciq.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdvanceGateScoreSaveEntity implements Parcelable {
    /**地图id
     */
    private int mapId;
    /**闯关id
     */
    private int mapGateId;
    /** 本次得分
     */
    private int score;
    /** 该闯关的得金币数
     */
    private int golds;
    /** 得星数
     */
    private int stars;
    /** 开始时间
     */
    private int startTime;
    /** 结束时间
     */
    private int endTime;
    /** 花费时间
     */
    private int spendTime;
    /**
     * 回答问题记录
     */
    private ArrayList<GateQuizAnswerEntity> quesAnswer = new ArrayList<>();

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public int getMapGateId() {
        return mapGateId;
    }

    public void setMapGateId(int mapGateId) {
        this.mapGateId = mapGateId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getGolds() {
        return golds;
    }

    public void setGolds(int golds) {
        this.golds = golds;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getSpendTime() {
        return spendTime;
    }

    /**
     * spendTime is stored as given; nothing here derives it from startTime and endTime.
     */
    public void setSpendTime(int spendTime) {
        this.spendTime = spendTime;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object's record.
     */
    public ArrayList<GateQuizAnswerEntity> getQuesAnswer() {
        return quesAnswer;
    }

    /**
     * Keeps the reference passed in; a null here replaces the empty list set at construction.
     */
    public void setQuesAnswer(ArrayList<GateQuizAnswerEntity> quesAnswer) {
        this.quesAnswer = quesAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mapId);
        dest.writeInt(this.mapGateId);
        dest.writeInt(this.score);
        dest.writeInt(this.golds);
        dest.writeInt(this.stars);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeInt(this.spendTime);
        // writeTypedList writes the size, or -1 for a null list, followed by each element; it must
        // stay last to match the reading constructor.
        dest.writeTypedList(this.quesAnswer);
    }

    /**
     * Starts with zeros and an empty answer list.
     */
    public AdvanceGateScoreSaveEntity() {
    }

    protected AdvanceGateScoreSaveEntity(Parcel in) {
        this.mapId = in.readInt();
        this.mapGateId = in.readInt();
        this.score = in.readInt();
        this.golds = in.readInt();
        this.stars = in.readInt();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.spendTime = in.readInt();
        // createTypedArrayList reads what writeTypedList wrote and returns null when -1 was
        // written, so a null list comes back as null.
        this.quesAnswer = in.createTypedArrayList(GateQuizAnswerEntity.CREATOR);
    }

    public static final Creator<AdvanceGateScoreSaveEntity> CREATOR = new Creator<AdvanceGateScoreSaveEntity>() {
        @Override
        public AdvanceGateScoreSaveEntity createFromParcel(Parcel source) {
            return new AdvanceGateScoreSaveEntity(source);
        }

        @Override
        public AdvanceGateScoreSaveEntity[] newArray(int size) {
            return new AdvanceGateScoreSaveEntity[size];
        }
    };
}
