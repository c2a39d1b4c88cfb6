/*
 * Chat message content for a shared in-app page: a title, a description, an image and nativeData,
 * an opaque string passed through unchanged under the JSON key "data". encode turns the four
 * values into UTF-8 JSON, adding "user" when sender info is attached. The byte[] constructor
 * parses that JSON back. The Parcel constructor, reached through CREATOR, reads the strings in the
 * order writeToParcel wrote them.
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
 * A shared in-app page (e.g. a course set): title, description, image and the JSON that opens it.
 */
@MessageTag(value = "MBRC:TxtAndImgNative", flag = 3)
public class TxtAndImageNativeMessage extends MessageContent {
    private String title;
    private String desp;
    private String image;
    /**
     * Kept as a plain string, not parsed here. Whatever the sender put in travels as-is under
     * "data" and as the fourth parcel value.
     */
    private String nativeData;

    public TxtAndImageNativeMessage(String title, String desp, String image, String nativeData) {
        super();
        this.title = title;
        this.desp = desp;
        this.image = image;
        this.nativeData = nativeData;
    }

    public static TxtAndImageNativeMessage obtain(String title, String desp, String image, String nativeData) {
        return new TxtAndImageNativeMessage(title, desp, image, nativeData);
    }

    /**
     * [读取消息]
     */
    public TxtAndImageNativeMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            // Missing keys become "" through optString. Because org.json's put drops null values,
            // a null field on the sending side arrives as an empty string.
            JSONObject jsonObj = new JSONObject(jsonStr);
            setTitle(jsonObj.optString("title"));
            setDesp(jsonObj.optString("desc"));
            setImage(jsonObj.optString("image"));
            setNativeData(jsonObj.optString("data"));
        } catch (JSONException e) {
            // On bad JSON the error is only logged. Setters that already ran keep their values and
            // the remaining fields stay null.
            Log.e("JSONException", e.getMessage());
        }
    }

    /* 将消息内容编码成json */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", title);
            jsonObj.put("desc", desp);
            jsonObj.put("image", image);
            // The key here is "data" while the field is nativeData; encode and the byte[]
            // constructor both depend on that key.
            jsonObj.put("data", nativeData);
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only reached if UTF-8 encoding throws; the method then returns null rather than bytes.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order title, desp, image, nativeData must match the read order in the Parcel
        // constructor exactly, since parcel values carry no names.
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, desp);
        ParcelUtils.writeToParcel(dest, image);
        ParcelUtils.writeToParcel(dest, nativeData);
    }

    /**
     * The platform looks up this field by the name CREATOR to rebuild instances; it hands each
     * parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<TxtAndImageNativeMessage> CREATOR = new Parcelable.Creator<TxtAndImageNativeMessage>() {

        @Override
        public TxtAndImageNativeMessage createFromParcel(Parcel source) {
            return new TxtAndImageNativeMessage(source);
        }

        @Override
        public TxtAndImageNativeMessage[] newArray(int size) {
            return new TxtAndImageNativeMessage[size];
        }
    };

    public TxtAndImageNativeMessage(Parcel in) {
        setTitle(ParcelUtils.readFromParcel(in));
        setDesp(ParcelUtils.readFromParcel(in));
        setImage(ParcelUtils.readFromParcel(in));
        setNativeData(ParcelUtils.readFromParcel(in));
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

    public String getNativeData() {
        return nativeData;
    }

    public void setNativeData(String nativeData) {
        this.nativeData = nativeData;
    }
}
