/*
 * Single no-argument callback, chooseImage, for implementers to handle.
 */
package com.tallavan.travel.interfaces;

public interface OnChooseImageListener {
    void chooseImage();
}
