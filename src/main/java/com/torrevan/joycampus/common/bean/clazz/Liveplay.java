/*
 * Holds one live-play record: a camera status code, an rtmp string, a remaining time and an
 * opening time, each stored as given with no checks or conversions.
 */
package com.torrevan.joycampus.common.bean.clazz;

public class Liveplay {

    /**
     * The status code is stored as given; no values are checked or mapped here.
     */
    private int cameraStatus;
    private String rtmp;
    /**
     * A primitive long, so an unset leftTime reads as 0 rather than null.
     */
    private long leftTime;
    private OpenTime openTime;

    public int getCameraStatus() {
        return cameraStatus;
    }

    public void setCameraStatus(int cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    public String getRtmp() {
        return rtmp;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public void setOpenTime(OpenTime openTime) {
        this.openTime = openTime;
    }
}
