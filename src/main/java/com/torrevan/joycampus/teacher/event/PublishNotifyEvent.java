/*
 * Bundles the inputs for publishing a notice: token, garden id, target class ids, title, body text
 * and images. All six are set in the constructor, and each has a getter and setter. No value is
 * checked for null or emptiness.
 */
package com.torrevan.joycampus.teacher.event;

import com.torrevan.joycampus.common.bean.clazz.CustomGallery;

import java.util.ArrayList;

/**
 * 发布通知的事件.
 */

public class PublishNotifyEvent {
    private String token;
    private String gardenID;
    /**
     * Several class ids can be targeted at once. An empty array is accepted as it is.
     */
    private String[] joyclassId;
    private String title;
    private String detail;
    private ArrayList<CustomGallery> imageList;

    /**
     * 发布通知的构造函数.
     * @param token      token
     * @param gardenID  园区id
     * @param joyclassId 班级id
     * @param title 标题
     * @param detail 内容
     * @param imageList Imagelist
     */
    public PublishNotifyEvent(String token, String gardenID, String[] joyclassId, String title, String detail, ArrayList<CustomGallery> imageList) {
        this.token = token;
        this.gardenID = gardenID;
        // The array is kept by reference. If a caller writes into the array it passed, or into the
        // one returned by getJoyclassId, the event's targets change too.
        this.joyclassId = joyclassId;
        this.title = title;
        this.detail = detail;
        this.imageList = imageList;
    }

    public String[] getJoyclassId() {
        return joyclassId;
    }

    public void setJoyclassId(String[] joyclassId) {
        this.joyclassId = joyclassId;
    }

    public String getDetail() {
        return detail;
    }

    public String getGardenID() {
        return gardenID;
    }

    public ArrayList<CustomGallery> getImageList() {
        return imageList;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setGardenID(String gardenID) {
        this.gardenID = gardenID;
    }

    public void setImageList(ArrayList<CustomGallery> imageList) {
        this.imageList = imageList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }


}
