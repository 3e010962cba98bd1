/*
 * Mutable holder pairing an sdcardPath with the isSeleted flag and an imageIndex.
 */
package com.torrevan.joycampus.common.bean.clazz;

public class CustomGallery {
    public String sdcardPath;
    public boolean isSeleted = false;

    public int imageIndex;
}
