/*
 * Immutable event naming a class and one of its albums, both fixed at construction, so receivers
 * can tell which album view to reload.
 */
package com.torrevan.joycampus.common.event;

/**
 * Photos were added to the album albumId of class classId.
 */
public class RefreshAlbumPhotoEvent {
    private String classId;
    private String albumId;

    public RefreshAlbumPhotoEvent(String classId, String albumId) {
        this.classId = classId;
        this.albumId = albumId;
    }

    public String getClassId() {
        return classId;
    }

    public String getAlbumId() {
        return albumId;
    }
}
