/*
 * Holds one gate's level, number, question count, stars, score, update time and status, and makes
 * it Parcelable so Android can pass it between components. The eight int fields are written and
 * read back in one fixed order.
 */
package com.pelrano.ciq.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvanceGateEntity implements Parcelable {
    private int mapGateId;

    // 关卡等级
    private int level;

    // 关卡编号
    private int gateNo;

    // 题目数量
    private int questionCount;

    // 获得星星数量
    private int stars;

    // 分数
    private int score;

    // 更新时间
    private int updateTime;

    // 状态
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
        // Returns 0 because the object holds only ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly. Adding
        // a field means adding it at the same position in both.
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
     * Needed alongside the Parcel constructor so callers can build an instance and fill it with
     * setters.
     */
    public AdvanceGateEntity() {
    }

    /**
     * Reads the ints in the order writeToParcel wrote them; a mismatch would put each value into
     * the wrong field without any error.
     */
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

    /**
     * Used by the Android framework to rebuild instances and arrays from a Parcel; newArray only
     * allocates, leaving each slot null.
     */
    public static final Creator<AdvanceGateEntity> CREATOR = new Creator<AdvanceGateEntity>() {
        @Override
        public AdvanceGateEntity createFromParcel(Parcel source) {
            return new AdvanceGateEntity(source);
        }

        @Override
        public AdvanceGateEntity[] newArray(int size) {
            return new AdvanceGateEntity[size];
        }
    };
}
