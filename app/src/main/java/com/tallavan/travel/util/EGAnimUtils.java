/*
 * Starts ready-made view animations and returns the running object, so callers can cancel it, read
 * it or attach more work. There are two families. Property animators from the nineoldandroids
 * library change real view properties (alpha, scale, rotation, x/y, translationY, background
 * colour), and those values stay set after the run. Legacy view Animations (TranslateAnimation,
 * AlphaAnimation, AnimationSet) only move or fade what is drawn. Short overloads fill in defaults
 * such as a null listener or immediate start, then delegate to the longest form. Completion is
 * routed through private helpers that attach one listener per animation, optionally making the
 * view visible at start or clearing its animation at the end.
 */
package com.tallavan.travel.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 动画工具类
 *  EGAnimUtils
 */
public class EGAnimUtils {

    /**
     * Shrinks the view horizontally from full width to zero around its current pivot, which is the
     * view centre unless a pivot was set earlier. The final scaleX of 0 persists after the run, so
     * the view stays invisible until scaleX is reset.
     */
    public static ObjectAnimator scaleXOut(final View view, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", 1,0);
        animator.setDuration(duration);
        animator.start();
        return animator;
    }

    /**
     * 无限循环 闪烁
     *  blinkLoop
     */
    public static ObjectAnimator blinkLoop(final View view, int duration) {
        // With REVERSE and INFINITE repeats, alpha runs 1→0, then 0→1, and so on forever. Each leg
        // takes duration, so a duration of 500 gives one full blink every 1000 ms. The caller must
        // cancel the returned animator to stop it.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        alphaAnim.setDuration(duration);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.setRepeatMode(ValueAnimator.REVERSE);//重复模式
        alphaAnim.start();
        return alphaAnim;
    }

    /**
     *  动画展开(纵向展开，视图左上角不动) 更改scaleY
     *  scaleYLeftTopIn
     */
    public static ObjectAnimator scaleYLeftTopIn(final View view, int duration) {
        // Pivot (0,0) keeps the top edge fixed while scaleY grows from 0 to 1, so the view unrolls
        // downward. The pivot is written through ViewHelper so that the same call also works
        // through the library's proxy on old platforms.
        ViewHelper.setPivotX(view, 0);
        ViewHelper.setPivotY(view, 0);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
        anim.setDuration(duration);
        anim.start();
        return anim;
    }

    /**
     *  动画展开(纵向展开，视图底部左下角不动) 更改scaleY
     *  scaleYBottomIn
     */

    public static ObjectAnimator scaleYBottomIn(final View view, int duration) {
        // Pivot Y is the current height, which keeps the bottom edge fixed so the view grows
        // upward. Before layout getHeight() is 0, so the pivot falls on the top edge and the view
        // grows downward like scaleYLeftTopIn.
        ViewHelper.setPivotX(view, 0);
        ViewHelper.setPivotY(view, view.getHeight());
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
        anim.setDuration(duration);
        anim.start();
        return anim;
    }

    /**
     * 旋转动画
     *  rotation
     * @param start 开始
     * @param end 结束
     * @param duration 时长
     * @param listener 监听
     */
    public static ObjectAnimator rotation(final View view, float start, float end, int duration,
                                          OnEGAnimListener listener) {

        // Angles are in degrees and absolute, so start 0 and end 360 turns the view once clockwise
        // whatever its rotation was before.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", start, end);
        animator.setDuration(duration);
        // The overload taking no view is used, so only the end/cancel callback is wired and
        // visibility is not touched. That helper adds its listener even when listener is null.
        checkObjectAnimListener(animator, listener);
        animator.start();
        return animator;
    }

    /**
     *  旋转动画
     *  rotation
     * @param view 视图
     * @param start  开始
     * @param end 结束
     * @param duration 时长
     * @param alwaysRuning 一直进行
     * @param listener 监听
     */

