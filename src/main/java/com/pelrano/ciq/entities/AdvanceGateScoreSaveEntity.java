/*
 * Holds the result of one play through a map gate, including score, rewards, timing and the
 * per-question answers, and implements Parcelable to move it between Android components.
 * writeToParcel and the Parcel constructor handle the eight ints and then the answer list in one
 * fixed order.
 */
package com.pelrano.ciq.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdvanceGateScoreSaveEntity implements Parcelable {

    // 游戏地图id
    private int mapId;

    // 游戏子地图id
    private int mapGateId;

    // 本次得分
    private int score;

    // 获得的金币
    private int golds;

    // 获得星星数量
    private int stars;

    // 当前大关卡开始时间
    private int startTime;

    // 当前大关卡结束时间
    private int endTime;

    // 当前大关卡花费时间
    private int spendTime;

    /**
     * Starts as an empty list so getQuesAnswer returns a list on a new instance. setQuesAnswer
     * replaces the reference rather than copying the elements, and it can set the list to null.
     */
    private ArrayList<GateQuizAnswerEntity> quesAnswer = new ArrayList<GateQuizAnswerEntity>();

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

    public void setSpendTime(int spendTime) {
        this.spendTime = spendTime;
    }

    /**
     * Returns the live list, so adding to it changes what will be parceled.
     */
    public ArrayList<GateQuizAnswerEntity> getQuesAnswer() {
        return quesAnswer;
    }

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
        // writeTypedList writes a null list as -1, which createTypedArrayList reads back as null.
        // Otherwise it writes each element through GateQuizAnswerEntity's own writeToParcel.
        dest.writeTypedList(this.quesAnswer);
    }

    public AdvanceGateScoreSaveEntity() {
    }

    /**
     * Reads in the exact order of writeToParcel: eight ints, then the answer list, which
     * GateQuizAnswerEntity.CREATOR rebuilds into a new ArrayList.
     */
    protected AdvanceGateScoreSaveEntity(Parcel in) {
        this.mapId = in.readInt();
        this.mapGateId = in.readInt();
        this.score = in.readInt();
        this.golds = in.readInt();
        this.stars = in.readInt();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.spendTime = in.readInt();
        this.quesAnswer = in.createTypedArrayList(GateQuizAnswerEntity.CREATOR);
    }

    /**
     * Lets the framework recreate this object and arrays of it; newArray leaves each slot null.
     */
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
