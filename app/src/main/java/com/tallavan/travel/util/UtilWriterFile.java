package com.tallavan.travel.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UtilWriterFile {
    /**
     * Writes the bitmap as a JPEG under the app's root folder ("share/<ms>.jpg") and returns its
     * path, or null when it cannot be written.
     */
    public static String saveMyBitmap(Bitmap bitmap) {
        File file = new File(Utils.getRootFilePath() + "share/", System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
