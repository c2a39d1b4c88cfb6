/*
 * Industry of a résumé, with its id and name, as a Parcelable.
 */
package com.pelrano.ciq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 简历: 行业
 */
@Data
@NoArgsConstructor
public class ResumeIndustryTypeBean implements Parcelable {

    private int id;
    private String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int id is followed by the name. Changing this order without the constructor misreads
        // both.
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    /**
     * Reached through CREATOR, and mirrors writeToParcel.
     */
    protected ResumeIndustryTypeBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<ResumeIndustryTypeBean> CREATOR = new Creator<ResumeIndustryTypeBean>() {
        @Override
        public ResumeIndustryTypeBean createFromParcel(Parcel source) {
            return new ResumeIndustryTypeBean(source);
        }

        @Override
        public ResumeIndustryTypeBean[] newArray(int size) {
            return new ResumeIndustryTypeBean[size];
        }
    };
}
