/*
 * Answer option of a question: id, type, title, url and whether it is selected, as a Parcelable.
 */
package com.pelrano.ciq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 题目选项
 */
@Data
@NoArgsConstructor
public class QuestionOptionEntity implements Parcelable {

    private int id;
    private int type;
    private String title;
    private String url;
    /**
     * The value starts as false so a new option is unselected and the field is not null.
     */
    private Boolean selected = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.url);
        // writeValue keeps the Boolean boxed, so null survives the trip, unlike writeInt.
        dest.writeValue(this.selected);
    }

    protected QuestionOptionEntity(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.title = in.readString();
        this.url = in.readString();
        // The read uses Boolean's class loader and casts back. It must come fifth, matching the
        // write order.
        this.selected = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Parcelable needs a public static CREATOR to rebuild options and arrays.
     */
    public static final Creator<QuestionOptionEntity> CREATOR = new Creator<QuestionOptionEntity>() {
        @Override
        public QuestionOptionEntity createFromParcel(Parcel source) {
            return new QuestionOptionEntity(source);
        }

        @Override
        public QuestionOptionEntity[] newArray(int size) {
            return new QuestionOptionEntity[size];
        }
    };
}
