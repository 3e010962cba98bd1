/*
 * Bundles what is needed to publish a post: a teacher token, a garden id, the target classes, the
 * attached images and the text. The constructor takes all five values, and each one has a getter
 * and setter. Nothing is validated or copied.
 */
package com.torrevan.joycampus.teacher.event;

import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.bean.clazz.CustomGallery;

import java.util.ArrayList;
import java.util.List;

public class PublishDynamicEvent2 {
    private String teacherToken;
    private String gardenID;
    private List<ClassInfo> classList;
    /**
     * Declared as the concrete ArrayList rather than List, so callers must pass an ArrayList of
     * CustomGallery.
     */
    private ArrayList<CustomGallery> imageList;
    private String detail;
    /**
     * Stores the caller's list references as given, so any later change the caller makes to
     * classList or imageList shows through the getters.
     */
    public PublishDynamicEvent2(String teacherToken, String gardenID, List<ClassInfo> classList, ArrayList<CustomGallery> imageList, String detail) {
        this.teacherToken = teacherToken;
        this.gardenID = gardenID;
        this.classList = classList;
        this.imageList = imageList;
        this.detail = detail;
    }


    public String getTeacherToken() {
        return teacherToken;
    }

    public void setTeacherToken(String teacherToken) {
        this.teacherToken = teacherToken;
    }

    public String getGardenID() {
        return gardenID;
    }

    public void setGardenID(String gardenID) {
        this.gardenID = gardenID;
    }

    public List<ClassInfo> getClassList() {
        return classList;
    }

    public void setClassList(List<ClassInfo> classList) {
        this.classList = classList;
    }

    public ArrayList<CustomGallery> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<CustomGallery> imageList) {
        this.imageList = imageList;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }



}
