/*
 * Event asking a subscriber to switch a camera on or off: it carries the requesting view from
 * BaseViewEvent plus the row id and the wanted state, all fixed at construction and read back
 * through getObjectId and isVideoFlag.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_view_event;

import android.view.View;

/**
 * 打开、关闭摄像头事件. objectId is the Camera row to switch, the view the toggle that asked.
 */
public class ToggleVideoEvent extends BaseViewEvent {
    private String objectId;
    private boolean videoFlag;
    private String deviceId;

    public ToggleVideoEvent(View view, String objectId, boolean videoFlag, String deviceId) {
        super(view);
        this.objectId = objectId;
        this.videoFlag = videoFlag;
        this.deviceId = deviceId;
    }

    public String getObjectId() {
        return objectId;
    }

    public boolean isVideoFlag() {
        return videoFlag;
    }
}
