/*
 * Single callback through which TLView reports a picked time in ms.
 */
package com.torrevan.joycampus.common.view.timeline;

/**
 * Hears the time (ms) the user picked on a TLView, by dragging it or tapping it.
 */
public interface OnTLViewListener {
    void loadVideo(long timestamp);
}
