/*
 * A RongCloud message content type that posts a group notice's text and link. In JSON these two
 * fields go under the shorter keys "content" and "url". Both encode and the byte-array constructor
 * must use those keys. The parcel methods copy the same two strings in a fixed order.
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
 * A group notice posted to the group: its text and the page that shows it.
 */
@MessageTag(value = "MBRC:GroupNotice", flag = 3)
public class GroupNoticeCardMessage extends MessageContent {
    private String groupNoticeContent;
    /**
     * In the JSON this field is stored under "url", not under its field name.
     */
    private String groupNoticeUrl;

    public GroupNoticeCardMessage(String groupNoticeContent, String groupNoticeUrl) {
        super();
        this.groupNoticeContent = groupNoticeContent;
        this.groupNoticeUrl = groupNoticeUrl;
    }

    public static GroupNoticeCardMessage obtain(String groupNoticeContent, String groupNoticeUrl) {
        return new GroupNoticeCardMessage(groupNoticeContent, groupNoticeUrl);
    }

    /**
     * [读取消息]
     */
    public GroupNoticeCardMessage(byte[] data) {
        String jsonStr = null;
        try {
            // UTF-8 is a required charset on every Java runtime, so this empty catch is not
            // expected to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            // Only this parse can throw; on invalid JSON both fields stay null and the object is
            // still returned.
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The keys are "content" and "url". JSON such as {"content":"Hi"} decodes to content
            // "Hi" and url "", since optString gives "" for a missing key.
            setGroupNoticeContent(jsonObj.optString("content"));
            setGroupNoticeUrl(jsonObj.optString("url"));
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    /* 将消息内容编码成json */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null value makes put drop the key, so a notice with a null url is encoded without
            // "url" and is decoded back with "".
            jsonObj.put("content", groupNoticeContent);
            jsonObj.put("url", groupNoticeUrl);
            // Adds "user" only when user info is attached; it is not read back on decoding.
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            // Encoded as UTF-8 to match the byte-array constructor's decoding.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only reached if UTF-8 encoding were unsupported.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes content and then url, the order the Parcel constructor reads them.
        ParcelUtils.writeToParcel(dest, groupNoticeContent);
        ParcelUtils.writeToParcel(dest, groupNoticeUrl);
    }

    public static final Parcelable.Creator<GroupNoticeCardMessage> CREATOR = new Parcelable.Creator<GroupNoticeCardMessage>() {

        @Override
        public GroupNoticeCardMessage createFromParcel(Parcel source) {
            return new GroupNoticeCardMessage(source);
        }

        @Override
        public GroupNoticeCardMessage[] newArray(int size) {
            return new GroupNoticeCardMessage[size];
        }
    };

    /**
     * Must mirror writeToParcel's order; swapping the two reads would put the url into the content
     * field.
     */
    public GroupNoticeCardMessage(Parcel in) {
        setGroupNoticeContent(ParcelUtils.readFromParcel(in));
        setGroupNoticeUrl(ParcelUtils.readFromParcel(in));
    }

    public String getGroupNoticeContent() {
        return groupNoticeContent;
    }

    public void setGroupNoticeContent(String groupNoticeContent) {
        this.groupNoticeContent = groupNoticeContent;
    }

    public String getGroupNoticeUrl() {
        return groupNoticeUrl;
    }

    public void setGroupNoticeUrl(String groupNoticeUrl) {
        this.groupNoticeUrl = groupNoticeUrl;
    }
}
