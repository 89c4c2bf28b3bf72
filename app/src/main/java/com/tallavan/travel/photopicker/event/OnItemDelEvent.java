package com.tallavan.travel.photopicker.event;

/**
 * Posted (sticky) by the photo preview when the user deletes a photo; data is its path or URL.
 */
public class OnItemDelEvent<T> {
    public T data;

    public OnItemDelEvent(T data) {
        this.data = data;
    }
}
