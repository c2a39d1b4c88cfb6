/*
 * Chat message content for a shared web link, holding four strings. It has two serial forms.
 * encode writes a UTF-8 JSON object with the keys "title", "desc", "image" and "url", and the
 * byte[] constructor reads that object back. writeToParcel writes the same four strings in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them in that order. obtain is
 * only a factory over the four-argument constructor.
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
 * A shared web link: title, description, image and the page url.
 */
@MessageTag(value = "MBRC:TxtAndImg", flag = 3)
public class TxtAndImageMessage extends MessageContent {
    private String title;
    /**
     * Stored under the JSON key "desc", not "desp", so encode and the byte[] constructor must keep
     * using that same key.
     */
    private String desp;
    private String image;
    private String url;

    public TxtAndImageMessage(String title, String desp, String image, String url) {
        super();
        this.title = title;
        this.desp = desp;
        this.image = image;
        this.url = url;
    }

    public static TxtAndImageMessage obtain(String title, String desp, String image, String url) {
        return new TxtAndImageMessage(title, desp, image, url);
    }

    /**
     * [读取消息]
     */
    public TxtAndImageMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            // optString gives an empty string for a missing key. A field that was null when
            // encoded is dropped by org.json's put, so it comes back here as "" rather than null.
            JSONObject jsonObj = new JSONObject(jsonStr);
            setTitle(jsonObj.optString("title"));
            setDesp(jsonObj.optString("desc"));
            setImage(jsonObj.optString("image"));
            setUrl(jsonObj.optString("url"));
        } catch (JSONException e) {
            // A malformed payload is only logged. Fields set before the failure keep their values
            // and the rest stay null; if the JSONObject itself cannot be built, all four stay
            // null.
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
            jsonObj.put("url", url);
            // Sender info is written under "user" only when the base content has some attached.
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
        // Reached only when the UTF-8 conversion throws, in which case the caller gets null
        // instead of bytes.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Title, desp, image, url is the parcel order. The Parcel constructor must read in exactly
        // this order or values land in the wrong fields. Sender info is not parceled.
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, desp);
        ParcelUtils.writeToParcel(dest, image);
        ParcelUtils.writeToParcel(dest, url);
    }

    /**
     * Android finds a Parcelable's factory by this exact field name, and createFromParcel hands
     * the parcel to the matching constructor.
     */
    public static final Parcelable.Creator<TxtAndImageMessage> CREATOR = new Parcelable.Creator<TxtAndImageMessage>() {

        @Override
        public TxtAndImageMessage createFromParcel(Parcel source) {
            return new TxtAndImageMessage(source);
        }

        @Override
        public TxtAndImageMessage[] newArray(int size) {
            return new TxtAndImageMessage[size];
        }
    };

    public TxtAndImageMessage(Parcel in) {
        setTitle(ParcelUtils.readFromParcel(in));
        setDesp(ParcelUtils.readFromParcel(in));
        setImage(ParcelUtils.readFromParcel(in));
        setUrl(ParcelUtils.readFromParcel(in));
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
