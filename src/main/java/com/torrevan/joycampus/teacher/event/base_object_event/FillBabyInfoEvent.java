/*
 * Carries the BabyInfo that a handler should display, in an event subtype of BaseObjectEvent.
 */
package com.torrevan.joycampus.teacher.event.base_object_event;

import com.torrevan.joycampus.teacher.bean.baby.BabyInfo;

/**
 * 刷新babyinfo的事件
 */
public class FillBabyInfoEvent extends BaseObjectEvent {
    /**
     * Public and also wrapped by a getter and setter. Both read and write this same reference.
     */
    public BabyInfo babyInfo;

    public FillBabyInfoEvent(BabyInfo babyInfo) {
        this.babyInfo = babyInfo;
    }

    public BabyInfo getBabyInfo() {
        return babyInfo;
    }

    public void setBabyInfo(BabyInfo babyInfo) {
        this.babyInfo = babyInfo;
    }
}
