/*
 * Holds one int, named count, which is fixed at construction and read back through getCount.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_int_event;

import com.torrevan.joycampus.teacher.event.BaseEvent;

/**
 * Carries one int payload.
 */
public class BaseIntEvent extends BaseEvent {
    private int count;

    public BaseIntEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
