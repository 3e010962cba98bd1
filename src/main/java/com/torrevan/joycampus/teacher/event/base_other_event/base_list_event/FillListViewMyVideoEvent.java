/*
 * List event that also carries an int position. It has no no-arg constructor and no setter for
 * position, so position is fixed at construction.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_list_event;

import java.util.List;

public class FillListViewMyVideoEvent extends BaseListEvent {
    private int position;

    public FillListViewMyVideoEvent(List list, int position) {
        super(list);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
