/*
 * Describes one piece of a course recording and orders pieces by st, so sorting a list puts them
 * in play order.
 */
package com.torrevan.joycampus.common.bean.clazz;

/**
 * One piece of a recording: its play source, its start and end in seconds, and st, the start that
 * orders the pieces.
 */
public class CloudCourseVideoRecord implements Comparable<CloudCourseVideoRecord> {
    private String deviceId;
    private int startTime;
    private int endTime;
    /**
     * Stays 0 until setSt, so records that never get it sort before all others.
     */
    private long st;
    private String videoSource;

    /**
     * Leaves startTime and endTime at 0 and videoSource null until set.
     */
    public CloudCourseVideoRecord(String deviceId) {
        this.deviceId = deviceId;
    }

    public CloudCourseVideoRecord(String deviceId, int startTime, int endTime) {
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setSt(long st) {
        this.st = st;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    @Override
    public int compareTo(CloudCourseVideoRecord another) {
        // Long.compare avoids the overflow that subtracting two large long values could cause.
        return Long.compare(st, another.st);
    }
}
