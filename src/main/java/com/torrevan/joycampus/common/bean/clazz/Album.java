/*
 * Holds one class photo album as read from the server, with its cover image kept as a LeanCloud
 * AVFile. All values are set once in the constructor and only read afterwards.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.avos.avoscloud.AVFile;

/**
 * A photo album of a class; objectId is the album's id on the server.
 */
public class Album {
    private String objectId;
    private String schoolId;
    private String joyClassId;
    private String albumName;
    private String albumDesc;
    private String albumType;
    /**
     * Cover image held as the LeanCloud file object, not a URL.
     */
    private AVFile albumImage;
    private int albumAuth;
    private boolean isDefault;
    private String creatorId;
    private int albumSize;

    /**
     * The only way to set the values: there are no setters, so changing an album means building a
     * new one.
     */
    public Album(String objectId, String schoolId, String joyClassId, String albumName, String albumDesc,
                 String albumType, AVFile albumImage, int albumAuth, boolean isDefault, String creatorId, int albumSize) {
        this.objectId = objectId;
        this.schoolId = schoolId;
        this.joyClassId = joyClassId;
        this.albumName = albumName;
        this.albumDesc = albumDesc;
        this.albumType = albumType;
        this.albumImage = albumImage;
        this.albumAuth = albumAuth;
        this.isDefault = isDefault;
        this.creatorId = creatorId;
        this.albumSize = albumSize;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumDesc() {
        return albumDesc;
    }

    public AVFile getAlbumImage() {
        return albumImage;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public int getAlbumSize() {
        return albumSize;
    }
}
