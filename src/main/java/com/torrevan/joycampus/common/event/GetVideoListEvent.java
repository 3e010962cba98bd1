/*
 * Immutable request event: the device and time range are fixed at construction and read back
 * through getters.
 */
package com.torrevan.joycampus.common.event;

/**
 * Asks for the recorded clips of a device between two times, both in seconds.
 */
public class GetVideoListEvent {
    private String deviceId;
    /**
     * Values are in seconds, not milliseconds: divide System.currentTimeMillis() by 1000 before
     * passing it.
     */
    private long startTimestamp;
    private long endTimestamp;

    public GetVideoListEvent(String deviceId, long startTimestamp, long endTimestamp) {
        this.deviceId = deviceId;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }
}
