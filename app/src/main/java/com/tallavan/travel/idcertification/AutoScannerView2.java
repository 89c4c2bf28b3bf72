package com.tallavan.travel.idcertification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay for the camera preview: darkens all but a centred face frame, marks its corners and runs
 * a scan line down it.
 */
public class AutoScannerView2 extends View {
    private static final long FRAME_DELAY = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private CameraSurfaceView cameraSurfaceView;
    private float density = 1;
    private float scanY;

    public AutoScannerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes the frame after the preview it covers.
     */
    public void initView(Activity activity, CameraSurfaceView cameraSurfaceView) {
        this.cameraSurfaceView = cameraSurfaceView;
        density = activity.getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraSurfaceView == null)
            return;
        int width = cameraSurfaceView.getWidth();
        int height = cameraSurfaceView.getHeight();
        float side = Math.min(width, height) * 0.7f;
        float left = (width - side) / 2;
        float top = (height - side) / 3;
        frame.set(left, top, left + side, top + side);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        paint.setColor(0xFFFF8543);
        float corner = 20 * density;
        float stroke = 4 * density;
        for (float x : new float[]{frame.left, frame.right - corner}) {
            canvas.drawRect(x, frame.top, x + corner, frame.top + stroke, paint);
            canvas.drawRect(x, frame.bottom - stroke, x + corner, frame.bottom, paint);
        }
        for (float y : new float[]{frame.top, frame.bottom - corner}) {
            canvas.drawRect(frame.left, y, frame.left + stroke, y + corner, paint);
            canvas.drawRect(frame.right - stroke, y, frame.right, y + corner, paint);
        }
        scanY = scanY < frame.top || scanY > frame.bottom ? frame.top : scanY + 2 * density;
        canvas.drawRect(frame.left + stroke, scanY, frame.right - stroke, scanY + density, paint);
        postInvalidateDelayed(FRAME_DELAY);
    }
}
