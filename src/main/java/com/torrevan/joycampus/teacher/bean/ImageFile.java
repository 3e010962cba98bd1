/*
 * Plain holder for one image upload. The two-argument constructor fills filename and filepath and
 * leaves name null until setName is called.
 */
package com.torrevan.joycampus.teacher.bean;

/**
 * An image to upload: name is the form field, filename the upload name, filepath the local file.
 */
public class ImageFile {
    private String name;
    private String filename;
    private String filepath;

    public ImageFile() {
    }

    /**
     * Sets no form field name; a caller that needs one must also call setName.
     */
    public ImageFile(String filename, String filepath) {
        this.filename = filename;
        this.filepath = filepath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
