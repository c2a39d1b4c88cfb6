/*
 * Holds one challenge gate's number, question count, stars, score and status. It can be passed
 * between components as a Parcelable; Lombok generates the accessors and the no-arg constructor.
 */
package com.pelrano.ciq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 挑战关卡
 */
@Data
@NoArgsConstructor
public class ChallengeGateEntity implements Parcelable {

    private int num;
    private int quesNum;
    private int stars;
    private int score;
    private int status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.num);
        dest.writeInt(this.quesNum);
        dest.writeInt(this.stars);
        dest.writeInt(this.score);
        dest.writeInt(this.status);
    }

    /**
     * The five ints are read in the order writeToParcel wrote them. Changing one order without the
     * other would mix up the fields.
     */
    protected ChallengeGateEntity(Parcel in) {
        this.num = in.readInt();
        this.quesNum = in.readInt();
        this.stars = in.readInt();
        this.score = in.readInt();
        this.status = in.readInt();
    }

    /**
     * Android finds this static CREATOR field to rebuild gates and gate arrays from a parcel.
     */
    public static final Creator<ChallengeGateEntity> CREATOR = new Creator<ChallengeGateEntity>() {
        @Override
        public ChallengeGateEntity createFromParcel(Parcel source) {
            return new ChallengeGateEntity(source);
        }

        @Override
        public ChallengeGateEntity[] newArray(int size) {
            return new ChallengeGateEntity[size];
        }
    };
}
