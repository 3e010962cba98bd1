/*
 * Immutable event holding one list position, fixed when created and read through getPosition.
 */
package com.torrevan.joycampus.common.event;

/**
 * The list position of the clip to play.
 */
public class PlayVideoByPositionEvent {
    private int position;

    public PlayVideoByPositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
