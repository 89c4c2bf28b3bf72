package com.tallavan.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tallavan.travel.R;

/**
 * A text that is coloured in from left to right as its progress (0 to 1, an animatable property)
 * grows, like a karaoke line.
 */
public class LyricTextView extends TextView {
    private float progress;

    public LyricTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        if (progress <= 0 || layout == null) {
            return;
        }
        int color = getPaint().getColor();
        canvas.save();
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        canvas.clipRect(0, 0, layout.getWidth() * progress, layout.getHeight());
        getPaint().setColor(getResources().getColor(R.color.widget_accent));
        layout.draw(canvas);
        getPaint().setColor(color);
        canvas.restore();
    }
}
