/*
 * Carries one task's display texts, counters and rewards, and can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order. CREATOR is what the platform calls to rebuild instances.
 */
package com.pelrano.ciq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 任务
 */
@Data
@NoArgsConstructor
public class TaskBean implements Parcelable {

    private Integer taskId;
    private String taskName;
    private String taskTypeName;
    private String thumb;
    private String description;
    private String countDown;
    private Integer taskType;
    private Integer status;
    private Integer taskNum;
    private Integer finishTaskNum;
    private Integer goldNum;
    private Integer diamondNum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Integer fields go through writeValue rather than writeInt, so a null survives the round
        // trip. The order of the calls below is the wire format.
        dest.writeValue(this.taskId);
        dest.writeString(this.taskName);
        dest.writeString(this.taskTypeName);
        dest.writeString(this.thumb);
        dest.writeString(this.description);
        dest.writeString(this.countDown);
        dest.writeValue(this.taskType);
        dest.writeValue(this.status);
        dest.writeValue(this.taskNum);
        dest.writeValue(this.finishTaskNum);
        dest.writeValue(this.goldNum);
        dest.writeValue(this.diamondNum);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. Adding, removing or reordering a field
     * on one side only shifts every later value into the wrong field.
     */
    protected TaskBean(Parcel in) {
        this.taskId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.taskName = in.readString();
        this.taskTypeName = in.readString();
        this.thumb = in.readString();
        this.description = in.readString();
        this.countDown = in.readString();
        this.taskType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.taskNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.finishTaskNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.goldNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.diamondNum = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract: the platform finds it by name to build TaskBean
     * instances and arrays when unparceling.
     */
    public static final Creator<TaskBean> CREATOR = new Creator<TaskBean>() {
        @Override
        public TaskBean createFromParcel(Parcel source) {
            return new TaskBean(source);
        }

        @Override
        public TaskBean[] newArray(int size) {
            return new TaskBean[size];
        }
    };
}
