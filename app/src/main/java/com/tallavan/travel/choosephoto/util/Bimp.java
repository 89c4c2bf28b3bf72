package com.tallavan.travel.choosephoto.util;

import java.util.ArrayList;

/**
 * The photos chosen on the screen being edited, shared by the screen and its picture adapter.
 * max counts the photos the adapter has caught up with.
 */
public class Bimp {
    public static int max = 0;
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();
}
