// Stand-in for RongCloud's ImageMessage (io.rong.message), which no registry here serves: an image message (thumbnail, local and uploaded address).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageMessage extends MessageContent {
    private final Uri thumUri;
    private final Uri localUri;
    private Uri remoteUri;

    private ImageMessage(Uri thumUri, Uri localUri, Uri remoteUri) {
        this.thumUri = thumUri;
        this.localUri = localUri;
        this.remoteUri = remoteUri;
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return new ImageMessage(thumUri, localUri, null);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    /**
     * RongCloud's ImageMessage also sends the thumbnail, base64-encoded, in its encoded JSON; this
     * stub leaves thumUri out and sends only the two image addresses and the user.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("imageUri", remoteUri != null ? remoteUri.toString() : null);
            json.putOpt("localPath", localUri != null ? localUri.toString() : null);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(thumUri, flags);
        dest.writeParcelable(localUri, flags);
        dest.writeParcelable(remoteUri, flags);
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            ClassLoader loader = Uri.class.getClassLoader();
            return new ImageMessage((Uri) in.readParcelable(loader), (Uri) in.readParcelable(loader), (Uri) in.readParcelable(loader));
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
