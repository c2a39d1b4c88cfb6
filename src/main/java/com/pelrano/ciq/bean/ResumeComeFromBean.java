/*
 * Home town of a résumé: country, province, city and address, passed as a Parcelable.
 */
package com.pelrano.ciq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 简历: 籍贯
 */
@Data
@NoArgsConstructor
public class ResumeComeFromBean implements Parcelable {

    private String country;
    private String province;
    private String city;
    private String address;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in a fixed order that the Parcel constructor must read back
        // identically. Swapping two lines would silently swap province and city.
        dest.writeString(this.country);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.address);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. A null string written is read back
     * as null.
     */
    protected ResumeComeFromBean(Parcel in) {
        this.country = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.address = in.readString();
    }

    /**
     * The static CREATOR that Parcelable requires to rebuild objects and arrays.
     */
    public static final Creator<ResumeComeFromBean> CREATOR = new Creator<ResumeComeFromBean>() {
        @Override
        public ResumeComeFromBean createFromParcel(Parcel source) {
            return new ResumeComeFromBean(source);
        }

        @Override
        public ResumeComeFromBean[] newArray(int size) {
            return new ResumeComeFromBean[size];
        }
    };
}
