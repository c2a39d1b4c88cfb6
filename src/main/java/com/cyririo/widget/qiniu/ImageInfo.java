/*
 * Holds one picture's original and thumbnail URLs, sizes and byte size through plain getters and
 * setters. It can be written to a Parcel field by field and rebuilt by CREATOR, or serialized by
 * Java serialization through the Serializable marker.
 */
package com.cyririo.widget.qiniu;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A comment picture: its original and thumbnail URLs and sizes. It travels in intents both as
 * Serializable (inside a comment) and as Parcelable (a list of pictures).
 */
public class ImageInfo implements Serializable, Parcelable {
    private String originUrl;
    private int originWidth;
    private int originHeight;
    private int size;
    private String thumbUrl;
    private int thumbWidth;
    private int thumbHeight;

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public ImageInfo() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them. A Parcel has no field names, so
     * a change to one order must be made in the other, or values land in the wrong fields.
     */
    protected ImageInfo(Parcel in) {
        originUrl = in.readString();
        originWidth = in.readInt();
        originHeight = in.readInt();
        size = in.readInt();
        thumbUrl = in.readString();
        thumbWidth = in.readInt();
        thumbHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originUrl);
        dest.writeInt(originWidth);
        dest.writeInt(originHeight);
        dest.writeInt(size);
        dest.writeString(thumbUrl);
        dest.writeInt(thumbWidth);
        dest.writeInt(thumbHeight);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild ImageInfo objects and arrays from a
     * parcel.
     */
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
