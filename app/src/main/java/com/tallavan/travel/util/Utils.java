package com.tallavan.travel.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tallavan.travel.AppApplication;

import java.io.File;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * App-wide helpers: the JSON preferences cache, number and time formats, images, keyboard and
 * device checks.
 */
public final class Utils {
    private static final String PREFS = "json";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private Utils() {
    }

    // ---- JSON preferences (UserJSON, DistributorJSON, TOKENJSON, PushJSON ...) ----

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores value under key; note the order: value first. */
    public static void saveJson(Context context, String value, String key) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The stored text, or "" when none. */
    public static String getJson(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveBooleanJson(Context context, boolean value, String key) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanJson(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /** MD5 of the UTF-8 text as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- files ----

    /** The app's own folder on external storage (internal when there is none), ending with "/". */
    public static String getRootFilePath() {
        Context context = AppApplication.getAppContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** The file path behind a file: or content: Uri, or null. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(index);
                }
                cursor.close();
            }
        }
        return path;
    }

    // ---- numbers ----

    public static int StringToInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double StringToDouble(String str) {
        return toDouble(str, 0);
    }

    public static double toDouble(String str, int defValue) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean isZero(String str) {
        return toDouble(str, 1) == 0;
    }

    /** An amount with two decimals, e.g. "12.5" gives "12.50"; text that is no number stays. */
    public static String formatPoint(String str) {
        try {
            return new DecimalFormat("0.00").format(Double.parseDouble(str.trim()));
        } catch (Exception e) {
            return str;
        }
    }

    // ---- time ----

    /** Milliseconds of "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd"), 0 when it cannot be read. */
    public static long formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String pattern = time.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static long dateToStamp(String date) {
        return formatTime(date);
    }

    /** Now in the given pattern, e.g. "yyyy-MM-dd". */
    public static String timeStyleByType(String pattern) {
        return formatTime(System.currentTimeMillis(), pattern);
    }

    /** The date (yyyy-MM-dd) that lies days after date. */
    public static String getDateStr(String date, Long days) {
        return formatTime(formatTime(date) + days * DAY, "yyyy-MM-dd");
    }

    /** time plus the given number of days, in milliseconds. */
    public static long getDayOftime(long time, int days) {
        return time + days * DAY;
    }

    /**
     * The distance between time and now in its largest unit, e.g. "3小时"; isPast counts back from
     * now (callers add "前").
     */
    public static String getStandardDates(Long time, boolean isPast) {
        long diff = Math.max(0, isPast ? System.currentTimeMillis() - time : time - System.currentTimeMillis());
        if (diff >= DAY) {
            return diff / DAY + "天";
        } else if (diff >= HOUR) {
            return diff / HOUR + "小时";
        } else if (diff >= MINUTE) {
            return diff / MINUTE + "分钟";
        }
        return Math.max(1, diff / 1000) + "秒";
    }

    /** Time left until endTime, e.g. "1天3小时" or "2小时15分钟". */
    public static String getTimeLeft(long endTime) {
        long diff = Math.max(0, endTime - System.currentTimeMillis());
        if (diff >= DAY) {
            return diff / DAY + "天" + diff % DAY / HOUR + "小时";
        }
        return diff / HOUR + "小时" + diff % HOUR / MINUTE + "分钟";
    }

    /**
     * Chat time label: "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm" this year, else with the year;
     * without showTime only the day part.
     */
    public static String getChatTime(String time, boolean showTime) {
        long ms = formatTime(time);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(ms);
        Calendar now = Calendar.getInstance();
        String clock = showTime ? formatTime(ms, "HH:mm") : "";
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return (formatTime(ms, "yyyy-MM-dd") + " " + clock).trim();
        } else if (days == 0) {
            return showTime ? clock : "今天";
        } else if (days == 1) {
            return ("昨天 " + clock).trim();
        }
        return (formatTime(ms, "MM-dd") + " " + clock).trim();
    }

    /** The remark (alias) when there is one, else the name. */
    public static String getDistributorName(String alias, String name) {
        return TextUtils.isEmpty(alias) ? name : alias;
    }

    // ---- screen and views ----

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Focuses the field with the cursor at its end and shows the keyboard. */
    public static void openEditText(EditText editText) {
        focusEditText(editText);
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Focuses the field with the cursor at its end, leaving the keyboard as it is. */
    public static void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    /** Moves the input back to this field and deletes its last character. */
    public static void deleteEditText(EditText editText) {
        String text = editText.getText().toString();
        if (text.length() > 0) {
            editText.setText(text.substring(0, text.length() - 1));
        }
        focusEditText(editText);
    }

    /** Keeps the view shaking sideways to draw the eye. */
    public static void viewShaking(TextView view) {
        TranslateAnimation shake = new TranslateAnimation(0, 6, 0, 0);
        shake.setInterpolator(new CycleInterpolator(4));
        shake.setDuration(1000);
        shake.setStartOffset(1500);
        shake.setRepeatCount(Animation.INFINITE);
        view.startAnimation(shake);
    }

    /** QR code of text as a black-on-white bitmap. */
    public static Bitmap createQRCode(String text, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // ---- images (Glide) ----

    public static void setImagePath(Context context, Object path, ImageView imageView) {
        loadImage(context, path, imageView, true, false);
    }

    public static void setImageNoCachePath(Context context, String path, ImageView imageView) {
        loadImage(context, path, imageView, false, false);
    }

    public static void setImageNoImageCachePath(Context context, String path, ImageView imageView) {
        loadImage(context, path, imageView, false, false);
    }

    public static void setCircleImagePath(Context context, Object path, ImageView imageView) {
        loadImage(context, path, imageView, true, true);
    }

    /** Round head picture. */
    public static void setHeadImagePath(Context context, String path, ImageView imageView) {
        loadImage(context, path, imageView, true, true);
    }

    /** Round head picture fetched anew, for one that has just changed. */
    public static void setNoHeadImagePath(Context context, String path, ImageView imageView) {
        loadImage(context, path, imageView, false, true);
    }

    /** Round head picture from a local file. */
    public static void setLocalHeadImagePath(Context context, String path, ImageView imageView) {
        loadImage(context, new File(path), imageView, false, true);
    }

    private static void loadImage(Context context, Object model, final ImageView imageView, boolean cache, boolean circle) {
        DiskCacheStrategy disk = cache ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE;
        if (circle) {
            Glide.with(context).load(model).asBitmap().skipMemoryCache(!cache).diskCacheStrategy(disk)
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                            round.setCircular(true);
                            imageView.setImageDrawable(round);
                        }
                    });
        } else {
            Glide.with(context).load(model).skipMemoryCache(!cache).diskCacheStrategy(disk).into(imageView);
        }
    }

    // ---- device ----

    public static boolean checkNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the dialer with the number. */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void vibrator() {
        Vibrator vibrator = (Vibrator) AppApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(300);
        }
    }

    public static boolean selfPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the service with this class name is running. */
    public static boolean isServiceWork(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(serviceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Package of the app in the foreground, or "" when it cannot be told. */
    public static String getTopAppInfoPackageName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null && process.pkgList.length > 0) {
                    return process.pkgList[0];
                }
            }
        }
        return "";
    }
}
