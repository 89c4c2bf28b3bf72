/*
 * Supplies the single recording file, video.mp4 in the app's internal files directory, emptying it
 * on the first prepare and returning that same File on every later call.
 */
package com.tencent.cloud.cameralib.impl;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class VideoFileHelper {

    private Context mContext;
    private File mFile;

    VideoFileHelper(Context context) {
        mContext = context;
    }

    File prepare() throws SecurityException, IOException {
        if (mFile != null)
            return mFile;

        // 首次调用时创建或清空录像文件
        File videoFile = new File(mContext.getFilesDir(), "video.mp4");
        // Opening in "rw" mode creates the file if it is missing, and setLength(0) then empties
        // it.
        RandomAccessFile rFile = new RandomAccessFile(videoFile, "rw");
        rFile.setLength(0);
        rFile.close();
        mFile = videoFile;
        return mFile;
    }

}
