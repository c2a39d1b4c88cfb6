/*
 * Hobby of a résumé, with its id and name, as a Parcelable.
 */
package com.pelrano.ciq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 简历: 爱好
 */
@Data
@NoArgsConstructor
public class ResumeHobbyBean implements Parcelable {

    private int id;
    private String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes first and the name second. The Parcel constructor reads them in the same
        // order.
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    /**
     * Reached only through CREATOR. It reads the id and then the name.
     */
    protected ResumeHobbyBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<ResumeHobbyBean> CREATOR = new Creator<ResumeHobbyBean>() {
        @Override
        public ResumeHobbyBean createFromParcel(Parcel source) {
            return new ResumeHobbyBean(source);
        }

        @Override
        public ResumeHobbyBean[] newArray(int size) {
            return new ResumeHobbyBean[size];
        }
    };
}
