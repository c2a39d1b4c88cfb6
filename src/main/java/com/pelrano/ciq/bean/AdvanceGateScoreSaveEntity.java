/*
 * Parcelable result of playing one gate in a map. It holds the map and gate ids, score, golds,
 * stars, start, end and spent times, and the list of per-question answers. writeToParcel writes
 * eight ints followed by the answer list, and the Parcel constructor reads them back in the same
 * order, restoring the list with GateQuizAnswerEntity.CREATOR.
 */
package com.pelrano.ciq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdvanceGateScoreSaveEntity implements Parcelable {

    public int mapId;
    public int mapGateId;
    public int score;
    public int golds;
    public int stars;
    public int startTime;
    public int endTime;
    public int spendTime;
    /**
     * Starts as an empty list, so a new instance parcels cleanly. setQuesAnswer can replace it
     * with null, and the Parcel round trip then yields null.
     */
    public ArrayList<GateQuizAnswerEntity> quesAnswer = new ArrayList<GateQuizAnswerEntity>();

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
     * Returns the stored list itself, so callers that add answers change this object.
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
        dest.writeInt(mapId);
        dest.writeInt(mapGateId);
        dest.writeInt(score);
        dest.writeInt(golds);
        dest.writeInt(stars);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(spendTime);
        // The list goes last. It is written as a count followed by each element, which is why its
        // elements must be GateQuizAnswerEntity.
        dest.writeTypedList(quesAnswer);

    }

    /**
     * All ints start at 0 and the answer list starts empty.
     */
    public AdvanceGateScoreSaveEntity() {
    }

    public AdvanceGateScoreSaveEntity(Parcel in) {
        this.mapId = in.readInt();
        this.mapGateId = in.readInt();
        this.score = in.readInt();
        this.golds = in.readInt();
        this.stars = in.readInt();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.spendTime = in.readInt();
        // Must stay the final read, to match the final write in writeToParcel.
        this.quesAnswer = in.createTypedArrayList(GateQuizAnswerEntity.CREATOR);
    }

    /**
     * Creator that Android uses to unparcel instances and to create arrays of them.
     */
    public static final Creator<AdvanceGateScoreSaveEntity> CREATOR = new Creator<AdvanceGateScoreSaveEntity>() {
        @Override
        public AdvanceGateScoreSaveEntity createFromParcel(Parcel in) {
            return new AdvanceGateScoreSaveEntity(in);
        }

        @Override
        public AdvanceGateScoreSaveEntity[] newArray(int size) {
            return new AdvanceGateScoreSaveEntity[size];
        }
    };
}
