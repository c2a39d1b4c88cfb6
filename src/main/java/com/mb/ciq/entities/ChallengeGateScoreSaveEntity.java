/*
 * Carries the result of one challenge run on a course: the course's gate count, how many gates
 * were passed, a final-gate flag, score, gold, stars, start, end and spent time, and the answer
 * records. It is a Parcelable whose ten ints and trailing answer list are written and read in one
 * fixed order. The list is rebuilt through GateQuizAnswerEntity's CREATOR.
 */
package com.mb.ciq.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChallengeGateScoreSaveEntity implements Parcelable {
    /** 课程id
     */
    private int courseId;
    /** 此课程挑战赛总关卡数
     */
    private int gateCount;
    /** 此次挑战赛通过关卡数
     */
    private int gateNum;
    /** 是否闯关到了最后一关
     */
    private int isFinalGate;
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
    /** 回答问题记录
     */
    private ArrayList<GateQuizAnswerEntity> quesAnswer=new ArrayList<>();

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getGateCount() {
        return gateCount;
    }

    public void setGateCount(int gateCount) {
        this.gateCount = gateCount;
    }

    /**
     * gateNum and gateCount are independent fields; nothing here checks that gateNum stays within
     * gateCount.
     */
    public int getGateNum() {
        return gateNum;
    }

    public void setGateNum(int gateNum) {
        this.gateNum = gateNum;
    }

    /**
     * isFinalGate is an int flag rather than a boolean, so it goes into the parcel with writeInt
     * like the other counts.
     */
    public int getIsFinalGate() {
        return isFinalGate;
    }

    public void setIsFinalGate(int isFinalGate) {
        this.isFinalGate = isFinalGate;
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

    public void setGolds(int gold) {
        this.golds = gold;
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
     * Returns the stored list itself, so callers appending answers change this object directly.
     */
    public ArrayList<GateQuizAnswerEntity> getQuesAnswer() {
        return quesAnswer;
    }

    /**
     * Keeps the given reference; passing null replaces the empty list created with the object.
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
        // The write order is courseId, gateCount, gateNum, isFinalGate, score, golds, stars,
        // startTime, endTime, spendTime, then the list. The Parcel constructor reads in this
        // order. Because every field is an int, reordering one side would silently move values,
        // for example putting score into isFinalGate.
        dest.writeInt(this.courseId);
        dest.writeInt(this.gateCount);
        dest.writeInt(this.gateNum);
        dest.writeInt(this.isFinalGate);
        dest.writeInt(this.score);
        dest.writeInt(this.golds);
        dest.writeInt(this.stars);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeInt(this.spendTime);
        dest.writeTypedList(this.quesAnswer);
    }

    public ChallengeGateScoreSaveEntity() {
    }

    protected ChallengeGateScoreSaveEntity(Parcel in) {
        this.courseId = in.readInt();
        this.gateCount = in.readInt();
        this.gateNum = in.readInt();
        this.isFinalGate = in.readInt();
        this.score = in.readInt();
        this.golds = in.readInt();
        this.stars = in.readInt();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.spendTime = in.readInt();
        // A list written as null comes back null here, because createTypedArrayList returns null
        // for the -1 size that writeTypedList writes.
        this.quesAnswer = in.createTypedArrayList(GateQuizAnswerEntity.CREATOR);
    }

    public static final Parcelable.Creator<ChallengeGateScoreSaveEntity> CREATOR = new Parcelable.Creator<ChallengeGateScoreSaveEntity>() {
        @Override
        public ChallengeGateScoreSaveEntity createFromParcel(Parcel source) {
            return new ChallengeGateScoreSaveEntity(source);
        }

        @Override
        public ChallengeGateScoreSaveEntity[] newArray(int size) {
            return new ChallengeGateScoreSaveEntity[size];
        }
    };
}
