/*
 * Offers an app update described by a Version bean: checkUpdateInfo derives a temporary and a
 * final APK path under a given directory, then shows an UpdateDialog that is told whether the
 * final APK already exists. Choosing update either goes straight to installation or opens a
 * progress dialog and starts a background thread that streams the package into the temporary file.
 * The worker thread reaches the UI only through mHandler messages, which move the progress bar,
 * rename the temporary file to the APK and start the package installer, or close the dialog with a
 * toast on failure. The progress and interceptFlag fields are shared by both threads. Static
 * helpers also run shell commands and compare their error output with an expected text.
 */
package com.tallavan.travel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.Version;
import com.tallavan.travel.widget.dialog.UpdateDialog;
import com.tallavan.travel.widget.numberprogressbar.NumberProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {

    /**
     * 下载中
     */
    private static final int DOWN_UPDATE = 1;
    /**
     * 下载结束
     */
    private static final int DOWN_OVER = 2;
    /**
     * 下载连接超时
     */
    private static final int DOWN_TIMEOUT = 3;
    /**
     * 其他错误
     */
    private static final int DOWN_ERROR = 4;
    /**
     * Directory prefix from checkUpdateInfo; file paths are built by plain concatenation, so it
     * needs a trailing separator for the files to land inside it.
     */
    private String savePath = "";
    /**
     * Temporary download target: with path "/sdcard/app/" and androidVersion 12 it is
     * /sdcard/app/dgwUpdate_12.tmp, and installPath is the same name ending in .apk.
     */
    private String saveFileName = "";
    private String installPath = "";
    /**
     * Percentage computed on the download thread and read on the handler's thread when DOWN_UPDATE
     * arrives.
     */
    private int progress;
    /**
     * True when the final APK is already on disk; handed to UpdateDialog, whose click callback
     * reports it back to choose between installing and downloading.
     */
    private boolean isDown = false;
    /**
     * Set by the progress dialog's cancel button and polled by the download loop after each
     * written chunk, which then stops writing.
     */
    private boolean interceptFlag = false;
    private Thread downLoadThread;
    private Context mContext;
    private Version bean;
    private Dialog downloadDialog;
    private NumberProgressBar mProgress;
    private File downloadFile;

    public UpdateManager(Context context, Version bean) {
        this.mContext = context;
        this.bean = bean;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does nothing when either the target directory or the bean's download URL is empty; otherwise
     * recomputes both paths for the bean's version before showing the notice dialog.
     */
    public void checkUpdateInfo(String path) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(bean.common.AppUrl))
            return;
        savePath = path;
        String downloadPath = path + "dgwUpdate_";
        saveFileName = downloadPath + bean.androidVersion + ".tmp";
        installPath = downloadPath + bean.androidVersion + ".apk";
        downloadFile = new File(saveFileName);
        // Only the .apk counts as downloaded; a leftover .tmp from an interrupted run is not
        // reused.
        isDown = new File(installPath).exists();

        showNoticeDialog();
    }

    private UpdateDialog updateDialog;
    private LayoutInflater inflater;

    // 显示更新对话框
    private void showNoticeDialog() {
        updateDialog= UpdateDialog.newInstance(bean,isDown);
        updateDialog.setOnUpdateClickListener(new UpdateDialog.OnUpdateClickListener() {
            @Override
            public void onUpdateClick(boolean isDown) {
                // Posting DOWN_OVER reuses the handler's install branch, which accepts an existing
                // APK even when no temporary file is renamed.
                if (isDown) { // 已下载--完成
                    mHandler.sendEmptyMessage(DOWN_OVER);
                } else {
                    // The progress dialog must exist first because DOWN_UPDATE messages from the
                    // thread started next write into mProgress.
                    showDownloadDialog();
                    downloadApk();
                }
            }
        });
        // The cast requires mContext to be an Activity, or a ClassCastException is thrown here.
        FragmentManager fm=((Activity)mContext).getFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.add(updateDialog,UpdateDialog.TAG);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, at the cost of losing it if that state is restored.
        ft.commitAllowingStateLoss();
    }

    // 显示下载进度框
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");

        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.progress, null);
        mProgress = (NumberProgressBar) v.findViewById(R.id.progress);

        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only signals the worker; the loop stops after its next chunk without sending
                // DOWN_OVER, so the partial .tmp file stays behind.
                interceptFlag = true;
            }
        });
        downloadDialog = builder.create();
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds this
     * UpdateManager; all UI work from the download thread goes through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:

                    Log.w("yang", progress + "   progress");
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    File file = new File(saveFileName);
                    File apk = new File(installPath);
                    // The .tmp file is renamed to the .apk name before installing; if the rename
                    // fails but an APK from an earlier run exists, that one is installed instead.
                    if (file.renameTo(apk) || apk.exists()) {
                        // Made readable by all users so the package installer, running as another
                        // app, can open the file.
                        apk.setReadable(true, false);
                        installApk(installPath);
                    }
                    break;
                case DOWN_TIMEOUT:
                    // downloadDialog is set here because these messages come only from the
                    // download thread, which starts after showDownloadDialog.
                    downloadDialog.dismiss();
                    Toast.makeText(mContext, "连接超时", Toast.LENGTH_SHORT).show();
                    break;
                case DOWN_ERROR:
                    downloadDialog.dismiss();
                    Toast.makeText(mContext, "下载出错,请联系我们", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 下载APK
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Any failure building the URL, such as a malformed address, ends as DOWN_ERROR.
                URL url = new URL(bean.common.AppUrl);
                downloadPath(url);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(DOWN_ERROR);
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the download thread: GETs the URL, writes the body to saveFileName in 1 KB chunks
     * while posting progress, and posts an outcome message unless cancelled.
     */
    private void downloadPath(URL url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Limits only connection setup to 6 s; reads keep the connection's default timeout.
            conn.setConnectTimeout(6 * 1000);// 设置超时时间
            conn.connect();
            int code = conn.getResponseCode();
            Log.w("yang", code + "    getResponseCode");
            if (code == HttpURLConnection.HTTP_OK) {
                int length = conn.getContentLength();
                // Bodies of 100 bytes or less count as an error, while -1 (length unknown) is
                // accepted, in which case progress stays 0.
                if (length > 100 || length == -1) {
                    is = conn.getInputStream();
                    File file = new File(savePath);
                    if (!file.exists()) {
                        // mkdir creates only the last directory level, so the parent of savePath
                        // must already exist.
                        file.mkdir();
                    }
                    String apkFile = saveFileName;
                    File ApkFile = new File(apkFile);
                    // Opening the stream truncates any leftover .tmp from an earlier attempt.
                    fos = new FileOutputStream(ApkFile);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    while (true) {
                        int numread = is.read(buf);
                        count += numread;
                        // For length 2048000 and count 512000 this gives (512000 / 2048000) * 100
                        // = 25.
                        progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        // read returns -1 at end of stream, which ends the loop and triggers
                        // rename and install through DOWN_OVER.
                        if (numread <= 0) {
                            mHandler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }
                        fos.write(buf, 0, numread);
                        if (interceptFlag) {
                            break;
                        }
                    }
                    fos.close();
                    is.close();
                } else {
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                }
            } else if (code >= 400) {
                mHandler.sendEmptyMessage(DOWN_TIMEOUT);
            } else {
                mHandler.sendEmptyMessage(DOWN_ERROR);
            }
        } catch (Exception e) {
            mHandler.sendEmptyMessage(DOWN_ERROR);
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        // Each call starts a new thread running mdownApkRunnable.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 安装apk
     */
    private void installApk(String path) {
        File apkfile = new File(path);
        if (apkfile.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer activity be started from a Context outside an activity
            // task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            mContext.startActivity(i);
        }
    }

    /**
     * Delegates to executeCmdEx, expecting no error output at all.
     */
    public static boolean executeCmd(boolean isRootRun, String... Command) {
        return executeCmdEx(isRootRun, "", Command);
    }

    /**
     * Starts su or sh, writes each command on its own line, then reads stderr to its end and
     * compares it, trimmed and lower-cased, with result; any exception yields false. Because of
     * the lower-casing, an expected result containing capitals never matches.
     */
    public static boolean executeCmdEx(boolean isRootRun, String result, String... Command) {
        DataOutputStream os = null;
        boolean bResult = false;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRootRun ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (int i = 0; i < Command.length; i++) {
                os.writeBytes(Command[i] + "\n");
            }
            // The trailing exit ends the shell, which closes its stderr and lets the read loop
            // below finish.
            os.writeBytes("exit\n");
            os.flush();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataInputStream is = new DataInputStream(process.getErrorStream());
            int i;
            while ((i = is.read()) != -1) {
                bos.write(i);
            }
            String temp = new String(bos.toByteArray());
            temp = temp.toLowerCase();
            if (temp.trim().equals(result)) {
                bResult = true;
            }
            process.waitFor();

        } catch (Exception e) {
            Log.e("***DEBUG***", "ROOT FAL " + e.getMessage());
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    // The process is destroyed on every path, including after an exception.
                    process.destroy();
                }
            } catch (Exception e) {
            }
        }
        return bResult;
    }
}
