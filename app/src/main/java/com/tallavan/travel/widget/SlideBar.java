package com.tallavan.travel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tallavan.travel.R;

/**
 * A column of index letters (☆, #, A to Z). Touching or sliding over it reports the letter under
 * the finger, shows it in the overlay TextView until the finger lifts, and marks it; setSelect
 * marks a letter from outside (e.g. the list's first visible section) and HideSelect clears it.
 */
public class SlideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter, int index);
    }

    protected String letters = "☆#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected = -1, touched = -1;
    private TextView overlay;
    private OnTouchingLetterChangedListener listener;

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setSelect(char letter) {
        int index = letters.indexOf(letter);
        if (index != selected) {
            selected = index;
            invalidate();
        }
    }

    public void HideSelect() {
        selected = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) letters.length();
        paint.setTextSize(Math.min(cell * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < letters.length(); i++) {
            paint.setColor(getResources().getColor(i == selected ? R.color.widget_accent : R.color.widget_text));
            paint.setFakeBoldText(i == selected);
            canvas.drawText(letters, i, i + 1, getWidth() / 2f, cell * (i + 0.5f) - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = Math.max(0, Math.min(letters.length() - 1, (int) (event.getY() / getHeight() * letters.length())));
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touched = -1;
            if (overlay != null) {
                overlay.setVisibility(INVISIBLE);
            }
        } else if (index != touched) {
            touched = index;
            selected = index;
            String letter = letters.substring(index, index + 1);
            if (overlay != null) {
                overlay.setText(letter);
                overlay.setVisibility(VISIBLE);
            }
            if (listener != null) {
                listener.onTouchingLetterChanged(letter, index);
            }
            invalidate();
        }
        return true;
    }
}
