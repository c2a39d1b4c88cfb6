/*
 * Rong IM message content with the tag "MBRC:System", carrying a title, a description, an image
 * and a data string. encode and the byte[] constructor convert it to and from a UTF-8 JSON object.
 * The description field desp is stored under the key "desc". writeToParcel and the Parcel
 * constructor must handle the four fields in the same order, or the values land in the wrong
 * fields.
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

@MessageTag(value = "MBRC:System", flag = 3)
public class SystemMessage extends MessageContent {
    private String title;
    private String desp;
    private String image;
    private String data;

    public SystemMessage(String title, String desp, String image, String data) {
        super();
        this.title = title;
        this.desp = desp;
        this.image = image;
        this.data = data;
    }

    public static SystemMessage obtain(String title, String desp, String image, String data) {
        return new SystemMessage(title, desp, image, data);
    }

    /**
     * [读取消息]
     */
    public SystemMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {

            // optString returns an empty string for a missing key, so absent fields become ""
            // rather than null. If the JSON cannot be parsed, the error is logged and all four
            // fields stay null.
            JSONObject jsonObj = new JSONObject(jsonStr);
            setTitle(jsonObj.optString("title"));
            setDesp(jsonObj.optString("desc"));
            setImage(jsonObj.optString("image"));
            setData(jsonObj.optString("data"));
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }


    /* 将消息内容编码成json */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // In org.json, putting a null value removes the key. Null fields are therefore left
            // out and come back as "" when decoded.
            jsonObj.put("title", title);
            jsonObj.put("desc", desp);
            jsonObj.put("image", image);
            jsonObj.put("data", data);

            // User info is written under "user" only when present. The byte[] constructor does not
            // read it back.
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Null is returned only if UTF-8 encoding fails.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is title, desp, image, data. The Parcel constructor reads in exactly this
        // order.
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, desp);
        ParcelUtils.writeToParcel(dest, image);
        ParcelUtils.writeToParcel(dest, data);
    }

    public static final Parcelable.Creator<SystemMessage> CREATOR = new Parcelable.Creator<SystemMessage>() {

        @Override
        public SystemMessage createFromParcel(Parcel source) {
            return new SystemMessage(source);
        }

        @Override
        public SystemMessage[] newArray(int size) {
            return new SystemMessage[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    public SystemMessage(Parcel in) {
        setTitle(ParcelUtils.readFromParcel(in));
        setDesp(ParcelUtils.readFromParcel(in));
        setImage(ParcelUtils.readFromParcel(in));
        setData(ParcelUtils.readFromParcel(in));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