    public static ObjectAnimator rotation(final View view, float start, float end, int duration, boolean alwaysRuning,
                                          OnEGAnimListener listener) {

        // Same absolute-degree rotation as the simpler overload. The alwaysRuning flag only
        // changes the repeat settings below, and the animator then never ends on its own.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", start, end);
        animator.setDuration(duration);
        // An infinite repeat never reaches onAnimationEnd unless cancelled, so a listener passed
        // here only fires after the caller cancels the returned animator.
        if (alwaysRuning) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.INFINITE);
        }
        checkObjectAnimListener(animator, listener);
        animator.start();
        return animator;
    }

    public static ObjectAnimator rotation(final View view, float start, float end, int duration) {
        // Delegates with a null listener, so no end callback runs.
        return rotation(view, start, end, duration, null);
    }

    /**
     * 透明度渐变 效果为从透明到不透明（0~1）
     *  fadeIn
     * @param view 视图
     * @param duration 时长
     */
    public static ObjectAnimator fadeIn(final View view, int duration) {
        return fadeIn(view, duration, null);
    }

    public static ObjectAnimator fadeIn(final View view, int duration, OnEGAnimListener listener) {
        // Alpha always starts at 0 regardless of the view's current alpha, so a half-visible view
        // first jumps to transparent. DecelerateInterpolator makes most of the change happen
        // early.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        checkObjectAnimListener(animator, listener);
        animator.start();
        return animator;
    }
    /**
     * 透明度渐变 效果为从start到end
     *  fadeIn
     * @param view 视图
     * @param duration 时长
     * @param start 开始
     * @param end 结束
     */
    public static ObjectAnimator fadeIn(final View view, int duration, float start, float end, OnEGAnimListener listener) {
        // Unlike the other fadeIn overloads, any alpha range can be given. For example, start 0.3
        // and end 0.8 leaves the view partly transparent when the run finishes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        checkObjectAnimListener(animator, listener);
        animator.start();
        return animator;
    }

    /**
     * 透明度渐变 效果为从不透明到透明（1~0）
     *  fadeOut
     */
    public static ObjectAnimator fadeOut(final View view, int duration) {
        return fadeOut(view, duration, null);
    }

    public static ObjectAnimator fadeOut(final View view, int duration, OnEGAnimListener listener) {
        // AccelerateInterpolator keeps the view mostly visible at first and speeds up the fade
        // toward the end. The final alpha of 0 persists, but the view keeps its visibility and can
        // still take touches.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateInterpolator());
        checkObjectAnimListener(animator, listener);
        animator.start();
        return animator;
    }

    public static ObjectAnimator fadeBackground(final View view, int duration, Object start, Object end) {
        // Delegates with a null listener, so no end callback runs.
        return fadeBackground(view, duration, start, end, null);
    }

    /**
     * @param start    Color.parseColor("#00ffffff")
     * @param end      Color.parseColor("#ffffffff")
     */
    public static ObjectAnimator fadeBackground(final View view, int duration, Object start, Object end,
                                                OnEGAnimListener listener) {
        // The "backgroundColor" property maps to setBackgroundColor(int). ArgbEvaluator blends
        // each ARGB channel separately, so start and end must be Integer colour values. For
        // example, 0x00ffffff to 0xffffffff raises only the alpha channel while the white stays
        // constant.
        ObjectAnimator animator = ObjectAnimator.ofObject(view, "backgroundColor",
                new ArgbEvaluator(), start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateInterpolator());
        checkObjectAnimListener(animator, listener);
        animator.start();
        return animator;
    }

    public static ObjectAnimator scaleYLeftTopOut(final View view, int duration) {
        // Delegates with a null listener.
        return scaleYLeftTopOut(view, duration, null);
    }

    /**
     * 动画收缩(纵向收缩，视图左上角不动)
     */
    public static ObjectAnimator scaleYLeftTopOut(final View view, int duration, OnEGAnimListener listener) {
        // Same top-left pivot as scaleYLeftTopIn, but scaleY runs 1→0, so the view rolls up toward
        // its top edge and stays at scale 0 afterwards.
        ViewHelper.setPivotX(view, 0);
        ViewHelper.setPivotY(view, 0);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.0f);
        anim.setDuration(duration);
        checkObjectAnimListener(anim, listener);
        anim.start();
        return anim;
    }

    /**
     * Both scale axes run 0→1 in parallel around the current pivot. Duration and interpolator set
     * on the AnimatorSet are applied to each child animator.
     */
    public static AnimatorSet scaleIn(final View view, int duration) {
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0, 1), ObjectAnimator.ofFloat(view, "scaleY", 0, 1));
        Interpolator intr = new AccelerateDecelerateInterpolator ();
        scaleSet.setInterpolator(intr);
        scaleSet.setDuration(duration);
        scaleSet.start();
        return scaleSet;
    }

    public static AnimatorSet scaleOut(final View view, int duration) {
        // Delegates with a null listener.
        return scaleOut(view, duration, null);
    }

    /**
     * 缩放动画，自身中心点缩放
     */
    public static AnimatorSet scaleOut(final View view, int duration, OnEGAnimListener listener) {
        // Reverse of scaleIn: the view shrinks to scale 0 on both axes around its current pivot,
        // which is the centre unless it was changed. It stays at scale 0 after the run.
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1, 0), ObjectAnimator.ofFloat(view, "scaleY", 1, 0));
        Interpolator intr = new AccelerateDecelerateInterpolator ();
        scaleSet.setInterpolator(intr);
        scaleSet.setDuration(duration);
        // The AnimatorSet overload is chosen here, and it attaches a listener only when one is
        // given, unlike the ObjectAnimator helper.
        checkObjectAnimListener(scaleSet, listener);
        scaleSet.start();
        return scaleSet;
    }

    /**
     * 更改x坐标 横向移动
     *  moveX
     * @param start 开始
     * @param end 结束
     * @param duration 时长
     */
    public static ObjectAnimator moveX(final View view, float start, float end, int duration) {
        // Delegates with a null listener.
        return moveX(view, start, end, duration, null);
    }

    public static ObjectAnimator moveX(final View view, float start, float end, int duration, OnEGAnimListener listener) {
        // "x" is the absolute horizontal position, so the view's translationX is adjusted to reach
        // it. For example, with left 100, an end of 300 leaves translationX at 200.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "x", start, end);
        animator.setDuration(duration);
        checkObjectAnimListener(animator, listener);
        animator.start();
        return animator;
    }

    public static ObjectAnimator moveY(final View view, float start, float end, int duration, Interpolator interpolator) {
        // Delegates with a null listener.
        return moveY(view, start, end, duration, interpolator, null);
    }

    /**
     * 移动视图的Y坐标
     * @param view 视图
     * @param start 开始坐标
     * @param end 结束坐标
     * @param duration 动画时长
     * @param interpolator 插值器
     * @param listener 动画结束监听
     */
    public static ObjectAnimator moveY(final View view, float start, float end, int duration, Interpolator interpolator, OnEGAnimListener listener) {
        // "y" is the absolute vertical position, which is applied through translationY. The caller
        // chooses the interpolator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", start, end);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        checkObjectAnimListener(animator, listener);
        animator.start();
        return animator;
    }

    /**
     * Same as the other moveY, but starDelay postpones the start in milliseconds. The start
     * listener, and with it any visibility change, fires only after that delay.
     */
    public static ObjectAnimator moveY(final View view, float start, float end, int duration, int starDelay, Interpolator interpolator, OnEGAnimListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", start, end);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.setStartDelay(starDelay);
        checkObjectAnimListener(animator, listener);
        animator.start();
        return animator;
    }

    /**
     *  纵向 下到上升
     *  pop3SelfIn
     * @param view 视图
     * @param duration 动画时间
     * @param startOffset 开始时间（N毫秒后开启）
     */
    public static ObjectAnimator pop3SelfIn(final View view, long duration, long startOffset) {
        // Delegates with a null listener.
        return pop3SelfIn(view, duration, startOffset, null);
    }

    /**
     * 纵向下到上升
     */

    public static ObjectAnimator pop3SelfIn(final View view, long duration, long startOffset, OnEGAnimListener listener) {
        // The current translationY is taken as the resting point, so the view slides up from one
        // own-height below that point back to it. For example, translationY 0 and height 120 give
        // 120 → 0. A view not yet laid out has height 0 and does not move.
        float startY = ViewHelper.getTranslationY(view);
        int height = view.getHeight();
        // Hiding the view first keeps it from showing at its resting place during startOffset. The
        // helper called with the view makes it VISIBLE again in onAnimationStart, which runs once
        // the delay has passed.
        view.setVisibility(View.INVISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", height + startY, startY);
        animator.setDuration(duration);
        animator.setStartDelay(startOffset);
        animator.setInterpolator(new DecelerateInterpolator());
        checkObjectAnimListener(view, animator, listener);
        animator.start();
        return animator;
    }
    /**
     * 不带监听
     *  top3SelfIn
     */
    public static ObjectAnimator top3SelfIn(final View view, long duration, long startOffset) {
        // Delegates with a null listener.
        return top3SelfIn(view, duration, startOffset, null);
    }

    public static ObjectAnimator top3SelfIn(final View view, long duration, long startOffset, OnEGAnimListener listener) {
        // Mirror of pop3SelfIn: the view drops from one own-height above its current translationY
        // back to it. For example, height 80 and translationY 0 give -80 → 0.
        float startY = ViewHelper.getTranslationY(view);
        int height = view.getHeight();
        // Hidden until the delayed start, when the visibility listener shows it again.
        view.setVisibility(View.INVISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", startY - height, startY);
        animator.setDuration(duration);
        animator.setStartDelay(startOffset);
        animator.setInterpolator(new DecelerateInterpolator());
        checkObjectAnimListener(view, animator, listener);
        animator.start();
        return animator;
    }

    public static ObjectAnimator top3SelfOut(final View view, long duration, long startOffset) {
        // Delegates with a null listener.
        return top3SelfOut(view, duration, startOffset, null);
    }

    /**
     * 视图上升 纵向  上升视图或视图消失
     */
    public static ObjectAnimator top3SelfOut(final View view, long duration, long startOffset, OnEGAnimListener listener) {
        // Moves the view from its current translationY up by its own height and leaves it there.
        // For example, 0 becomes -height.
        float startY = ViewHelper.getTranslationY(view);
        int height = view.getHeight();
        // The view is hidden only during startOffset. onAnimationStart makes it VISIBLE again, so
        // it is visible while rising and afterwards.
        view.setVisibility(View.INVISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", startY, startY - height);
        animator.setDuration(duration);
        animator.setStartDelay(startOffset);
        animator.setInterpolator(new DecelerateInterpolator());
        checkObjectAnimListener(view, animator, listener);
        animator.start();
        return animator;
    }

    private static void checkObjectAnimListener(ObjectAnimator animator, OnEGAnimListener listener) {
        // Passing a null view means only the end/cancel callback is wired, and visibility is left
        // alone.
        checkObjectAnimListener(null, animator, listener);
    }

    /**
     * 动画开始时显示视图，结束或取消时回调监听
     * @param view 动画开始时设为可见，可为null
     * @param animator 指定的动画
     * @param listener 监听
     */
    private static void checkObjectAnimListener(final View view, ObjectAnimator animator, final OnEGAnimListener listener) {
        // The listener is added even when both view and listener are null, because the view branch
        // and the listener branch are checked separately inside each callback.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimEnd is reached from both onAnimationEnd and onAnimationCancel below, so
                // callers should be ready for it to run on cancellation as well as on normal
                // completion.
                if (listener != null) {
                    listener.onAnimEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * AnimatorSet variant used by scaleOut. It has no view argument, so visibility is never
     * changed, and nothing is added when listener is null.
     */
    private static void checkObjectAnimListener(AnimatorSet animator, final OnEGAnimListener listener) {
        if (listener != null) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Gets the AnimatorSet itself, not a child animator, as its argument.
                    listener.onAnimEnd(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancelling the set also reports through onAnimEnd, the same as normal
                    // completion.
                    listener.onAnimEnd(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    public static Animation alert2Horizontal(View view, long duration, long startOffset) {
        // Starts immediately with no listener.
        return alert2Horizontal(view, duration, startOffset, true, null);
    }

    public static Animation alert2Horizontal(View view, long duration, long startOffset, boolean isStartNow) {
        // Delegates with a null listener.
        return alert2Horizontal(view, duration, startOffset, isStartNow, null);
    }

    /**
     *  横向抖动 总时长为duration*4
     *  alert2Horizontal
     * @param duration 时长
     * @param startOffset 开始时间（N毫秒后开启）
     * @param isStartNow 立刻开启动画
     * @param listener 监听
     */
    public static Animation alert2Horizontal(View view, long duration, long startOffset,
                                             boolean isStartNow, OnEG2AnimListener listener) {
        // X moves between -5% and +5% of the view's own width. For example, a 200 px wide view
        // shakes between -10 px and +10 px. Y offsets are 0, so the movement is purely horizontal.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.05f,
                Animation.RELATIVE_TO_SELF, 0.05f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        // Three repeats in REVERSE mode make four legs of duration each, which gives the total of
        // duration*4 in the doc comment. startOffset is added once before the first leg.
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new AccelerateInterpolator());
        // The overload with no view is used, so clearAnimation is not called at the end. The view
        // returns to its laid-out position because a view Animation never moves the view itself.
        check2AnimationListener(animation, listener);
        // Any running view Animation is removed first so the new one replaces it instead of being
        // overlapped.
        view.clearAnimation();
        if (isStartNow) {
            // startAnimation schedules the start and invalidates the view right away. setAnimation
            // only attaches the animation, so it begins when the view is next redrawn for some
            // other reason.
            view.startAnimation(animation);
        } else {
            view.setAnimation(animation);
        }
        return animation;
    }

    public static Animation pop2SelfIn(View view, long duration, long startOffset) {
        // Starts immediately with no listener.
        return pop2SelfIn(view, duration, startOffset, true);
    }

    public static Animation pop2SelfIn(View view, long duration, long startOffset, boolean isStartNow) {
        // Delegates with a null listener.
        return pop2SelfIn(view, duration, startOffset, isStartNow, null);
    }

    /**
     *  终点为自身 纵向由下到上
     *  pop2SelfIn
     */
    public static Animation pop2SelfIn(View view, long duration, long startOffset, OnEG2AnimListener listener) {
        // Starts immediately with the given listener.
        return pop2SelfIn(view, duration, startOffset, true, listener);
    }

    public static Animation pop2SelfIn(View view, long duration, long startOffset, boolean isStartNow, OnEG2AnimListener listener) {
        // Y runs from 1.0 of the view's own height below its position up to its position. For
        // example, a height of 60 gives +60 px → 0.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setInterpolator(new DecelerateInterpolator());
        // The view is passed so that clearAnimation runs in onAnimationEnd before the listener,
        // detaching the finished animation from the view.
        check2AnimationListener(view, animation, listener);
        view.clearAnimation();
        if (isStartNow) {
            view.startAnimation(animation);
        } else {
            view.setAnimation(animation);
        }
        return animation;
    }

    public static Animation pop2SelfOut(View view, long duration, long startOffset) {
        // Starts immediately with no listener.
        return pop2SelfOut(view, duration, startOffset, true);
    }

    public static Animation pop2SelfOut(View view, long duration, long startOffset, boolean isStartNow) {
        // Delegates with a null listener.
        return pop2SelfOut(view, duration, startOffset, isStartNow, null);
    }

    public static Animation pop2SelfOut(View view, long duration, long startOffset, OnEG2AnimListener listener) {
        // Starts immediately with the given listener.
        return pop2SelfOut(view, duration, startOffset, true, listener);
    }

    /**
     *  起点为自身 纵向由上到下
     *  pop2SelfOut
     */
    public static Animation pop2SelfOut(View view, long duration, long startOffset, boolean isStartNow, OnEG2AnimListener listener) {
        // Y runs from the view's position down by its own height. The default fillAfter is
        // unchanged, so the drawn view jumps back to its place after the end.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setInterpolator(new DecelerateInterpolator());
        // Clearing the animation at the end happens before the listener is called, so the listener
        // sees a view with no animation attached. The listener can, for example, hide the view to
        // keep it out of sight.
        check2AnimationListener(view, animation, listener);
        view.clearAnimation();
        if (isStartNow) {
            view.startAnimation(animation);
        } else {
            view.setAnimation(animation);
        }
        return animation;
    }

    public static Animation pop2ParentIn(View view, long duration, long startOffset) {
        // Starts immediately with no listener.
        return pop2ParentIn(view, duration, startOffset, true);
    }

    public static Animation pop2ParentIn(View view, long duration, long startOffset, boolean isStartNow) {
        // Delegates with a null listener.
        return pop2ParentIn(view, duration, startOffset, isStartNow, null);
    }

    public static Animation pop2ParentIn(View view, long duration, long startOffset, OnEG2AnimListener listener) {
        // Starts immediately with the given listener.
        return pop2ParentIn(view, duration, startOffset, true, listener);
    }

    /**
     *   终点为父容器 纵向由下到上
     *   pop2ParentIn
     * @param view 视图对象
     * @param duration 时长
     * @param startOffset 开始时间（N毫秒后开启）
     * @param isStartNow 自动开始
     */
    public static Animation pop2ParentIn(View view, long duration, long startOffset, boolean isStartNow, OnEG2AnimListener listener) {
        // Unlike pop2SelfIn, the start offset is measured against the parent's height. For
        // example, a parent 800 px tall starts the view 800 px below its own position, even when
        // the view itself is much shorter.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0);//开始位置1相当于父容器底部
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setInterpolator(new DecelerateInterpolator());
        check2AnimationListener(view, animation, listener);
        view.clearAnimation();
        if (isStartNow) {
            view.startAnimation(animation);
        } else {
            view.setAnimation(animation);
        }
        return animation;
    }

    public static Animation top2SelfIn(View view, long duration) {
        // No start offset, immediate start, and no listener.
        return top2SelfIn(view, duration, 0, true, null);
    }

    /**
     * Y runs from one own-height above the view's position down to it. For example, height 80
     * gives -80 px → 0.
     */
    public static Animation top2SelfIn(View view, long duration, long startOffset, boolean isStartNow, OnEG2AnimListener listener) {//从顶部移下来
        //开始位置-1相当于自身顶部
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setInterpolator(new DecelerateInterpolator());
        check2AnimationListener(view, animation, listener);
        view.clearAnimation();
        if (isStartNow) {
            view.startAnimation(animation);
        } else {
            view.setAnimation(animation);
        }
        return animation;
    }

    /**
     * 向上移出 消失
     *   top2SelfOut
     * @param view 视图
     * @param duration 时长
     * @param listener 监听
     */
    public static Animation top2SelfOut(View view, long duration, OnEG2AnimListener listener) {
        // No start offset and immediate start, keeping the listener.
        return top2SelfOut(view, duration, 0, true, listener);
    }

    /**
     * Y runs from the view's position up by its own height. Here Y is relative to the view's
     * height, while top3SelfOut moves the real translationY property.
     */
    public static Animation top2SelfOut(View view, long duration, long startOffset, boolean isStartNow, OnEG2AnimListener listener) {
        //Animation.RELATIVE_TO_SELF 相对于自身
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setInterpolator(new DecelerateInterpolator());
        check2AnimationListener(view, animation, listener);
        view.clearAnimation();
        if (isStartNow) {
            view.startAnimation(animation);
        } else {
            view.setAnimation(animation);
        }
        return animation;
    }

    public static Animation right2SelfIn(View view, long duration, long startOffset) {
        // Starts immediately with no listener.
        return right2SelfIn(view, duration, startOffset, true);
    }

    public static Animation right2SelfIn(View view, long duration, long startOffset, boolean isStartNow) {
        // Delegates with a null listener.
        return right2SelfIn(view, duration, startOffset, isStartNow, null);
    }

    /**
     *  从右向左移
     * @param view 视图
     * @param duration 时长
     * @param startOffset 开始时间（N毫秒后开启）
     * @param listener 监听
     */
    public static Animation right2SelfIn(View view, long duration, long startOffset, OnEG2AnimListener listener) {
        // Starts immediately with the given listener.
        return right2SelfIn(view, duration, startOffset, true, listener);
    }

    public static Animation right2SelfIn(View view, long duration, long startOffset, boolean isStartNow, OnEG2AnimListener listener) {
        // X starts one own-width to the right and ends at the view's position. For example, a
        // width of 300 gives +300 px → 0. The view also fades in from 0 to 1 in the same set.
        Animation tAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);//右→左
        Animation aAnimation = new AlphaAnimation(0, 1);//透明→不透明
        // With true, the set shares its interpolator: the DecelerateInterpolator set below applies
        // to both the slide and the fade. setDuration on the set is also pushed to both children.
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(tAnimation);
        animation.addAnimation(aAnimation);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setInterpolator(new DecelerateInterpolator());
        // The no-view helper is used, so clearAnimation is not called at the end, unlike the pop2
        // and top2 methods.
        check2AnimationListener(animation, listener);
        view.clearAnimation();
        if (isStartNow) {
            view.startAnimation(animation);
        } else {
            view.setAnimation(animation);
        }
        return animation;
    }
    public  static Animator sharkVertical(final View view, int duration){

        // The values act as evenly spaced keyframes: 0.7→1.15, 1.15→0.95 and 0.95→1, each taking a
        // third of the interpolated fraction. With DecelerateInterpolator, the overshoot to 1.15
        // uses less than a third of the real duration.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.7f, 1.15f, 0.95f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Both axes get the same value, so the view pulses uniformly around its pivot and
                // ends at scale 1.
                float cVal = (Float) valueAnimator.getAnimatedValue();
                ViewHelper.setScaleX(view, cVal);
                ViewHelper.setScaleY(view, cVal);
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
        return valueAnimator;
    }

    public static Animation right2SelfOut(View view, long duration, long startOffset) {
        // Starts immediately with no listener.
        return right2SelfOut(view, duration, startOffset, true);
    }

    public static Animation right2SelfOut(View view, long duration, long startOffset, boolean isStartNow) {
        // Delegates with a null listener.
        return right2SelfOut(view, duration, startOffset, isStartNow, null);
    }

    public static Animation right2SelfOut(View view, long duration, long startOffset, OnEG2AnimListener listener) {
        // Starts immediately with the given listener.
        return right2SelfOut(view, duration, startOffset, true, listener);
    }

    /**
     * 向右侧消失
     *   right2SelfOut
     * @param view 视图
     * @param duration 时长
     * @param startOffset 开始时间（N毫秒后开启）
     * @param isStartNow 自动开始
     * @param listener 监听
     */
    public static Animation right2SelfOut(View view, long duration, long startOffset, boolean isStartNow, OnEG2AnimListener listener) {
        // The start X is relative to the view's own width, while the end X is 1.0 of the parent's
        // width. For example, inside a 1080 px parent the view moves 1080 px right, far enough to
        // leave the parent from any position.
        Animation tAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);//左→右
        // The fade ends at 0.25, not 0, so the view stays partly visible while it slides off.
        Animation aAnimation = new AlphaAnimation(1, 0.25f);//不透明→透明
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(tAnimation);
        animation.addAnimation(aAnimation);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setInterpolator(new DecelerateInterpolator());
        check2AnimationListener(animation, listener);
        view.clearAnimation();
        if (isStartNow) {
            view.startAnimation(animation);
        } else {
            view.setAnimation(animation);
        }
        return animation;
    }

    public static AnimationSet left2SelfIn(View view, long duration, long startOffset) {
        // Starts immediately with no listener.
        return left2SelfIn(view, duration, startOffset, true, null);
    }

    public static AnimationSet left2SelfIn(View view, long duration, long startOffset, boolean isStartNow) {
        // Delegates with a null listener.
        return left2SelfIn(view, duration, startOffset, isStartNow, null);
    }

    /**
     * 从左侧进入
     * @param duration 时长
     * @param startOffset 开始时间（N毫秒后开启）
     * @param isStartNow 自动开始
     * @param listener 监听
     */
    public static AnimationSet left2SelfIn(View view, long duration, long startOffset, boolean isStartNow, OnEG2AnimListener listener) {
        // X starts one own-width to the left of the view's position and ends there. Alpha rises
        // from 0.25 to 1 in the same shared-interpolator set.
        Animation tAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);//左→右
        Animation aAnimation = new AlphaAnimation(0.25f, 1);//透明→不透明
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(tAnimation);
        animation.addAnimation(aAnimation);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setInterpolator(new DecelerateInterpolator());
        check2AnimationListener(animation, listener);
        view.clearAnimation();
        if (isStartNow) {
            view.startAnimation(animation);
        } else {
            view.setAnimation(animation);
        }
        return animation;
    }

    public static AnimationSet left2SelfOut(View view, long duration, long startOffset) {
        // Starts immediately with no listener.
        return left2SelfOut(view, duration, startOffset, true, null);
    }

    public static AnimationSet left2SelfOut(View view, long duration, long startOffset, boolean isStartNow) {
        // Delegates with a null listener.
        return left2SelfOut(view, duration, startOffset, isStartNow, null);
    }

    /**
     * 向左侧消失
     * @param duration 时长
     * @param startOffset 开始时间（N毫秒后开启）
     * @param isStartNow 自动开始
     * @param listener 监听
     */
    public static AnimationSet left2SelfOut(View view, long duration, long startOffset, boolean isStartNow, OnEG2AnimListener listener) {
        // The end X is -1.0 of the parent's width, so in a 1080 px parent the view slides 1080 px
        // to the left. Alpha drops to 0.25 at the same time.
        Animation tAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, -1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);//右→左
        Animation aAnimation = new AlphaAnimation(1, 0.25f);//不透明→透明
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(tAnimation);
        animation.addAnimation(aAnimation);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setInterpolator(new DecelerateInterpolator());
        check2AnimationListener(animation, listener);
        view.clearAnimation();
        if (isStartNow) {
            view.startAnimation(animation);
        } else {
            view.setAnimation(animation);
        }
        return animation;
    }

    public static Animation fade2In(View view, long duration) {
        // No start offset and no listener.
        return fade2In(view, duration, 0, null);
    }

    /**
     *  透明度渐变 由透明到不透明 Animation
     *  fade2In
     * @param duration 时长
     * @param startOffset 开始时间（N毫秒后开启）
     * @param listener 监听
     */
    public static Animation fade2In(View view, long duration, long startOffset, OnEG2AnimListener listener) {
        // Unlike the property-based fadeIn, this fade only changes how the view is drawn: the
        // view's alpha property stays unchanged. With the default fillAfter, the view shows fully
        // opaque again once the run ends.
        Animation animation = new AlphaAnimation(0, 1);//透明→不透明
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setInterpolator(new DecelerateInterpolator());
        check2AnimationListener(animation, listener);
        view.clearAnimation();
        // Always starts immediately; there is no isStartNow option in this family of fades.
        view.startAnimation(animation);
        return animation;
    }

    public static Animation fade2Out(View view, long duration) {
        // No start offset and no listener.
        return fade2Out(view, duration, 0, null);
    }

    /**
     * 透明度渐变 由不透明到透明 Animation
     *   fade2Out
     * @param duration 时长
     * @param startOffset 开始时间（N毫秒后开启）
     * @param listener 监听
     */
    public static Animation fade2Out(View view, long duration, long startOffset, OnEG2AnimListener listener) {
        // AccelerateInterpolator keeps the view mostly opaque at first. Because the view's real
        // alpha and visibility are unchanged, it reappears after the end unless the listener hides
        // it.
        Animation animation = new AlphaAnimation(1, 0);//不透明→透明
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setInterpolator(new AccelerateInterpolator());
        check2AnimationListener(animation, listener);
        view.clearAnimation();
        view.startAnimation(animation);
        return animation;
    }

    private static void check2AnimationListener(Animation animation, final OnEG2AnimListener listener) {
        // Forwards with a null view, so the finished animation is not cleared from any view.
        check2AnimationListener(null, animation, listener);
    }

    /**
     * 检查动画监听事件
     * @param view 动画结束时清除其动画，可为null
     * @param animation 指定的动画
     * @param listener 监听
     */
    private static void check2AnimationListener(final View view, Animation animation, final OnEG2AnimListener listener) {
        // setAnimationListener replaces any earlier listener on this Animation, so only one
        // callback target can be registered.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnimation runs before the listener so that the listener works on a view
                // with no animation still attached.
                if (view != null) {
                    view.clearAnimation();
                }
                if (listener != null) {
                    listener.onAnimEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private static void check2AnimationListener(AnimationSet animation, final OnEG2AnimListener listener) {
        // Forwards with a null view. It is picked when the static type is AnimationSet, as in the
        // slide-and-fade methods.
        check2AnimationListener(null, animation, listener);
    }

    private static void check2AnimationListener(final View view, AnimationSet animation, final OnEG2AnimListener listener) {
        // Same behaviour as the Animation overload: an AnimationSet is an Animation, so only the
        // overload choice differs.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view != null) {
                    view.clearAnimation();
                }
                if (listener != null) {
                    listener.onAnimEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Completion callback for property animators. It receives the animator that ended or was
     * cancelled.
     */
    public interface OnEGAnimListener {
        void onAnimEnd(Animator animator);
    }

    /**
     * Completion callback for view Animations. It fires only from onAnimationEnd, because view
     * Animations have no cancel callback here.
     */
    public interface OnEG2AnimListener {
        void onAnimEnd(Animation animation);
    }

}
