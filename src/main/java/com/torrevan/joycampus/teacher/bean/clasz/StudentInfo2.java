/*
 * Data holder for one receipt row, filled through setters and ordered by the received flag only;
 * objectId has a setter but no getter in this class.
 */
package com.torrevan.joycampus.teacher.bean.clasz;

/**
 * A baby in the receipt list of a notice. Babies who received it sort first, so each group stays
 * together.
 */
public class StudentInfo2 implements Comparable<StudentInfo2> {
    private String objectId;
    private String name;
    private String imageUrl;
    private String phone;
    private boolean isReceive;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isReceive() {
        return isReceive;
    }

    public void setisReceive(boolean isReceive) {
        this.isReceive = isReceive;
    }

    /**
     * Equal flags give 0, so a stable sort keeps the list order within each group: [A not
     * received, B received, C received] becomes [B, C, A].
     */
    @Override
    public int compareTo(StudentInfo2 another) {
        if (isReceive == another.isReceive) {
            return 0;
        }
        return isReceive ? -1 : 1;
    }
}
