/*
 * A RongCloud message content type that shares a group's id, name and icon. encode writes them to
 * UTF-8 JSON under their field names, and the byte-array constructor reads them back.
 * writeToParcel and the Parcel constructor copy the same three strings in a fixed order. When user
 * info is attached, encode adds a "user" entry that neither the byte-array constructor nor the
 * parcel methods restore.
 */
package com.pelrano.ciq.sdk.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shared group card: the group's id, name and icon.
 */
@MessageTag(value = "MBRC:GroupCard", flag = 3)
public class GroupCardMessage extends MessageContent {
    private String groupId;
    private String groupName;
    private String groupIcon;

    public GroupCardMessage(String groupId, String groupName, String groupIcon) {
        super();
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupIcon = groupIcon;
    }

    public static GroupCardMessage obtain(String groupId, String groupName, String groupIcon) {
        return new GroupCardMessage(groupId, groupName, groupIcon);
    }

    /**
     * [读取消息]
     */
    public GroupCardMessage(byte[] data) {
        String jsonStr = null;
        try {
            // UTF-8 is guaranteed on every Java runtime, so this empty catch is not expected to
            // run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            // If the text is not valid JSON, this throws before any setter runs, so all three
            // fields stay null.
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A missing key yields "" rather than null. For example, {"groupId":"g1"} decodes to
            // groupId "g1" with empty name and icon.
            setGroupId(jsonObj.optString("groupId"));
            setGroupName(jsonObj.optString("groupName"));
            setGroupIcon(jsonObj.optString("groupIcon"));
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    /* 将消息内容编码成json */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null value makes put remove the key. A card with a null groupIcon is encoded
            // without "groupIcon", and decoding returns "" for it.
            jsonObj.put("groupId", groupId);
            jsonObj.put("groupName", groupName);
            jsonObj.put("groupIcon", groupIcon);
            // The "user" entry appears only when user info is attached to the message.
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            // UTF-8 here matches the charset the byte-array constructor decodes with.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only reached if UTF-8 encoding were unavailable.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, name and icon in the order the Parcel constructor reads them; user info is
        // not written here.
        ParcelUtils.writeToParcel(dest, groupId);
        ParcelUtils.writeToParcel(dest, groupName);
        ParcelUtils.writeToParcel(dest, groupIcon);
    }

    public static final Parcelable.Creator<GroupCardMessage> CREATOR = new Parcelable.Creator<GroupCardMessage>() {

        @Override
        public GroupCardMessage createFromParcel(Parcel source) {
            return new GroupCardMessage(source);
        }

        @Override
        public GroupCardMessage[] newArray(int size) {
            return new GroupCardMessage[size];
        }
    };

    /**
     * Reads id, name, then icon; a change of order on either side puts values into the wrong
     * fields.
     */
    public GroupCardMessage(Parcel in) {
        setGroupId(ParcelUtils.readFromParcel(in));
        setGroupName(ParcelUtils.readFromParcel(in));
        setGroupIcon(ParcelUtils.readFromParcel(in));
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }
}
