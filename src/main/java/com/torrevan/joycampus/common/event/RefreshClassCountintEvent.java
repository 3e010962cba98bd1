/*
 * Immutable event pairing a count with the class it belongs to. The constructor takes the count
 * first, then the class id.
 */
package com.torrevan.joycampus.common.event;

/**
 * The number of babies counted in class classId.
 */
public class RefreshClassCountintEvent {
    private int count;
    private String classId;

    public RefreshClassCountintEvent(int count, String classId) {
        this.count = count;
        this.classId = classId;
    }

    public int getCount() {
        return count;
    }

    public String getClassId() {
        return classId;
    }
}
