/*
 * Static helpers that build, set up and at once start animations on a View, using two animation
 * systems. Methods returning ObjectAnimator, AnimatorSet or Animator use the nineoldandroids
 * property animators, which change real view properties (alpha, scale, x/y, translation, rotation,
 * background colour) and keep the end value afterwards; they report completion through
 * OnEGAnimListener. Methods returning Animation or AnimationSet use the platform view animations,
 * which only change how the view is drawn and report completion through OnEG2AnimListener. Short
 * overloads fill in defaults (no listener, no delay, start now) and forward to a longer overload.
 * That overload wires the listener through one of the private check helpers before starting.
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
 * Holds no fields; each method works only on the View it is given and the animation object it
 * returns, so the caller keeps the returned object to cancel or inspect it.
 */
public class AnimUtils {

	/**
	 * View X方向消失
	 * 
	 * @param view
	 * @param duraion
	 *            消失时间
	 */
	public static ObjectAnimator scaleXOut(View view, int duraion) {
		// Scales from full width to zero around the current pivot, which is the view centre unless
		// an earlier call such as scaleYLeftTopIn moved it; the view keeps scaleX 0 afterwards and
		// stays collapsed until scaled back.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0);
		animator.setDuration(duraion);
		animator.start();
		return animator;
	}

	/**
	 * Alpha runs 1 to 0 and, with REVERSE, back to 1, forever; with duraion 500 one full blink
	 * takes 1000 ms. The caller must cancel or end the returned animator to stop it, and after a
	 * cancel alpha stays at its last value.
	 */
	public static ObjectAnimator blinkLoop(View view, int duraion) {
		ObjectAnimator animator = ObjectAnimator
				.ofFloat(view, "alpha", 1f, 0);
		animator.setDuration(duraion);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setRepeatMode(ObjectAnimator.REVERSE);
		animator.start();
		return animator;
	}

	/**
	 * View Y方向展开出现（以左上角为轴）
	 * 
	 * @param view
	 * @param duraion
	 *            动画时长
	 */
	public static ObjectAnimator scaleYLeftTopIn(View view,
			int duraion) {
		// Pinning the pivot to the top-left corner makes the view grow downward from its top edge.
		// The pivot stays set on the view after this call, so later scale animations on the same
		// view also use this corner.
		ViewHelper.setPivotX(view, 0);
		ViewHelper.setPivotY(view, 0);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", 0, 1f);
		animator.setDuration(duraion);
		animator.start();
		return animator;
	}

	/**
	 * View Y方向展开出现（以底部为轴）
	 * 
	 * @param view
	 * @param duraion
	 *            动画时长
	 */
	public static ObjectAnimator scaleYBottomIn(View view,
			int duraion) {
		ViewHelper.setPivotX(view, 0);
		// A pivot on the bottom edge makes the view grow upward. getHeight() is read now, so
		// before the view has been laid out it is 0 and the pivot falls on the top edge instead.
		ViewHelper.setPivotY(view, view.getHeight());
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", 0, 1f);
		animator.setDuration(duraion);
		animator.start();
		return animator;
	}

