/*
 * Holds one album photo read from the server, with its image as a LeanCloud AVFile; headerId and
 * the selection flag are set afterwards by the screen that groups and picks photos.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.avos.avoscloud.AVFile;

import java.util.Date;

/**
 * A photo of an album. headerId groups the photos of one upload day.
 */
public class Photo {
    private String objectId;
    private String schoolId;
    private String classId;
    private String albumId;
    private AVFile photoImage;
    private String photoDesc;
    private String authorID;
    private Date createdAt;
    /**
     * Stays 0 until setHeaderId, so photos that were never grouped share header 0.
     */
    private int headerId;
    /**
     * Starts false; toggled by setIsSelected.
     */
    private boolean isSelected;

    /**
     * Sets only the server values; headerId and isSelected keep their defaults until set.
     */
    public Photo(String objectId, String schoolId, String classId, String albumId, AVFile photoImage,
                 String photoDesc, String authorID, Date createdAt) {
        this.objectId = objectId;
        this.schoolId = schoolId;
        this.classId = classId;
        this.albumId = albumId;
        this.photoImage = photoImage;
        this.photoDesc = photoDesc;
        this.authorID = authorID;
        this.createdAt = createdAt;
    }

    public String getObjectId() {
        return objectId;
    }

    public AVFile getPhotoImage() {
        return photoImage;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
