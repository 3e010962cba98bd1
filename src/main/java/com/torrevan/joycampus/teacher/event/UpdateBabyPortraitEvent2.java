/*
 * Carries portrait bytes; the array is stored and returned as the same instance, not as a copy.
 */
package com.torrevan.joycampus.teacher.event;

/**
 * Carries the encoded bytes of a new portrait.
 */
public class UpdateBabyPortraitEvent2 {
    private byte[] portrait;

    public UpdateBabyPortraitEvent2(byte[] portrait) {
        this.portrait = portrait;
    }

    public byte[] getPortrait() {
        return portrait;
    }
}