	/**
	 * 旋转View
	 * 
	 * @param view
	 * @param valueFrom
	 * @param valueTo
	 * @param duration
	 * @param listener
	 * @return
	 */
	public static ObjectAnimator rotation(View view,
			float valueFrom, float valueTo, int duration,
			OnEGAnimListener listener) {
		// Values are degrees; both ends are given, so the view's current rotation is ignored, e.g.
		// 0 to 360 turns it once clockwise from upright.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation",
				valueFrom, valueTo);
		animator.setDuration(duration);
		checkObjectAnimListener(animator, listener);
		animator.start();
		return animator;
	}

	/**
	 * 旋转View
	 * 
	 * @param view
	 * @param valueFrom
	 * @param valueTo
	 * @param duration
	 * @param alwaysRuning
	 *            是否一直旋转
	 * @param listener
	 * @return
	 */
	public static ObjectAnimator rotation(View view,
			float valueFrom, float valueTo, int duration,
			boolean alwaysRuning, OnEGAnimListener listener) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation",
				valueFrom, valueTo);
		animator.setDuration(duration);
		// When alwaysRuning is true the repeat count is infinite, so the caller must cancel the
		// returned animator to stop the spin.
		if (alwaysRuning) {
			animator.setRepeatCount(ObjectAnimator.INFINITE);
			animator.setRepeatMode(ObjectAnimator.INFINITE);
		}
		checkObjectAnimListener(animator, listener);
		animator.start();
		return animator;
	}

	/**
	 * 旋转View
	 * 
	 * @param view
	 * @param valueFrom
	 * @param valueTo
	 * @param duration
	 * @return
	 */
	public static ObjectAnimator rotation(View view,
			float valueFrom, float valueTo, int duration) {
		return rotation(view, valueFrom, valueTo, duration, (OnEGAnimListener) null);
	}

	public static ObjectAnimator fadeIn(View view, int duration) {
		return fadeIn(view, duration, (OnEGAnimListener) null);
	}

	public static ObjectAnimator fadeIn(View view, int duration,
			OnEGAnimListener listener) {
		// Starts from alpha 0 whatever the current alpha is, so a view that is already showing
		// drops out first; the decelerating curve puts most of the change near the start.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
		animator.setDuration(duration);
		animator.setInterpolator(new DecelerateInterpolator());
		checkObjectAnimListener(animator, listener);
		animator.start();
		return animator;
	}

	/**
	 * Variant with explicit end points, e.g. 0.5 to 1 for a view that should never look fully
	 * hidden.
	 */
	public static ObjectAnimator fadeIn(View view, int duration,
			float from, float to, OnEGAnimListener listener) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from,
				to);
		animator.setDuration(duration);
		animator.setInterpolator(new DecelerateInterpolator());
		checkObjectAnimListener(animator, listener);
		animator.start();
		return animator;
	}

	public static ObjectAnimator fadeOut(View view, int duration) {
		return fadeOut(view, duration, (OnEGAnimListener) null);
	}

	public static ObjectAnimator fadeOut(View view, int duration,
			OnEGAnimListener listener) {
		// The accelerating curve changes alpha slowly at first and fastest near 0. The view ends
		// at alpha 0 but keeps its visibility and still receives touches, so a caller that wants
		// it gone hides it in the listener.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
		animator.setDuration(duration);
		animator.setInterpolator(new AccelerateInterpolator());
		checkObjectAnimListener(animator, listener);
		animator.start();
		return animator;
	}

	/**
	 * 渐变背景
	 * 
	 * @param view
	 *            要渐变的View
	 * @param duration
	 *            动画时长
	 * @param startColor
	 *            开始颜色
	 * @param endColor
	 *            结束颜色
	 * @return
	 */
	public static ObjectAnimator fadeBackground(View view,
			int duration, Object startColor, Object endColor) {
		return fadeBackground(view, duration, startColor, endColor,
				(OnEGAnimListener) null);
	}

	/**
	 * 渐变背景
	 * 
	 * @param view
	 *            要渐变的View
	 * @param duration
	 *            动画时长
	 * @param startColor
	 *            开始颜色
	 * @param endColor
	 *            结束颜色
	 * @param listener
	 *            监听
	 * @return
	 */
	public static ObjectAnimator fadeBackground(View view,
			int duration, Object startColor, Object endColor,
			OnEGAnimListener listener) {
		// ArgbEvaluator blends each colour channel on its own and casts the values to Integer, so
		// startColor and endColor must be ARGB ints. From 0xFF000000 to 0xFFFFFFFF a linear curve
		// would give mid-grey halfway; the accelerating interpolator here keeps it darker for
		// longer.
		ObjectAnimator animator = ObjectAnimator.ofObject(view,
				"backgroundColor", new ArgbEvaluator(), startColor, endColor);
		animator.setDuration(duration);
		animator.setInterpolator(new AccelerateInterpolator());
		checkObjectAnimListener(animator, listener);
		animator.start();
		return animator;
	}

	public static ObjectAnimator scaleYLeftTopOut(View view,
			int duraion) {
		return scaleYLeftTopOut(view, duraion, (OnEGAnimListener) null);
	}

	public static ObjectAnimator scaleYLeftTopOut(View view,
			int duraion, OnEGAnimListener listener) {
		// Collapses upward toward the top edge, the mirror of scaleYLeftTopIn; it leaves scaleY at
		// 0 and the pivot at the corner.
		ViewHelper.setPivotX(view, 0);
		ViewHelper.setPivotY(view, 0);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0);
		animator.setDuration(duraion);
		checkObjectAnimListener(animator, listener);
		animator.start();
		return animator;
	}

	public static AnimatorSet scaleIn(View view, int duration) {
		AnimatorSet scaleSet = new AnimatorSet();
		ObjectAnimator scaleXAnimator = ObjectAnimator
				.ofFloat(view, "scaleX", 0f, 1f);
		ObjectAnimator scaleYAnimator = ObjectAnimator
				.ofFloat(view, "scaleY", 0, 1f);
		// playTogether starts both children at once, and the set's setDuration below is applied to
		// each child, so each lasts the full duration and both finish together.
		scaleSet.playTogether(scaleXAnimator, scaleYAnimator);
		Interpolator interpolator = new AccelerateDecelerateInterpolator();
		scaleSet.setInterpolator(interpolator);
		scaleSet.setDuration(duration);
		scaleSet.start();
		return scaleSet;
	}

	public static AnimatorSet scaleOut(View view, int duration) {
		return scaleOut(view, duration, (OnEGAnimListener) null);
	}

	public static AnimatorSet scaleOut(View view, int duration,
			OnEGAnimListener listener) {
		AnimatorSet scaleSet = new AnimatorSet();
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX",
				1, 0);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY",
				1, 0);
		scaleSet.playTogether(scaleXAnimator, scaleYAnimator);
		Interpolator interpolator = new AccelerateDecelerateInterpolator();
		scaleSet.setInterpolator(interpolator);
		scaleSet.setDuration(duration);
		// The static type picks the AnimatorSet helper, which adds a listener only when one is
		// given and reports the set itself, not a child, to onAnimEnd.
		checkObjectAnimListener(scaleSet, listener);
		scaleSet.start();
		return scaleSet;
	}

	/**
	 * View X方向移动
	 * 
	 * @param view
	 * @param valueFrom
	 * @param valueTo
	 * @param duration
	 * @return
	 */
	public static ObjectAnimator moveX(View view,
			final float valueFrom, final float valueTo, final int duration) {
		return moveX(view, valueFrom, valueTo, duration,
				(OnEGAnimListener) null);
	}

	/**
	 * View X方向移动
	 * 
	 * @param view
	 * @param valueFrom
	 * @param valueTo
	 * @param duration
	 * @param listener
	 * @return
	 */
	public static ObjectAnimator moveX(View view,
			final float valueFrom, final float valueTo, final int duration,
			OnEGAnimListener listener) {
		// The x property is the view's left edge plus translationX, so valueFrom and valueTo are
		// positions in the parent, not offsets; e.g. with left 100, going from 0 to 300 moves
		// translationX from -100 to 200.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "x", valueFrom,
				valueTo);
		animator.setDuration(duration);
		checkObjectAnimListener(animator, listener);
		animator.start();
		return animator;
	}

	/**
	 * View Y方向移动
	 * 
	 * @param view
	 * @param by
	 *            起始Y
	 * @param to
	 *            结束Y
	 */
	public static ObjectAnimator moveY(View view, float by,
			float to, final int duration, final Interpolator interpolator) {
		return moveY(view, by, to, duration, interpolator,
				(OnEGAnimListener) null);
	}

	public static ObjectAnimator moveY(View view, float by,
			float to, final int duration, final Interpolator interpolator,
			OnEGAnimListener listener) {
		// Same as moveX on the vertical axis: by and to are absolute y positions in the parent,
		// and the caller chooses the easing curve.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", by, to);
		animator.setDuration(duration);
		animator.setInterpolator(interpolator);
		checkObjectAnimListener(animator, listener);
		animator.start();
		return animator;
	}

	public static ObjectAnimator moveY(View view, float by,
			float to, final int duration, int start,
			final Interpolator interpolator, OnEGAnimListener listener) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", by, to);
		animator.setDuration(duration);
		animator.setInterpolator(interpolator);
		// start is the delay in milliseconds before the move begins.
		animator.setStartDelay(start);
		checkObjectAnimListener(animator, listener);
		animator.start();
		return animator;
	}

	/**
	 * view 从下方位移自身高度进入动画
	 * 
	 * @param view
	 * @param duraion
	 * @param startOffet
	 *            开始延迟
	 */
	public static ObjectAnimator pop3SelfIn(View view, long duraion, long startOffet) {
		return pop3SelfIn(view, duraion, startOffet, null);
	}

	public static ObjectAnimator pop3SelfIn(View view, long duraion, long startOffet, OnEGAnimListener listener) {
		// Reads the current translation and height so the view rises by exactly its own height
		// back to where it is now: with translationY 0 and height 200 it moves from 200 to 0. A
		// view not yet laid out has height 0 and so does not move.
		float transY = ViewHelper.getTranslationY(view);
		int viewHeight = view.getHeight();
		// Hidden now and shown again by the start callback wired below, so during the start delay
		// the view is not seen at its final spot.
		view.setVisibility(View.INVISIBLE);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view,
				"translationY", transY + viewHeight, transY);
		animator.setDuration(duraion);
		animator.setStartDelay(startOffet);
		animator.setInterpolator(new DecelerateInterpolator());
		// Passing the view makes the helper set it VISIBLE when the animator starts, which with a
		// start delay is when the delay ends.
		checkObjectAnimListener(view, animator, listener);
		animator.start();
		return animator;
	}

	/**
	 * view 从上方位移自身高度进入动画
	 * 
	 * @param duraion
	 * @param startOffet
	 *            开始延迟
	 */
	public static ObjectAnimator top3SelfIn(View view, long duraion,
			long startOffet) {
		return top3SelfIn(view, duraion, startOffet, null);
	}

	public static ObjectAnimator top3SelfIn(View view, long duraion,
			long startOffet, OnEGAnimListener listener) {
		// Mirror of pop3SelfIn from above: with translationY 0 and height 200 it moves from -200
		// to 0.
		float transY = ViewHelper.getTranslationY(view);
		int viewHeight = view.getHeight();
		view.setVisibility(View.INVISIBLE);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view,
				"translationY", transY - viewHeight, transY);
		animator.setDuration(duraion);
		animator.setStartDelay(startOffet);
		animator.setInterpolator(new DecelerateInterpolator());
		checkObjectAnimListener(view, animator, listener);
		animator.start();
		return animator;
	}

	public static ObjectAnimator top3SelfOut(View view, long duraion,
			long startOffet) {
		return top3SelfOut(view, duraion, startOffet, null);
	}

	public static ObjectAnimator top3SelfOut(View view, long duraion,
			long startOffet, OnEGAnimListener listener) {
		float transY = ViewHelper.getTranslationY(view);
		int viewHeight = view.getHeight();
		// Made visible up front as well as at start; the view rises by its own height and, being a
		// property change, stays there and still VISIBLE once the animator ends.
		view.setVisibility(View.VISIBLE);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view,
				"translationY", transY, transY - viewHeight);
		animator.setDuration(duraion);
		animator.setStartDelay(startOffet);
		animator.setInterpolator(new DecelerateInterpolator());
		checkObjectAnimListener(view, animator, listener);
		animator.start();
		return animator;
	}

	/**
	 * Callback for the property-animator helpers; onAnimEnd receives the animator that finished or
	 * was cancelled.
	 */
	public interface OnEGAnimListener {
		void onAnimEnd(final Animator animation);
	}

	// 检测动画监听
	private static void checkObjectAnimListener(ObjectAnimator animator, final OnEGAnimListener listener) {
		// Forwards with no view, so nothing changes visibility when the animator starts.
		checkObjectAnimListener(null, animator, listener);
	}

	/**
	 * Adds a listener even when both view and listener are null. A non-null view is made VISIBLE
	 * at start, and both a normal end and a cancel are passed to onAnimEnd.
	 */
	private static void checkObjectAnimListener(final View view, ObjectAnimator animator, final OnEGAnimListener listener) {
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (view != null) view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				if (listener != null) listener.onAnimEnd(animation);
			}

			@Override
			public void onAnimationCancel(final Animator animation) {
				if (listener != null) listener.onAnimEnd(animation);
			}
		});
	}

	// 检测动画监听
	private static void checkObjectAnimListener(AnimatorSet animator, final OnEGAnimListener listener) {
		// Unlike the ObjectAnimator helper, nothing is added when listener is null, and there is
		// no view to make visible.
		if (listener != null) {
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(final Animator animation) {
					listener.onAnimEnd(animation);
				}

				@Override
				public void onAnimationCancel(final Animator animation) {
					listener.onAnimEnd(animation);
				}
			});
		}
	}

	/**
	 * view 水平方向轻轻抖动
	 * 
	 * @param view
	 * @param duraion
	 * @param startOffet
	 *            开始延迟
	 */
	public static Animation alert2Horizontal(View view, long duraion,
			long startOffet) {
		return alert2Horizontal(view, duraion, startOffet, true, null);
	}

	public static Animation alert2Horizontal(View view, long duraion,
			long startOffet, boolean startNow) {
		return alert2Horizontal(view, duraion, startOffet, startNow, null);
	}

	public static Animation alert2Horizontal(View view, long duraion,
			long startOffet, boolean startNow, OnEG2AnimListener listerer) {
		// Moves between 5% of the view's own width to the left and 5% to the right of its laid-out
		// spot; both Y values are 0, so it only shakes sideways. For a 200 px wide view that is
		// -10 to +10 px.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -.05f, Animation.RELATIVE_TO_SELF,
				.05f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(duraion);
		animation.setStartOffset(startOffet);
		// Three repeats in REVERSE give four passes in all, right, left, right, left; with duraion
		// 100 the shake lasts 400 ms after the start offset. No fill-after is set, so afterwards
		// the view is drawn at its normal place.
		animation.setRepeatCount(3);
		animation.setRepeatMode(TranslateAnimation.REVERSE);
		animation.setInterpolator(new AccelerateInterpolator());
		// Uses the helper without a view: it only calls the listener at the end and does not clear
		// the view's animation.
		check2AnimationListener(animation, listerer);
		// Any view animation already on the view is removed first, so the new one does not combine
		// with it.
		view.clearAnimation();
		// startNow true runs it at once; false only attaches it, and it runs when the view is next
		// drawn.
		if (startNow)
			view.startAnimation(animation);
		else
			view.setAnimation(animation);
		return animation;
	}

	/**
	 * view 从下方自身Y轴位移进入动画
	 * 
	 * @param view
	 * @param duraion
	 * @param startOffet
	 *            开始延迟
	 */
	public static Animation pop2SelfIn(View view, long duraion, long startOffet) {
		return pop2SelfIn(view, duraion, startOffet, true);
	}

	public static Animation pop2SelfIn(View view, long duraion, long startOffet,
			boolean startNow) {
		return pop2SelfIn(view, duraion, startOffet, startNow, null);
	}

	public static Animation pop2SelfIn(View view, long duraion, long startOffet,
			OnEG2AnimListener listerer) {
		return pop2SelfIn(view, duraion, startOffet, true, listerer);
	}

	public static Animation pop2SelfIn(View view, long duraion, long startOffet,
			boolean startNow, OnEG2AnimListener listerer) {
		// Y starts one full own height below (1f of self) and moves to the laid-out spot while X
		// stays put. Only the drawing moves, so the view's touch area stays at its real position
		// during the slide.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				0f);
		animation.setDuration(duraion);
		animation.setStartOffset(startOffet);
		animation.setInterpolator(new DecelerateInterpolator());
		// Passing the view makes the end callback clear the animation from the view before calling
		// the listener.
		check2AnimationListener(view, animation, listerer);
		view.clearAnimation();
		if (startNow)
			view.startAnimation(animation);
		else
			view.setAnimation(animation);
		return animation;
	}

	/**
	 * view 自身Y轴位移退出动画
	 * 
	 * @param view
	 * @param duraion
	 * @param startOffet
	 *            开始延迟
	 */
	public static Animation pop2SelfOut(View view, long duraion, long startOffet) {
		return pop2SelfOut(view, duraion, startOffet, true);
	}

	public static Animation pop2SelfOut(View view, long duraion,
			long startOffet, boolean startNow) {
		return pop2SelfOut(view, duraion, startOffet, startNow, null);
	}

	public static Animation pop2SelfOut(View view, long duraion,
			long startOffet, OnEG2AnimListener listerer) {
		return pop2SelfOut(view, duraion, startOffet, true, listerer);
	}

	public static Animation pop2SelfOut(View view, long duraion,
			long startOffet, boolean startNow, OnEG2AnimListener listerer) {
		// Slides down by one own height. No fill-after is set, so when it ends the view is drawn
		// back at its laid-out spot; callers that want it gone hide it in the listener.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1);
		animation.setDuration(duraion);
		animation.setStartOffset(startOffet);
		animation.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(view, animation, listerer);
		view.clearAnimation();
		if (startNow)
			view.startAnimation(animation);
		else
			view.setAnimation(animation);
		return animation;
	}

	/**
	 * view 相对父View从底部向上进入动画
	 * 
	 * @param view
	 * @param duraion
	 * @param startOffet
	 *            开始延迟
	 */
	public static Animation pop2ParentIn(View view, long duraion,
			long startOffet) {
		return pop2ParentIn(view, duraion, startOffet, true);
	}

	public static Animation pop2ParentIn(View view, long duraion,
			long startOffet, boolean startNow) {
		return pop2ParentIn(view, duraion, startOffet, startNow, null);
	}

	public static Animation pop2ParentIn(View view, long duraion,
			long startOffet, OnEG2AnimListener listerer) {
		return pop2ParentIn(view, duraion, startOffet, true, listerer);
	}

	public static Animation pop2ParentIn(View view, long duraion,
			long startOffet, boolean startNow, OnEG2AnimListener listerer) {
		// The start Y is relative to the parent: in a 1000 px tall parent the view starts 1000 px
		// lower and ends at its laid-out spot, entering from beyond the parent's bottom whatever
		// its own size.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_PARENT, 0f);
		animation.setDuration(duraion);
		animation.setStartOffset(startOffet);
		animation.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(view, animation, listerer);
		view.clearAnimation();
		if (startNow)
			view.startAnimation(animation);
		else
			view.setAnimation(animation);
		return animation;
	}

	/**
	 * view 自上向下进入动画
	 * 
	 * @param view
	 * @param duraion
	 */
	public static Animation top2SelfIn(View view, long duraion) {
		return top2SelfIn(view, duraion, 0, true, null);
	}

	public static Animation top2SelfIn(View view, long duraion,
			long startOffet, boolean startNow, OnEG2AnimListener listerer) {
		// Starts one own height above (-1f of self) and drops into place.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
				0f);
		animation.setDuration(duraion);
		animation.setStartOffset(startOffet);
		animation.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(view, animation, listerer);
		view.clearAnimation();
		if (startNow)
			view.startAnimation(animation);
		else
			view.setAnimation(animation);
		return animation;
	}

	/**
	 * view 自下向上退出动画
	 * 
	 * @param view
	 * @param duraion
	 */
	public static Animation top2SelfOut(View view, long duraion,
			OnEG2AnimListener listerer) {
		return top2SelfOut(view, duraion, 0, true, listerer);
	}

	public static Animation top2SelfOut(View view, long duraion,
			long startOffet, boolean startNow, OnEG2AnimListener listerer) {
		// Rises by one own height; like the other exits, it is drawn back in place once it ends
		// unless the listener hides it.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-1f);
		animation.setDuration(duraion);
		animation.setStartOffset(startOffet);
		animation.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(view, animation, listerer);
		view.clearAnimation();
		if (startNow)
			view.startAnimation(animation);
		else
			view.setAnimation(animation);
		return animation;
	}

	/**
	 * view 缩放弹跳动画
	 * 
	 * @param view
	 * @param duraion
	 */
	public static Animator sharkVertical(final View view, int duraion) {
		// Keyframes are spread evenly over the run: scale 0.7 at the start, 1.15 at one third,
		// 0.95 at two thirds and 1.0 at the end, so the view overshoots, dips and settles at
		// normal size. The decelerating curve makes the first overshoot come early.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.7f, 1.15f, 0.95f,
				1.0f);
		// The ValueAnimator has no target, so this listener applies each value to both scale axes;
		// scaling happens around the view's current pivot.
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				// ofFloat produces boxed Float values, hence the cast.
				float value = (Float) animator.getAnimatedValue();
				ViewHelper.setScaleX(view, value);
				ViewHelper.setScaleY(view, value);
			}
		});
		valueAnimator.setInterpolator(new DecelerateInterpolator());
		valueAnimator.setDuration(duraion);
		valueAnimator.start();
		return valueAnimator;
	}

	/**
	 * view 自右向左进入动画
	 * 
	 * @param view
	 * @param duraion
	 * @param startOffet
	 *            开始延迟
	 */
	public static Animation right2SelfIn(View view, long duraion,
			long startOffet) {
		return right2SelfIn(view, duraion, startOffet, true);
	}

	public static Animation right2SelfIn(View view, long duraion,
			long startOffet, boolean startNow) {
		return right2SelfIn(view, duraion, startOffet, startNow, null);
	}

	public static Animation right2SelfIn(View view, long duraion,
			long startOffet, OnEG2AnimListener listerer) {
		return right2SelfIn(view, duraion, startOffet, true, listerer);
	}

	public static Animation right2SelfIn(View view, long duraion,
			long startOffet, boolean startNow, OnEG2AnimListener listerer) {
		// X starts one own width to the right and ends at its laid-out spot while the alpha part
		// rises from 0 to 1.
		Animation tAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

		Animation aAnimation = new AlphaAnimation(0.0f, 1.0f);

		// true makes the set give its interpolator to both children, and setDuration and
		// setStartOffset on the set below are also applied to the children, so the slide and the
		// fade run in step.
		AnimationSet animation = new AnimationSet(true);
		animation.addAnimation(tAnimation);
		animation.addAnimation(aAnimation);

		animation.setDuration(duraion);
		animation.setStartOffset(startOffet);
		animation.setInterpolator(new DecelerateInterpolator());
		// The declared type AnimationSet selects the AnimationSet overload of the helper, which
		// behaves like the Animation one.
		check2AnimationListener(animation, listerer);
		view.clearAnimation();
		if (startNow)
			view.startAnimation(animation);
		else
			view.setAnimation(animation);
		return animation;
	}

	/**
	 * view 向右退出动画
	 * 
	 * @param view
	 * @param duraion
	 * @param startOffet
	 *            开始延迟
	 */
	public static Animation right2SelfOut(View view, long duraion,
			long startOffet) {
		return right2SelfOut(view, duraion, startOffet, true);
	}

	public static Animation right2SelfOut(View view, long duraion,
			long startOffet, boolean startNow) {
		return right2SelfOut(view, duraion, startOffet, startNow, null);
	}

	public static Animation right2SelfOut(View view, long duraion,
			long startOffet, OnEG2AnimListener listerer) {
		return right2SelfOut(view, duraion, startOffet, true, listerer);
	}

	public static Animation right2SelfOut(View view, long duraion,
			long startOffet, boolean startNow, OnEG2AnimListener listerer) {
		// The end X is relative to the parent, so the view moves right by the parent's full width
		// and leaves the parent whatever its own width, while alpha drops only to 0.25. Once it
		// ends it is drawn back in place and opaque.
		Animation tAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

		Animation aAnimation = new AlphaAnimation(1.0f, 0.25f);

		AnimationSet animation = new AnimationSet(true);
		animation.addAnimation(tAnimation);
		animation.addAnimation(aAnimation);

		animation.setDuration(duraion);
		animation.setStartOffset(startOffet);
		animation.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(animation, listerer);
		view.clearAnimation();
		if (startNow)
			view.startAnimation(animation);
		else
			view.setAnimation(animation);
		return animation;
	}

	/**
	 * view 自左向右进入动画
	 * 
	 * @param view
	 * @param duraion
	 * @param startOffet
	 *            开始延迟
	 */
	public static AnimationSet left2SelfIn(View view, long duraion,
			long startOffet) {
		return left2SelfIn(view, duraion, startOffet, true, null);
	}

	public static AnimationSet left2SelfIn(View view, long duraion,
			long startOffet, boolean startNow) {
		return left2SelfIn(view, duraion, startOffet, startNow, null);
	}

	public static AnimationSet left2SelfIn(View view, long duraion,
			long startOffet, boolean startNow, OnEG2AnimListener listerer) {
		// Starts one own width to the left at alpha 0.25 and slides into place at full alpha.
		Animation tAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

		Animation aAnimation = new AlphaAnimation(0.25f, 1.0f);

		AnimationSet animation = new AnimationSet(true);
		animation.addAnimation(tAnimation);
		animation.addAnimation(aAnimation);

		animation.setDuration(duraion);
		animation.setStartOffset(startOffet);
		animation.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(animation, listerer);
		view.clearAnimation();
		if (startNow)
			view.startAnimation(animation);
		else
			view.setAnimation(animation);
		return animation;
	}

	/**
	 * view 向左退出动画
	 * 
	 * @param view
	 * @param duraion
	 * @param startOffet
	 *            开始延迟
	 */
	public static AnimationSet left2SelfOut(View view, long duraion,
			long startOffet) {
		return left2SelfOut(view, duraion, startOffet, true, null);
	}

	public static AnimationSet left2SelfOut(View view, long duraion,
			long startOffet, boolean startNow) {
		return left2SelfOut(view, duraion, startOffet, startNow, null);
	}

	public static AnimationSet left2SelfOut(View view, long duraion,
			long startOffet, boolean startNow, OnEG2AnimListener listerer) {
		// Moves left by the parent's full width while fading to 0.25 alpha.
		Animation tAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, -1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

		Animation aAnimation = new AlphaAnimation(1.0f, 0.25f);

		AnimationSet animation = new AnimationSet(true);
		animation.addAnimation(tAnimation);
		animation.addAnimation(aAnimation);

		animation.setDuration(duraion);
		animation.setStartOffset(startOffet);
		animation.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(animation, listerer);
		view.clearAnimation();
		if (startNow)
			view.startAnimation(animation);
		else
			view.setAnimation(animation);
		return animation;
	}

	/**
	 * view 淡入
	 * 
	 * @param view
	 * @param duraion
	 */
	public static Animation fade2In(View view, long duraion) {
		return fade2In(view, duraion, 0, null);
	}

	public static Animation fade2In(View view, long duraion, long startOffet,
			OnEG2AnimListener listerer) {
		// Starts at once; unlike the slide helpers there is no startNow choice. Alpha goes 0 to 1
		// only in drawing; the view's own alpha and visibility are not changed.
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duraion);
		animation.setStartOffset(startOffet);
		animation.setInterpolator(new DecelerateInterpolator());
		check2AnimationListener(animation, listerer);
		view.clearAnimation();
		view.startAnimation(animation);
		return animation;
	}

	/**
	 * view 淡出
	 * 
	 * @param view
	 * @param duraion
	 */
	public static Animation fade2Out(View view, long duraion) {
		return fade2Out(view, duraion, 0, null);
	}

	public static Animation fade2Out(View view, long duraion, long startOffet,
			OnEG2AnimListener listerer) {
		// Drawn alpha goes 1 to 0 on an accelerating curve; the view's real alpha is untouched, so
		// it shows again when the animation ends unless the listener hides it.
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(duraion);
		animation.setStartOffset(startOffet);
		animation.setInterpolator(new AccelerateInterpolator());
		check2AnimationListener(animation, listerer);
		view.clearAnimation();
		view.startAnimation(animation);
		return animation;
	}

	/**
	 * Callback for the view-animation helpers; onAnimEnd receives the Animation or AnimationSet
	 * that ended.
	 */
	public interface OnEG2AnimListener {
		void onAnimEnd(final Animation animation);
	}

	// 检测动画监听
	private static void check2AnimationListener(Animation animation, final OnEG2AnimListener listener) {
		check2AnimationListener(null, animation, listener);
	}

	private static void check2AnimationListener(final View view, Animation animation, final OnEG2AnimListener listener) {
		// setAnimationListener replaces any listener already on this animation, so the freshly
		// built animation has exactly this one.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				// The finished animation is detached from the view before the listener runs, so
				// the listener can start a new animation on the same view.
				if (view != null) view.clearAnimation();
				if (listener != null) listener.onAnimEnd(animation);
			}
		});

	}

	// 检测动画监听
	private static void check2AnimationListener(AnimationSet animation, final OnEG2AnimListener listener) {
		// Forwards with no view, so the end callback only calls the listener.
		check2AnimationListener(null, animation, listener);
	}

	private static void check2AnimationListener(final View view, AnimationSet animation, final OnEG2AnimListener listener) {
		// Same end behaviour as the Animation version: clear the view's animation when a view is
		// given, then call the listener.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				if (view != null) view.clearAnimation();
				if (listener != null) listener.onAnimEnd(animation);
			}
		});

	}

}
