/*
 * Carries the result of an update check to whoever shows the update prompt. The field is public
 * and also has a getter and setter over the same reference.
 */
package com.torrevan.joycampus.teacher.event.base_object_event;

import com.torrevan.joycampus.common.bean.other.CheckUpdateResult;

public class ShowUpdateNotifyEvent extends BaseObjectEvent {

    public CheckUpdateResult checkUpdateResult;

    public CheckUpdateResult getCheckUpdateResult() {
        return checkUpdateResult;
    }

    public void setCheckUpdateResult(CheckUpdateResult checkUpdateResult) {
        this.checkUpdateResult = checkUpdateResult;
    }

    public ShowUpdateNotifyEvent(CheckUpdateResult checkUpdateResult) {

        this.checkUpdateResult = checkUpdateResult;
    }
}
