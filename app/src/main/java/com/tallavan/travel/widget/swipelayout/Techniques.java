package com.tallavan.travel.widget.swipelayout;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * The attention animations that YoYo plays.
 */
public enum Techniques {
    /** Shrinks a little, then grows and wobbles, then settles back. */
    Tada {
        @Override
        Animator animator(View target) {
            return ObjectAnimator.ofPropertyValuesHolder(target,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
                    PropertyValuesHolder.ofFloat(View.ROTATION, 0, -3, -3, 3, -3, 3, -3, 3, -3, 0));
        }
    };

    abstract Animator animator(View target);
}
