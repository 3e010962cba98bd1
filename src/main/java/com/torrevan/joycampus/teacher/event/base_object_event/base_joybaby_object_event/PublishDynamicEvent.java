/*
 * Gathers one publish request. Only the token is set in the constructor; every other field starts
 * null and is filled through setters before the event is used.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

import com.torrevan.joycampus.teacher.bean.ImageFile;

import java.util.List;

/**
 * 发布动态或通知的数据. A null classID means the whole school; articleID is set when a notice is
 * edited.
 */
public class PublishDynamicEvent extends BaseJoybabyObjectEvent {
    private String gartenID;
    /**
     * Null has its own meaning here, so leave it unset for that case instead of filling in a
     * default.
     */
    private String[] classID;
    private String title;
    private String detail;
    /**
     * Can be set but has no getter in this class.
     */
    private String articleID;
    /**
     * The list is stored as passed, not copied, and stays null until setImageFileList is called.
     */
    private List<ImageFile> imageFileList;

    public PublishDynamicEvent(String token) {
        super(token);
    }

    public String getGartenID() {
        return gartenID;
    }

    public void setGartenID(String gartenID) {
        this.gartenID = gartenID;
    }

    public String[] getClassID() {
        return classID;
    }

    public void setClassID(String[] classID) {
        this.classID = classID;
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

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public List<ImageFile> getImageFileList() {
        return imageFileList;
    }

    public void setImageFileList(List<ImageFile> imageFileList) {
        this.imageFileList = imageFileList;
    }
}
