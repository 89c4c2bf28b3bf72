package com.tallavan.travel.widget.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * The scan screen's viewfinder. The camera is a device and is not driven here: this stand-in
 * draws the frame with a moving scan line while it is open (initView until close), and decodes the
 * pictures it is handed (scanningImage) with zxing, showing the last one in the frame until
 * clearBitmap. Results of a live scan would go to the HandleDecodeListener.
 */
public class ZXingView extends View {
    private static final int SWEEP = 2000;
    /** Set while the scanner is open; restartPreviewAndDecode starts the next scan. */
    public DecodeHandler handler;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private HandleDecodeListener handleDecodeListener;
    private Bitmap bitmap;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public class DecodeHandler {
        public void restartPreviewAndDecode() {
            clearBitmap();
        }
    }

    public void setHandleDecodeListener(HandleDecodeListener listener) {
        handleDecodeListener = listener;
    }

    public void initView() {
        if (handler == null) {
            handler = new DecodeHandler();
        }
        invalidate();
    }

    public void close() {
        handler = null;
        invalidate();
    }

    public void clearBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        invalidate();
    }

    /** Decodes the code in the picture file at path; null when there is none. */
    public Result scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
        options.inJustDecodeBounds = false;
        clearBitmap();
        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        } finally {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, frame, null);
        }
        paint.setColor(getResources().getColor(com.tallavan.travel.R.color.widget_accent));
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        canvas.drawLines(new float[]{frame.left, frame.top, frame.right, frame.top, frame.right, frame.top, frame.right, frame.bottom,
                frame.right, frame.bottom, frame.left, frame.bottom, frame.left, frame.bottom, frame.left, frame.top}, paint);
        if (handler != null && bitmap == null) {
            float y = frame.top + side * (SystemClock.uptimeMillis() % SWEEP) / (float) SWEEP;
            canvas.drawLine(frame.left, y, frame.right, y, paint);
            postInvalidateOnAnimation();
        }
    }
}
