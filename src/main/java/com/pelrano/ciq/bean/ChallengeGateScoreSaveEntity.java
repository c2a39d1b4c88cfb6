/*
 * Parcelable result of playing one gate in a course challenge. It holds the course id, gate count,
 * gate number, a final-gate int, score, golds, stars, start, end and spent times, and the
 * per-question answers. writeToParcel writes ten ints and then the answer list. The Parcel
 * constructor must read them in exactly that order, since Parcel fields carry no names.
 */
package com.pelrano.ciq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChallengeGateScoreSaveEntity implements Parcelable {

    public int courseId;
    public int gateCount;
    public int gateNum;
    /**
     * Held as an int rather than a boolean, and parcelled with writeInt like the other counters.
     */
    public int isFinalGate;
    public int score;
    public int golds;
    public int stars;
    public int startTime;
    public int endTime;
    public int spendTime;
    /**
     * Starts as an empty list, so an instance that was never given answers parcels as an empty
     * list. If null is set, it parcels and unparcels as null.
     */
    public ArrayList<GateQuizAnswerEntity> quesAnswer = new ArrayList<GateQuizAnswerEntity>();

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

    public int getGateNum() {
        return gateNum;
    }

    public void setGateNum(int gateNum) {
        this.gateNum = gateNum;
    }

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
     * Returns the stored list itself, not a copy.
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
        // Ten ints are written in this order, then the list. A new field must be written and read
        // at the same position in both methods, or every later value is misread.
        dest.writeInt(courseId);
        dest.writeInt(gateCount);
        dest.writeInt(gateNum);
        dest.writeInt(isFinalGate);
        dest.writeInt(score);
        dest.writeInt(golds);
        dest.writeInt(stars);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(spendTime);
        // Each element is written through its own Parcelable code, so the list must only hold
        // GateQuizAnswerEntity.
        dest.writeTypedList(quesAnswer);
    }

    /**
     * Every int starts at 0 and the answer list starts empty.
     */
    public ChallengeGateScoreSaveEntity() {
    }

    public ChallengeGateScoreSaveEntity(Parcel in) {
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
        // Rebuilds the list with GateQuizAnswerEntity.CREATOR as the final read, matching the
        // final write.
        this.quesAnswer = in.createTypedArrayList(GateQuizAnswerEntity.CREATOR);
    }

    /**
     * Static creator that Android requires to unparcel this type and to allocate typed arrays of
     * it.
     */
    public static final Creator<ChallengeGateScoreSaveEntity> CREATOR = new Creator<ChallengeGateScoreSaveEntity>() {
        @Override
        public ChallengeGateScoreSaveEntity createFromParcel(Parcel in) {
            return new ChallengeGateScoreSaveEntity(in);
        }

        @Override
        public ChallengeGateScoreSaveEntity[] newArray(int size) {
            return new ChallengeGateScoreSaveEntity[size];
        }
    };
}
