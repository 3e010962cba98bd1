/*
 * Holds one album photo as a text description paired with an AVOSCloud AVFile for the image, both
 * set and read directly.
 */
package com.torrevan.joycampus.teacher.bean;

import com.avos.avoscloud.AVFile;

public class AlbumPhoto {
    private String desc;
    private AVFile image;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public AVFile getImage() {
        return image;
    }

    public void setImage(AVFile image) {
        this.image = image;
    }
}
