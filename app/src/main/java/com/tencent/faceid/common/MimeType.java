package com.tencent.faceid.common;

/**
 * The content type of an uploaded file, from its name.
 */
public class MimeType {

    public static String getTypeByFileName(String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase();
        if (name.endsWith(".mp4")) {
            return "video/mp4";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }
}
