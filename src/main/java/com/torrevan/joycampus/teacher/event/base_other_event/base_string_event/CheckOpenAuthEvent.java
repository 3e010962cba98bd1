/*
 * Carries a string payload plus a device ID, a ToggleButton reference and a boolean flag, all
 * given to the constructor. Only the device ID has a setter, so the toggle reference and the flag
 * stay fixed for the life of the event, while the string can still be replaced through the
 * inherited setter.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_string_event;

import com.torrevan.joycampus.common.view.toggle.ToggleButton;

public class CheckOpenAuthEvent extends BaseStringEvent {
    private String deviceId;
    private ToggleButton toggleButton;
    private boolean flag;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public CheckOpenAuthEvent(String str, String deviceId, ToggleButton toggleButton, boolean flag) {
        super(str);
        this.deviceId = deviceId;
        this.toggleButton = toggleButton;
        this.flag = flag;
    }

    public ToggleButton getToggleButton() {
        return toggleButton;
    }

    public boolean isFlag() {
        return flag;
    }
}
