/*
 * Passes its int argument straight to BaseIntEvent and keeps no state of its own.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_int_event;

/**
 * 倒计时事件
 */
public class CountDownEvent extends BaseIntEvent {

    public CountDownEvent(int which) {
        super(which);
    }
}
