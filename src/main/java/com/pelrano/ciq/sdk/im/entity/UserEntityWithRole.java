/*
 * Holds five group-member fields and can be passed either through a Parcel or by Java
 * serialization. writeToParcel and the Parcel constructor must keep the same field order. Only
 * role and isGag can change after construction.
 */
package com.pelrano.ciq.sdk.im.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 群成员及其在群中的角色与禁言状态. 成员列表也作为 Serializable 传递, 故头像地址存为字符串.
 */
public class UserEntityWithRole implements Parcelable, Serializable {

    private String userId;
    private String name;
    private String portraitUri;
    private int role;
    private int isGag;

    public UserEntityWithRole(String userId, String name, Uri portraitUri, int role, int isGag) {
        this.userId = userId;
        this.name = name;
        // A null Uri stays null here instead of becoming a string, so getPortraitUri can return
        // null again.
        this.portraitUri = portraitUri == null ? null : portraitUri.toString();
        this.role = role;
        this.isGag = isGag;
    }

    /**
     * Reads userId, name, portraitUri, role and isGag in exactly the order writeToParcel writes
     * them; adding a field means changing both methods.
     */
    public UserEntityWithRole(Parcel source) {
        userId = source.readString();
        name = source.readString();
        portraitUri = source.readString();
        role = source.readInt();
        isGag = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(portraitUri);
        dest.writeInt(role);
        dest.writeInt(isGag);
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<UserEntityWithRole> CREATOR = new Creator<UserEntityWithRole>() {
        @Override
        public UserEntityWithRole createFromParcel(Parcel source) {
            return new UserEntityWithRole(source);
        }

        @Override
        public UserEntityWithRole[] newArray(int size) {
            return new UserEntityWithRole[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        // Parses a new Uri on each call, and returns null when no portrait was given.
        return portraitUri == null ? null : Uri.parse(portraitUri);
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getIsGag() {
        return isGag;
    }

    public void setIsGag(int isGag) {
        this.isGag = isGag;
    }
}
