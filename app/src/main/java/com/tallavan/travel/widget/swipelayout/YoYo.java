package com.tallavan.travel.widget.swipelayout;

import android.animation.Animator;
import android.view.View;

/**
 * Plays a Techniques animation on a view: YoYo.with(technique).duration(ms).delay(ms).playOn(view).
 */
public class YoYo {

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static class AnimationComposer {
        private final Techniques technique;
        private long duration = 1000, delay;

        AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer delay(long delay) {
            this.delay = delay;
            return this;
        }

        public void playOn(View target) {
            Animator animator = technique.animator(target);
            animator.setDuration(duration);
            animator.setStartDelay(delay);
            animator.start();
        }
    }
}
