/*
 * Immutable event carrying the bought series id and a success flag, both fixed in the constructor.
 */
package com.torrevan.joycampus.common.event;

/**
 * Posted once a cloud-course series has been bought.
 */
public class BuyCloudCourseSuccessEvent {
    private String seriesId;
    private boolean success;

    public BuyCloudCourseSuccessEvent(String seriesId, boolean success) {
        this.seriesId = seriesId;
        this.success = success;
    }
}
