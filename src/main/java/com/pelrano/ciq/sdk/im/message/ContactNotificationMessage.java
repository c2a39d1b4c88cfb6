/*
 * A RongCloud message content type that carries a contact notice as five strings. encode turns it
 * into UTF-8 JSON, and the byte-array constructor rebuilds it from those bytes, so both must use
 * the same keys. writeToParcel and the Parcel constructor copy the same five strings and must keep
 * the same order. User info, when attached, goes into the JSON under "user", but neither the
 * byte-array constructor nor the parcel methods handle it.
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
 * A friend or group request notice. operation is Request, AcceptResponse or RejectResponse; extra is JSON with "type" GROUP or FRIEND and the request details.
 */
@MessageTag(value = "MBRC:ContactNtf", flag = 3)
public class ContactNotificationMessage extends MessageContent {
    private String operation;
    private String sourceUserId;
    private String targetUserId;
    private String message;
    private String extra;

    public ContactNotificationMessage(String operation, String sourceUserId, String targetUserId, String message, String extra) {
        super();
        this.operation = operation;
        this.sourceUserId = sourceUserId;
        this.targetUserId = targetUserId;
        this.message = message;
        this.extra = extra;
    }

    /**
     * Static factory with the same effect as the five-argument constructor.
     */
    public static ContactNotificationMessage obtain(String operation, String sourceUserId, String targetUserId, String message, String extra) {
        return new ContactNotificationMessage(operation, sourceUserId, targetUserId, message, extra);
    }

    /**
     * [读取消息]
     */
    public ContactNotificationMessage(byte[] data) {
        String jsonStr = null;
        try {
            // UTF-8 is a charset every Java runtime must support, so this empty catch is not
            // expected to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            // Only this JSONObject construction can throw in this block. On malformed JSON all
            // five fields stay null, and the object is still created.
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optString returns an empty string for a missing key. For example, JSON holding only
            // "operation" leaves the other four fields as "" rather than null.
            setOperation(jsonObj.optString("operation"));
            setSourceUserId(jsonObj.optString("sourceUserId"));
            setTargetUserId(jsonObj.optString("targetUserId"));
            setMessage(jsonObj.optString("message"));
            setExtra(jsonObj.optString("extra"));
        } catch (JSONException e) {
            // The exception is logged and swallowed, so a bad payload never stops the message from
            // being built.
            Log.e("JSONException", e.getMessage());
        }
    }

    /* 将消息内容编码成json */
    @Override
    public byte[] encode() {
        // Keys must match the ones the byte-array constructor reads, or a round trip loses fields.
        JSONObject jsonObj = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null. A null field is
            // therefore left out of the JSON, and after decoding it comes back as "".
            jsonObj.put("operation", operation);
            jsonObj.put("sourceUserId", sourceUserId);
            jsonObj.put("targetUserId", targetUserId);
            jsonObj.put("message", message);
            jsonObj.put("extra", extra);
            // The "user" entry is added only when the message carries user info.
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            // Encoded as UTF-8 to match the decoding in the byte-array constructor.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 encoding were unsupported.
        return null;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the five strings in the order the Parcel constructor reads them; this method
        // writes no user info.
        ParcelUtils.writeToParcel(dest, operation);
        ParcelUtils.writeToParcel(dest, sourceUserId);
        ParcelUtils.writeToParcel(dest, targetUserId);
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, extra);
    }

    /**
     * Android uses this creator to rebuild the message from a parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ContactNotificationMessage> CREATOR = new Parcelable.Creator<ContactNotificationMessage>() {

        @Override
        public ContactNotificationMessage createFromParcel(Parcel source) {
            return new ContactNotificationMessage(source);
        }

        @Override
        public ContactNotificationMessage[] newArray(int size) {
            return new ContactNotificationMessage[size];
        }
    };

    /**
     * Must read in the same order as writeToParcel; reordering either side shifts each value into
     * the wrong field.
     */
    public ContactNotificationMessage(Parcel in) {
        setOperation(ParcelUtils.readFromParcel(in));
        setSourceUserId(ParcelUtils.readFromParcel(in));
        setTargetUserId(ParcelUtils.readFromParcel(in));
        setMessage(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
