/*
 * Holds a course page's id and URL. It can be passed between components as a Parcelable; Lombok
 * generates the accessors and the no-arg constructor.
 */
package com.pelrano.ciq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 课程页
 */
@Data
@NoArgsConstructor
public class CoursePageEntity implements Parcelable {

    private int id;
    private String pageUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.pageUrl);
    }

    /**
     * The id is read first and then the URL, matching writeToParcel. The two orders must change
     * together.
     */
    protected CoursePageEntity(Parcel in) {
        this.id = in.readInt();
        this.pageUrl = in.readString();
    }

    /**
     * Android finds this static CREATOR field to rebuild pages and page arrays from a parcel.
     */
    public static final Creator<CoursePageEntity> CREATOR = new Creator<CoursePageEntity>() {
        @Override
        public CoursePageEntity createFromParcel(Parcel source) {
            return new CoursePageEntity(source);
        }

        @Override
        public CoursePageEntity[] newArray(int size) {
            return new CoursePageEntity[size];
        }
    };
}
