/*
 * Holds two image URLs and can pass between Android components as a Parcelable.
 */
package com.torrevan.joycampus.common.bean.other;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of an article: thum is the thumbnail URL, img the full image URL.
 */
public class ImageBean implements Parcelable {
    private String thum;
    private String img;

    public ImageBean() {
    }

    public String getThum() {
        return thum;
    }

    public void setThum(String thum) {
        this.thum = thum;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes thum first, then img; createFromParcel must read in this same order or the two
        // URLs swap.
        dest.writeString(thum);
        dest.writeString(img);
    }

    /**
     * Android requires this static CREATOR field to rebuild the object from a parcel; newArray
     * backs typed arrays of it.
     */
    public static final Parcelable.Creator<ImageBean> CREATOR = new Parcelable.Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel source) {
            ImageBean bean = new ImageBean();
            bean.thum = source.readString();
            bean.img = source.readString();
            return bean;
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
