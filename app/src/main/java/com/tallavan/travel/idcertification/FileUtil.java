package com.tallavan.travel.idcertification;

/**
 * Path of the last video CameraSurfaceView recorded, or null when none was recorded.
 */
public class FileUtil {
    public static String pathVedio;
}
