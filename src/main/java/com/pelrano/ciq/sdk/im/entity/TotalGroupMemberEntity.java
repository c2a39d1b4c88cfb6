/*
 * Group member record that adds a sort letter, sortL, to the user, role and muted fields it
 * inherits. The adapter uses it for section headings. The Parcel constructor only passes the
 * parcel to the parent, so sortL is null after unparcelling until it is set again.
 */
package com.pelrano.ciq.sdk.im.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class TotalGroupMemberEntity extends UserEntityWithRole {
    private String sortL;

    public TotalGroupMemberEntity(String userId, String name, Uri portraitUrl, int role, int isGag) {
        super(userId, name, portraitUrl, role, isGag);
    }

    public TotalGroupMemberEntity(Parcel source) {
        super(source);
    }

    /**
     * Lets Android rebuild the entity from a Parcel through the Parcel constructor, which restores
     * only the inherited fields.
     */
    public static final Parcelable.Creator<TotalGroupMemberEntity> CREATOR = new Parcelable.Creator<TotalGroupMemberEntity>() {

        @Override
        public TotalGroupMemberEntity createFromParcel(Parcel source) {
            return new TotalGroupMemberEntity(source);
        }

        @Override
        public TotalGroupMemberEntity[] newArray(int size) {
            return new TotalGroupMemberEntity[size];
        }
    };

    public String getSortL() {
        return sortL;
    }

    public void setSortL(String sortL) {
        this.sortL = sortL;
    }

}
