/*
 * Downloads one URL to a file on a worker thread and reports the outcome through a listener.
 * downloadData stores the URL and the target path in fields, then starts a thread running
 * mdownApkRunnable, which reads those fields, fetches the whole body into memory and writes it
 * out. The worker never calls the listener directly. It posts DOWN_SUCCESS or DOWN_ERROR to
 * mHandler, which calls download(true) or download(false) on the handler's thread. If the listener
 * is null when the message is handled, the result goes unreported.
 */
package com.tallavan.travel.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Title：下载数据
 * Description：DownloadUtils
 */
public class DownloadUtils {

    private String path = "";
    private String filePath;

    private OnDownloadListener onDownloadListener;

    public interface OnDownloadListener{
        public void download(boolean isSuccess);
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener){
        this.onDownloadListener =onDownloadListener;
    }

    /**
     * Handles one download at a time. path and filePath are shared fields that the worker reads
     * when it runs, so callers should wait for the listener before calling again.
     */
    public void downloadData(String downUrl,String filePath){
        path = downUrl;
        this.filePath = filePath;
        downLoadThread  =  new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private Thread downLoadThread;
    private static final int DOWN_SUCCESS = 1;
    private static final int DOWN_ERROR = 2;
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty URL fails at once, without any connection attempt.
            if (TextUtils.isEmpty(path)) {
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } else {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(path);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // The 6000 ms limit applies to connecting only; reading uses the connection's
                    // default read timeout.
                    conn.setConnectTimeout(6000);
                    conn.connect();
                    int res = conn.getResponseCode();
                    // Status 200 proceeds; any other status reports an error.
                    if (res >= 400) {
                        mHandler.sendEmptyMessage(DOWN_ERROR);
                    } else if (res == 200) {

                        int len = conn.getContentLength();
                        // A declared length must be longer than 10 bytes; an unknown length of -1
                        // is accepted.
                        if (len > 10 || len == -1) {
                            InputStream inputStream = conn.getInputStream();
                            byte[] data = readStream(inputStream);
                            File file = new File(filePath);
                            // Missing parent directories are created so that FileOutputStream can
                            // open the target path.
                            if(!file.getParentFile().exists())
                                file.getParentFile().mkdirs();
                            FileOutputStream outStream = new FileOutputStream(file);
                            try {
                                outStream.write(data);
                            } finally {
                                outStream.close();
                            }
                            mHandler.sendEmptyMessage(DOWN_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(DOWN_ERROR);
                        }
                    } else {
                        mHandler.sendEmptyMessage(DOWN_ERROR);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    mHandler.removeCallbacks(downLoadThread);
                }
            }
        }
    };

    /**
     * new Handler() binds to the Looper of the thread that creates this object, so the listener
     * runs on that thread, not on the download thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case DOWN_SUCCESS:
                    if(onDownloadListener!=null){
                        onDownloadListener.download(true);
                    }
                    break;
                case DOWN_ERROR:
                    if(onDownloadListener!=null){
                        onDownloadListener.download(false);
                    }
                    break;
            }
        }
    };

    /**
     * Reads 1024-byte chunks until read returns -1, so the whole body is held in memory before
     * anything is written. On success, both streams are closed before returning.
     */
    private byte[] readStream(InputStream inStream) throws Exception {

        //创建一个Buffer字符串
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        //每次读取的字符串长度，如果为-1，代表全部读取完毕
        int len = 0;
        byte[] buffer = new byte[1024];
        while ((len = inStream.read(buffer)) != -1) {
            //用输出流往buffer里写入数据，中间参数代表从哪个位置开始读，len代表读取的长度
            outstream.write(buffer, 0, len);
        }
        outstream.close();
        inStream.close();
        //把outStream里的数据写入内存
        return outstream.toByteArray();
    }
}
