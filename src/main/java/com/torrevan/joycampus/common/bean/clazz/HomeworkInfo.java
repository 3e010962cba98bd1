/*
 * Holds one homework: author id, text, time, status, target classes and images. It is a
 * Parcelable; writeToParcel and CREATOR must list the same fields in the same order and with the
 * same types. Null lists come back as null, and non-null lists come back as ArrayList.
 */
package com.torrevan.joycampus.common.bean.clazz;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrevan.joycampus.common.bean.other.ImageBean;

import java.util.List;

/**
 * A homework. Unlike the notices, time is in milliseconds.
 */
public class HomeworkInfo implements Parcelable {
    private String homeworkId;
    private String teacherId;
    private String title;
    private String detail;
    /**
     * Milliseconds as a long, so it can go straight to Date or time APIs without the *1000 the
     * notices need.
     */
    private long time;
    /**
     * Has a setter and is parcelled, but nothing here reads it back.
     */
    private int status;
    private List<String> classIdList;
    private List<ImageBean> imgurl;

    /**
     * CREATOR builds the object with this constructor before filling it.
     */
    public HomeworkInfo() {
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getClassIdList() {
        return classIdList;
    }

    public void setClassIdList(List<String> classIdList) {
        this.classIdList = classIdList;
    }

    public List<ImageBean> getImgurl() {
        return imgurl;
    }

    public void setImgurl(List<ImageBean> imgurl) {
        this.imgurl = imgurl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in CREATOR must stay the same as this write order.
        dest.writeString(homeworkId);
        dest.writeString(teacherId);
        dest.writeString(title);
        dest.writeString(detail);
        // Written as a long; reading it with readInt would shift every later field.
        dest.writeLong(time);
        dest.writeInt(status);
        // A null list is written as -1 and read back as null by createStringArrayList.
        dest.writeStringList(classIdList);
        // Each ImageBean writes itself, so the read side needs ImageBean.CREATOR to rebuild them.
        dest.writeTypedList(imgurl);
    }

    public static final Parcelable.Creator<HomeworkInfo> CREATOR = new Parcelable.Creator<HomeworkInfo>() {
        @Override
        public HomeworkInfo createFromParcel(Parcel source) {
            HomeworkInfo info = new HomeworkInfo();
            info.homeworkId = source.readString();
            info.teacherId = source.readString();
            info.title = source.readString();
            info.detail = source.readString();
            info.time = source.readLong();
            info.status = source.readInt();
            // Always yields an ArrayList, whatever list type was written.
            info.classIdList = source.createStringArrayList();
            info.imgurl = source.createTypedArrayList(ImageBean.CREATOR);
            return info;
        }

        @Override
        public HomeworkInfo[] newArray(int size) {
            // Lets the framework create typed arrays of homework when unparcelling.
            return new HomeworkInfo[size];
        }
    };
}
