package com.tallavan.travel.widget.sprite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.tallavan.travel.R;

/**
 * A loading indicator: a circle that grows from the centre while fading out, once a second, in the
 * theme's accent colour unless setColor gives another.
 */
public class SpinKitView extends View {
    private static final int PERIOD = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        paint.setColor(a.getColor(0, 0xFF888888));
        a.recycle();
        size = (int) (40 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float f = SystemClock.uptimeMillis() % PERIOD / (float) PERIOD;
        int alpha = paint.getAlpha();
        paint.setAlpha((int) (alpha * (1 - f)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, f * Math.min(getWidth(), getHeight()) / 2f, paint);
        paint.setAlpha(alpha);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
