/*
 * Holds everything needed to create one album as a single mutable value object. Callers fill all
 * nine fields at once through the constructor, and any field can be read or replaced later through
 * its getter and setter. No field is checked, so null names or ids and any permission number are
 * passed on unchanged.
 */
package com.torrevan.joycampus.teacher.event;

import com.avos.avoscloud.AVFile;

public class CreateAlbumEvent {

    private String albumName; // 相册名字
    private String schoolId; // 学校id
    private String joyClassId; // 班级id
    private AVFile albumImage; // 相册图像
    private String albumDesc; // 相册描述
    private String albumType; // 相册类型
    private String creatorId; // 创建者id
    private boolean isDefault; // 是否缺省
    /**
     * A plain int with no range check; the constructor and setAlbumAuth store whatever value they
     * are given.
     */
    private int albumAuth; // 相册权限
    /**
     * Six of the parameters are Strings, so swapping two of them still compiles. Keep the order:
     * name, school id, class id, image, description, type, creator id, default flag, permission.
     */
    public CreateAlbumEvent(String albumName, String schoolId, String joyClassId, AVFile albumImage, String albumDesc,
                            String albumType, String creatorId, boolean isDefault, int albumAuth) {
        this.albumName = albumName;
        this.schoolId = schoolId;
        this.joyClassId = joyClassId;
        this.albumImage = albumImage;
        this.albumDesc = albumDesc;
        this.albumType = albumType;
        this.creatorId = creatorId;
        this.isDefault = isDefault;
        this.albumAuth = albumAuth;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getJoyClassId() {
        return joyClassId;
    }

    public void setJoyClassId(String joyClassId) {
        this.joyClassId = joyClassId;
    }

    public AVFile getAlbumImage() {
        return albumImage;
    }

    public void setAlbumImage(AVFile albumImage) {
        this.albumImage = albumImage;
    }

    public String getAlbumDesc() {
        return albumDesc;
    }

    public void setAlbumDesc(String albumDesc) {
        this.albumDesc = albumDesc;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * The getter for isDefault drops the "get" prefix, and its setter below is setIsDefault; both
     * read and write the same field.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public int getAlbumAuth() {
        return albumAuth;
    }

    public void setAlbumAuth(int albumAuth) {
        this.albumAuth = albumAuth;
    }
}
