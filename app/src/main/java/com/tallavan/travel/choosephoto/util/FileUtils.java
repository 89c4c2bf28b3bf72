package com.tallavan.travel.choosephoto.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tallavan.travel.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Writes the bitmap as name.jpg into the app's cache folder and returns its path, or "" when it
     * cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        Context context = AppApplication.getAppContext();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
