package com.meldenex.com;

/**
 * Hears a tap on a gallery thumbnail.
 */
public interface PhotoClickListener {

    void openPhotoDetail(int index);
}
