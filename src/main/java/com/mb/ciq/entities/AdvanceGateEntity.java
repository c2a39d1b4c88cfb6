/*
 * Holds one gate's level, number, question count, best stars and score, update time and status,
 * and lets it travel between Android components as a Parcelable. writeToParcel and the protected
 * Parcel constructor must handle the eight int fields in the same order. CREATOR is the entry
 * point the platform uses to rebuild instances.
 */
package com.mb.ciq.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvanceGateEntity implements Parcelable {
    /**闯关id
     */
    private int mapGateId;
    /**段位等级
     */
    private int level;
    /**闯关序号
     */
    private int gateNo;
    /**题总量
     */
    private int questionCount;
    /**最高得星数
     */
    private int stars;
    /**最高得分
     */
    private int score;
    /**最后更新时间（时间戳）
     */
    private int updateTime;
    /**闯关状态
     */
    private int status;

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
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is mapGateId, level, gateNo, questionCount, stars, score, updateTime, status.
        // The reading constructor must match it exactly, because every field is an int and a swap
        // would silently move values between fields.
        dest.writeInt(this.mapGateId);
        dest.writeInt(this.level);
        dest.writeInt(this.gateNo);
        dest.writeInt(this.questionCount);
        dest.writeInt(this.stars);
        dest.writeInt(this.score);
        dest.writeInt(this.updateTime);
        dest.writeInt(this.status);
    }

    /**
     * Builds an empty instance in code; the Parcel constructor is the other way to create one.
     */
    public AdvanceGateEntity() {
    }

    protected AdvanceGateEntity(Parcel in) {
        this.mapGateId = in.readInt();
        this.level = in.readInt();
        this.gateNo = in.readInt();
        this.questionCount = in.readInt();
        this.stars = in.readInt();
        this.score = in.readInt();
        this.updateTime = in.readInt();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<AdvanceGateEntity> CREATOR = new Parcelable.Creator<AdvanceGateEntity>() {
        @Override
        public AdvanceGateEntity createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the fields in write order.
            return new AdvanceGateEntity(source);
        }

        @Override
        public AdvanceGateEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new AdvanceGateEntity[size];
        }
    };
}
