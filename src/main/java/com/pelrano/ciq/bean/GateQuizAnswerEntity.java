/*
 * Answer record of one level question: question id, type, answer, the isRight flag and the start,
 * end and spent times. It can be passed between Android components as a Parcel. writeToParcel and
 * the Parcel constructor must handle the seven fields in the same order.
 */
package com.pelrano.ciq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 关卡答题记录
 */
@Data
@NoArgsConstructor
public class GateQuizAnswerEntity implements Parcelable {

    private int quesId;
    private int type;
    private String answer;
    private int isRight;
    private int startTime;
    private int endTime;
    private int spendTime;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order fixes the byte layout, so it must match the reads in the Parcel
        // constructor line for line. If a field is added in only one of the two places, every
        // later field is misread.
        dest.writeInt(this.quesId);
        dest.writeInt(this.type);
        dest.writeString(this.answer);
        dest.writeInt(this.isRight);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeInt(this.spendTime);
    }

    /**
     * Used only through CREATOR, and reads the fields in the order writeToParcel wrote them.
     */
    protected GateQuizAnswerEntity(Parcel in) {
        this.quesId = in.readInt();
        this.type = in.readInt();
        this.answer = in.readString();
        this.isRight = in.readInt();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.spendTime = in.readInt();
    }

    /**
     * Parcelable requires a public static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<GateQuizAnswerEntity> CREATOR = new Creator<GateQuizAnswerEntity>() {
        @Override
        public GateQuizAnswerEntity createFromParcel(Parcel source) {
            return new GateQuizAnswerEntity(source);
        }

        @Override
        public GateQuizAnswerEntity[] newArray(int size) {
            return new GateQuizAnswerEntity[size];
        }
    };
}
