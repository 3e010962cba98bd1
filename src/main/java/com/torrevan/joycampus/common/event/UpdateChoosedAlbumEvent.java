/*
 * Immutable event carrying both the id and the display name of the chosen album, so receivers need
 * no lookup to show the name.
 */
package com.torrevan.joycampus.common.event;

/**
 * The album chosen to upload photos into.
 */
public class UpdateChoosedAlbumEvent {
    private String albumId;
    private String albumName;

    public UpdateChoosedAlbumEvent(String albumId, String albumName) {
        this.albumId = albumId;
        this.albumName = albumName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }
}
