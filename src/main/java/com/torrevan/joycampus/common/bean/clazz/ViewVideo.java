/*
 * Describes one recorded clip of a device by its start and end in milliseconds.
 */
package com.torrevan.joycampus.common.bean.clazz;

/**
 * A recorded clip of a device; st and et are in milliseconds.
 */
public class ViewVideo {
    private String deviceId;
    /**
     * Subtract st from et to get the length: for example st 1000 and et 91000 give 90000 ms, which
     * is 90 s.
     */
    private long st;
    private long et;

    public ViewVideo(String deviceId, long st, long et) {
        this.deviceId = deviceId;
        this.st = st;
        this.et = et;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getSt() {
        return st;
    }

    public long getEt() {
        return et;
    }
}
