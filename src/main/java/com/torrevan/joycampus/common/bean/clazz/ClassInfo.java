/*
 * Holds one class of the teacher and carries it between screens as a Parcelable. Fields are
 * written in a fixed order in writeToParcel and read back in that same order in CREATOR.
 */
package com.torrevan.joycampus.common.bean.clazz;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class of the teacher; count is the number of its babies, isSelect the choice on the screens.
 */
public class ClassInfo implements Parcelable {
    private String classID;
    private String className;
    private int count;
    private boolean isSelect;

    /**
     * CREATOR needs this no-argument constructor to build an empty object before filling its
     * fields.
     */
    public ClassInfo() {
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reads in createFromParcel must follow exactly this order and these types; a mismatch
        // shifts every later field.
        dest.writeString(classID);
        dest.writeString(className);
        dest.writeInt(count);
        // Parcel has no boolean writer here, so the flag travels as a byte, 1 or 0, and is read
        // back with != 0.
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    public static final Parcelable.Creator<ClassInfo> CREATOR = new Parcelable.Creator<ClassInfo>() {
        @Override
        public ClassInfo createFromParcel(Parcel source) {
            ClassInfo info = new ClassInfo();
            info.classID = source.readString();
            info.className = source.readString();
            info.count = source.readInt();
            info.isSelect = source.readByte() != 0;
            return info;
        }

        @Override
        public ClassInfo[] newArray(int size) {
            // Lets the framework build typed arrays when it unparcels a list or array of classes.
            return new ClassInfo[size];
        }
    };
}
