// Stand-in for RongCloud's FileMessage (io.rong.message), which no registry here serves: a file message (name, size, type, local and uploaded address).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * RongCloud's message classes can also be rebuilt from the bytes that encode gives, through a
 * constructor that takes a byte array; this stub has no such constructor, so a FileMessage here
 * can be encoded but never decoded.
 */
@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class FileMessage extends MessageContent {
    private final String name;
    private final long size;
    private String type;
    private final Uri localPath;
    private Uri fileUrl;

    private FileMessage(String name, long size, String type, Uri localPath, Uri fileUrl) {
        this.name = name;
        this.size = size;
        this.type = type;
        this.localPath = localPath;
        this.fileUrl = fileUrl;
    }

    /** A message for the local file, or null when there is no such file. */
    public static FileMessage obtain(Uri localUrl) {
        if (localUrl == null || localUrl.getPath() == null) {
            return null;
        }
        File file = new File(localUrl.getPath());
        if (!file.isFile()) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return new FileMessage(name, file.length(), dot >= 0 ? name.substring(dot + 1) : "", localUrl, null);
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public Uri getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(Uri fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("size", size);
            json.putOpt("type", type);
            json.putOpt("fileUrl", fileUrl != null ? fileUrl.toString() : null);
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
        ParcelUtils.writeToParcel(dest, name);
        dest.writeLong(size);
        ParcelUtils.writeToParcel(dest, type);
        dest.writeParcelable(localPath, flags);
        dest.writeParcelable(fileUrl, flags);
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel in) {
            return new FileMessage(ParcelUtils.readFromParcel(in), in.readLong(), ParcelUtils.readFromParcel(in),
                    (Uri) in.readParcelable(Uri.class.getClassLoader()), (Uri) in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
