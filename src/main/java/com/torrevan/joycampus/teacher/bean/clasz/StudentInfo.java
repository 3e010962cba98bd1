/*
 * Serializable data holder for one baby, filled through setters; its only logic is compareTo,
 * which ranks by the payment flag alone.
 */
package com.torrevan.joycampus.teacher.bean.clasz;

import java.io.Serializable;

/**
 * A baby of a class. Paid babies sort before unpaid ones, so each group stays together.
 */
public class StudentInfo implements Serializable, Comparable<StudentInfo> {
    private String objectId;
    private String name;
    private String imageUrl;
    private String phone;
    private int activeTime;
    /**
     * False by default, so a baby whose flag is never set sorts as unpaid.
     */
    private boolean isPay;

    public String getObjectId() {
        return objectId;
    }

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

    public int getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    /**
     * Returns 0 for any two babies with the same flag, so a stable sort such as Collections.sort
     * keeps the incoming order inside each group. For example, [A unpaid, B paid, C unpaid, D
     * paid] sorts to [B, D, A, C].
     */
    @Override
    public int compareTo(StudentInfo another) {
        if (isPay == another.isPay) {
            return 0;
        }
        return isPay ? -1 : 1;
    }
}
