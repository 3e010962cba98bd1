/*
 * Holds one school or class notice: text, status, receipt settings, target classes and images. It
 * is a Parcelable so it can move between screens; writeToParcel and CREATOR must keep the same
 * field order and types. Null lists survive the round trip as null, and non-null lists come back
 * as ArrayList.
 */
package com.torrevan.joycampus.common.bean.clazz;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrevan.joycampus.common.bean.other.ImageBean;

import java.util.List;

/**
 * A school or class notice. time is in seconds, as a string; classIdList holds the target classes.
 */
public class GartenNotifyInfo implements Parcelable {
    private String articleID;
    private String index;
    private String time;
    private String authorID;
    private String title;
    private String detail;
    /**
     * Status code from the server, copied through the parcel as an int.
     */
    private int status;
    /**
     * When true, receiptNum counts how many receipts came back.
     */
    private boolean needReceipt;
    private int receiptNum;
    /**
     * Ids of the target classes; may be null.
     */
    private List<String> classIdList;
    private List<ImageBean> imgurl;

    /**
     * CREATOR needs this no-argument constructor to build the object before reading fields into
     * it.
     */
    public GartenNotifyInfo() {
    }

    public String getArticleID() {
        return articleID;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAuthorID() {
        return authorID;
    }

    public void setAuthorID(String authorID) {
        this.authorID = authorID;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isNeedReceipt() {
        return needReceipt;
    }

    public void setNeedReceipt(boolean needReceipt) {
        this.needReceipt = needReceipt;
    }

    public int getReceiptNum() {
        return receiptNum;
    }

    public void setReceiptNum(int receiptNum) {
        this.receiptNum = receiptNum;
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
        dest.writeString(articleID);
        dest.writeString(index);
        dest.writeString(time);
        dest.writeString(authorID);
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeInt(status);
        // The flag travels as a byte, 1 or 0, and is read back with != 0.
        dest.writeByte((byte) (needReceipt ? 1 : 0));
        dest.writeInt(receiptNum);
        // writeStringList writes -1 for a null list, so createStringArrayList later returns null
        // rather than an empty list.
        dest.writeStringList(classIdList);
        // Each ImageBean writes itself, so ImageBean must stay Parcelable and provide the CREATOR
        // used on the read side.
        dest.writeTypedList(imgurl);
    }

    public static final Parcelable.Creator<GartenNotifyInfo> CREATOR = new Parcelable.Creator<GartenNotifyInfo>() {
        @Override
        public GartenNotifyInfo createFromParcel(Parcel source) {
            GartenNotifyInfo info = new GartenNotifyInfo();
            info.articleID = source.readString();
            info.index = source.readString();
            info.time = source.readString();
            info.authorID = source.readString();
            info.title = source.readString();
            info.detail = source.readString();
            info.status = source.readInt();
            info.needReceipt = source.readByte() != 0;
            info.receiptNum = source.readInt();
            // Always yields an ArrayList, whatever list type was written.
            info.classIdList = source.createStringArrayList();
            // Needs ImageBean.CREATOR to rebuild each image in the same order it was written.
            info.imgurl = source.createTypedArrayList(ImageBean.CREATOR);
            return info;
        }

        @Override
        public GartenNotifyInfo[] newArray(int size) {
            // Lets the framework create typed arrays when it unparcels many notices at once.
            return new GartenNotifyInfo[size];
        }
    };
}
