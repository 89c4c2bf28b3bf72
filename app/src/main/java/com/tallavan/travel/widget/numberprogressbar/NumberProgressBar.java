package com.tallavan.travel.widget.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tallavan.travel.R;

/**
 * A horizontal progress bar out of 100 with the percentage written where the done part ends.
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int reachedColor, unreachedColor;
    private final float density;
    private int progress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        reachedColor = getResources().getColor(R.color.widget_accent);
        unreachedColor = getResources().getColor(R.color.widget_line);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.getTextSize() + 8 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float gap = 4 * density, textWidth = paint.measureText(text);
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight(), y = getHeight() / 2f;
        float reachedEnd = left + (right - left - textWidth - 2 * gap) * progress / MAX;
        paint.setStrokeWidth(2 * density);
        paint.setColor(reachedColor);
        canvas.drawLine(left, y, reachedEnd, y, paint);
        canvas.drawText(text, reachedEnd + gap, y - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(unreachedColor);
        canvas.drawLine(reachedEnd + textWidth + 2 * gap, y, right, y, paint);
    }
}
