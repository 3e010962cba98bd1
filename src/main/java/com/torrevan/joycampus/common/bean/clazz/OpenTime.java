/*
 * Holds one camera open window as a pair of long begin and end values, set only through the
 * constructor.
 */
package com.torrevan.joycampus.common.bean.clazz;

/**
 * An open-time window of a camera, as the server gives it.
 */
public class OpenTime {
    private long beginTime;
    private long endTime;

    public OpenTime(long beginTime, long endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }
}
