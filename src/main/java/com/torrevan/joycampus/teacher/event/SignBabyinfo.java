/*
 * Describes one child in a sign-in list and can be passed between Android components as a
 * Parcelable. writeToParcel writes four strings, and CREATOR reads them back in the same order
 * through the four-argument constructor.
 */
package com.torrevan.joycampus.teacher.event;

import android.os.Parcel;
import android.os.Parcelable;

public class SignBabyinfo implements Parcelable {
    private String babyid, babyname, babyimg, isSigned;
    /**
     * headerId is not written to the parcel. A copy rebuilt through CREATOR therefore has headerId
     * 0 until setHeaderId is called.
     */
    private int headerId;

    public SignBabyinfo() {
    }

    public String getBabyid() {
        return babyid;
    }

    public String getBabyimg() {
        return babyimg;
    }

    public String getBabyname() {
        return babyname;
    }

    public int getHeaderId() {
        return headerId;
    }

    public String getIsSigned() {
        return isSigned;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    public void setBabyimg(String babyimg) {
        this.babyimg = babyimg;
    }

    public void setBabyname(String babyname) {
        this.babyname = babyname;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public void setIsSigned(String isSigned) {
        this.isSigned = isSigned;
    }

    /**
     * The parameter order must match the write order in writeToParcel, because createFromParcel
     * passes the strings straight through in that order.
     */
    public SignBabyinfo(String babyid, String babyname, String babyimg, String isSigned) {
        this.babyid = babyid;
        this.babyname = babyname;
        this.babyimg = babyimg;
        this.isSigned = isSigned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is babyid, babyname, babyimg, isSigned. Any change here must be made in
        // createFromParcel too.
        dest.writeString(babyid);
        dest.writeString(babyname);
        dest.writeString(babyimg);
        dest.writeString(isSigned);
    }

    public static final Parcelable.Creator<SignBabyinfo> CREATOR = new Parcelable.Creator<SignBabyinfo>() {
        @Override
        public SignBabyinfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the four readString calls match the four
            // writeString calls in order.
            return new SignBabyinfo(source.readString(), source.readString(), source.readString(), source.readString());
        }

        @Override
        public SignBabyinfo[] newArray(int size) {
            return new SignBabyinfo[size];
        }
    };

}
