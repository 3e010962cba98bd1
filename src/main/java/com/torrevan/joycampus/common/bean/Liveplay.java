package com.torrevan.joycampus.common.bean;

public class Liveplay {

    /**
     * The status code is stored as given; no values are checked or mapped here.
     */
    private int cameraStatus;
    private String rtmp;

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
}
