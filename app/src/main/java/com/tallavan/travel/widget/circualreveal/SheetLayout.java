package com.tallavan.travel.widget.circualreveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

/**
 * A sheet, hidden at first, that grows out of a floating action button in a circle: expandFab
 * hides the button and reveals the sheet from its centre, then tells the listener; contractFab
 * shrinks the sheet back into the button and shows the button again.
 */
public class SheetLayout extends FrameLayout {

    public interface OnFabAnimationEndListener {
        void onFabAnimationEnd();
    }

    private FloatingActionButton fab;
    private OnFabAnimationEndListener listener;

    public SheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    public void setFab(FloatingActionButton fab) {
        this.fab = fab;
    }

    public void setFabAnimationEndListener(OnFabAnimationEndListener listener) {
        this.listener = listener;
    }

    public void expandFab() {
        fab.setVisibility(INVISIBLE);
        setVisibility(VISIBLE);
        reveal(true, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFabAnimationEnd();
                }
            }
        });
    }

    public void contractFab() {
        reveal(false, new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
                fab.setVisibility(VISIBLE);
            }
        });
    }

    private void reveal(boolean expand, final Runnable end) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !isAttachedToWindow()) {
            end.run();
            return;
        }
        int[] sheet = new int[2], button = new int[2];
        getLocationInWindow(sheet);
        fab.getLocationInWindow(button);
        int x = button[0] - sheet[0] + fab.getWidth() / 2, y = button[1] - sheet[1] + fab.getHeight() / 2;
        float radius = (float) Math.hypot(getWidth(), getHeight());
        Animator animator = ViewAnimationUtils.createCircularReveal(this, x, y, expand ? 0 : radius, expand ? radius : 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }
        });
        animator.start();
    }
}
