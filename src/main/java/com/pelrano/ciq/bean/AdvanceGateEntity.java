/*
 * Parcelable record for one gate in a map: its ids, level, gate number, question count, stars,
 * score, update time and status, all held as ints. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, because a Parcel is read back strictly in sequence. CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.pelrano.ciq.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvanceGateEntity implements Parcelable {

    /** 关卡ID */
    public int mapGateId;
    /** 关卡等级 */
    public int level;
    public int gateNo;
    public int questionCount;
    public int stars;
    public int score;
    /**
     * Stored and parcelled as a plain int, like the other fields.
     */
    public int updateTime;
    public int status;

    public int getMapGateId() {
        return mapGateId;
    }

    public void setMapGateId(int mapGateId) {
        this.mapGateId = mapGateId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getGateNo() {
        return gateNo;
    }

    public void setGateNo(int gateNo) {
        this.gateNo = gateNo;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight ints are written in a fixed order. The Parcel constructor reads them back in
        // exactly this order, so reordering or adding a field here needs the same change there.
        dest.writeInt(mapGateId);
        dest.writeInt(level);
        dest.writeInt(gateNo);
        dest.writeInt(questionCount);
        dest.writeInt(stars);
        dest.writeInt(score);
        dest.writeInt(updateTime);
        dest.writeInt(status);

    }

    /**
     * Leaves every field at 0 for building an instance with setters.
     */
    public AdvanceGateEntity() {
    }

    public AdvanceGateEntity(Parcel in) {
        this.mapGateId = in.readInt();
        this.level = in.readInt();
        this.gateNo = in.readInt();
        this.questionCount = in.readInt();
        this.stars = in.readInt();
        this.score = in.readInt();
        this.updateTime = in.readInt();
        this.status = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object from a Parcel and to create
     * typed arrays of it.
     */
    public static final Creator<AdvanceGateEntity> CREATOR = new Creator<AdvanceGateEntity>() {
        @Override
        public AdvanceGateEntity createFromParcel(Parcel in) {
            return new AdvanceGateEntity(in);
        }

        @Override
        public AdvanceGateEntity[] newArray(int size) {
            return new AdvanceGateEntity[size];
        }
    };
}
