package com.tallavan.travel.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads one file at a time to the file server (u.jsp) as multipart/form-data: a text field
 * "dir" with the remote folder and a file part named fileKey whose file name is the remote file
 * name. Each upload runs on its own thread and reports through the listener.
 */
public class UploadUtil {
    public static final int UPLOAD_SUCCESS_CODE = 1;
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;

    private static UploadUtil uploadUtil;
    private OnUploadProcessListener onUploadProcessListener;

    public interface OnUploadProcessListener {
        /** responseCode is one of the UPLOAD_*_CODE values; message the server's reply or the error. */
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }

    private UploadUtil() {
    }

    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    public void uploadFile(String filePath, final String fileName, final String fileKey, final String requestURL, final String dir) {
        final File file = filePath == null ? null : new File(filePath);
        final OnUploadProcessListener listener = onUploadProcessListener;
        if (file == null || !file.isFile()) {
            done(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                upload(file, fileName, fileKey, requestURL, dir, listener);
            }
        }.start();
    }

    private void upload(File file, String fileName, String fileKey, String requestURL, String dir, OnUploadProcessListener listener) {
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            if (listener != null) {
                listener.initUpload((int) file.length());
            }
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"dir\"\r\n\r\n"
                    + (dir == null ? "" : dir) + "\r\n").getBytes("UTF-8"));
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey
                    + "\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            int sent = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sent += len;
                if (listener != null) {
                    listener.onUploadProcess(sent);
                }
            }
            in.close();
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                done(listener, UPLOAD_SUCCESS_CODE, read(conn.getInputStream()));
            } else {
                done(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + code);
            }
        } catch (Exception e) {
            done(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private static void done(OnUploadProcessListener listener, int code, String message) {
        if (listener != null) {
            listener.onUploadDone(code, message);
        }
    }
}
