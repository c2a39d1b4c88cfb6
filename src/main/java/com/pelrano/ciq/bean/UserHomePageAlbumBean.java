/*
 * Holds one album photo with its like state and like count. It is Parcelable so it can be passed
 * between Android components, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.pelrano.ciq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 个人主页相册
 */
@Data
@NoArgsConstructor
public class UserHomePageAlbumBean implements Parcelable {

    private int id;
    private String photo;
    private int liked;
    private int likedNum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Primitives use writeInt. The Parcel constructor reads back in this order: id, photo,
        // liked, likedNum.
        dest.writeInt(this.id);
        dest.writeString(this.photo);
        dest.writeInt(this.liked);
        dest.writeInt(this.likedNum);
    }

    /**
     * Must read in the same order writeToParcel writes, or values land in the wrong fields.
     */
    protected UserHomePageAlbumBean(Parcel in) {
        this.id = in.readInt();
        this.photo = in.readString();
        this.liked = in.readInt();
        this.likedNum = in.readInt();
    }

    public static final Creator<UserHomePageAlbumBean> CREATOR = new Creator<UserHomePageAlbumBean>() {
        @Override
        public UserHomePageAlbumBean createFromParcel(Parcel source) {
            return new UserHomePageAlbumBean(source);
        }

        @Override
        public UserHomePageAlbumBean[] newArray(int size) {
            return new UserHomePageAlbumBean[size];
        }
    };
}
