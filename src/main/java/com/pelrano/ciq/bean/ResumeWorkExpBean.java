/*
 * Work experience of a résumé: id, company, position, and entry and leave dates held as ints,
 * passed as a Parcelable.
 */
package com.pelrano.ciq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 简历: 工作经历
 */
@Data
@NoArgsConstructor
public class ResumeWorkExpBean implements Parcelable {

    private String id;
    private String companyName;
    private String position;
    private int entryDate;
    private int leaveDate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings are written first and the two ints after them. The Parcel constructor
        // must keep exactly this order.
        dest.writeString(this.id);
        dest.writeString(this.companyName);
        dest.writeString(this.position);
        dest.writeInt(this.entryDate);
        dest.writeInt(this.leaveDate);
    }

    /**
     * Reads the fields back in the order they were written. Any field added on only one side
     * shifts all the others.
     */
    protected ResumeWorkExpBean(Parcel in) {
        this.id = in.readString();
        this.companyName = in.readString();
        this.position = in.readString();
        this.entryDate = in.readInt();
        this.leaveDate = in.readInt();
    }

    /**
     * The static CREATOR that Parcelable requires to rebuild entries and arrays.
     */
    public static final Creator<ResumeWorkExpBean> CREATOR = new Creator<ResumeWorkExpBean>() {
        @Override
        public ResumeWorkExpBean createFromParcel(Parcel source) {
            return new ResumeWorkExpBean(source);
        }

        @Override
        public ResumeWorkExpBean[] newArray(int size) {
            return new ResumeWorkExpBean[size];
        }
    };
}
