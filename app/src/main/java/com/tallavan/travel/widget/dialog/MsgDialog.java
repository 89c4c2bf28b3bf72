/*
 * A full-screen dialog that slides a content panel up from the bottom when it is shown and slides
 * it back down before the window closes. The constructor inflates the container and installs a
 * show listener that starts the slide-in. Back presses, taps on the root view and every call to
 * dismiss go through dismiss(boolean, listener), which runs the animated slide-out and closes the
 * window in its end callback. The flags mIsShow and mIsOut decide whether either animation may
 * start, and mIsDismiss keeps a second close request from stacking on a pending one.
 */
package com.tallavan.travel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.tallavan.travel.R;
import com.tallavan.travel.util.AnimUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class MsgDialog extends Dialog implements DialogInterface, View.OnClickListener {

    private LinearLayout mContentView;

    /**
     * mIsShow is true from the start of the slide-in until the slide-out ends or is cancelled.
     * mIsOut is true only while a slide-out is pending. Together they stop a slide-in from
     * starting during a slide-out, and stop two slide-outs from overlapping.
     */
    private boolean mIsShow = false;
    private boolean mIsOut = false;

    private View mRootBackground;

    /**
     * Set when an animated close begins and cleared in its end callback, so repeated back presses
     * or taps during the 200 ms slide-out are ignored.
     */
    private boolean mIsDismiss = false;

    private View.OnClickListener mBackClickListener;

    private View mRootView;

    /**
     * Holds the cancel rule itself, because setCancelable below only stores the flag here and does
     * not pass it to Dialog. onBackPressed and onClick read only this field.
     */
    private boolean mCancelable = true;

    public MsgDialog(Context context) {
        this(context, R.style.dialog_bottom);
    }

    public MsgDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen in both directions and turns off window
        // animations, so the only motion is the panel's own translation.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attrs);
        getWindow().setWindowAnimations(0);
    }

    private void init(Context context) {
        mRootBackground = View.inflate(context, R.layout.view_dialog_container, null);
        mRootView = mRootBackground.findViewById(R.id.linear_root);
        mContentView = (LinearLayout) mRootBackground.findViewById(R.id.linear_content);
        // The whole inflated container becomes the window content; mContentView is the inner panel
        // that moves and that setMenuView fills.
        setContentView(mRootBackground);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                popBottomIn();
            }
        });
        // A click on the root view reaches onClick below, which closes the dialog only while
        // mCancelable is true.
        mRootView.setOnClickListener(this);

    }

    public void popBottomIn() {
        if (!mIsShow && !mIsOut) {
            mIsShow = true;
            mContentView.setVisibility(View.VISIBLE);
            // Slides the panel from its own height in pixels down to its resting position. For
            // example, a 300 px panel starts 300 px below where it rests and rises over 200 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "translationY", mContentView.getHeight(), 0);
            animator.setDuration(200);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
    }

    public void popBottomOut() {
        popBottomOut(true, null);
    }

    /**
     * With isAnim false, the flags are reset at once and the listener gets a null animator; the
     * panel is neither moved nor hidden. Nothing runs at all unless the panel is showing and no
     * slide-out is pending.
     */
    public void popBottomOut(boolean isAnim, final AnimUtils.OnEGAnimListener listener) {
        if (mIsShow && !mIsOut) {
            mIsOut = true;
            if (!isAnim) {
                mIsShow = false;
                mIsOut = false;
                if (listener != null) {
                    listener.onAnimEnd(null);
                }
                return;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "translationY", 0, mContentView.getHeight());
            animator.setDuration(200);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mIsShow = false;
                    mIsOut = false;
                    // Hiding the panel at the end keeps it from reappearing at its resting spot
                    // before the window goes away; popBottomIn makes it visible again.
                    mContentView.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onAnimEnd(animator);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mIsShow = false;
                    mIsOut = false;
                    mContentView.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onAnimEnd(animator);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }
    }


    /**
     * Replaces any previous panel content with the single given view.
     */
    public void setMenuView(View menuView) {
        mContentView.removeAllViews();
        mContentView.addView(menuView);
    }

    public boolean isShow() {
        return mIsShow;
    }

    /**
     * Closes the window only after the slide-out finishes. The end callback first calls
     * Dialog.dismiss, then the caller's listener, and then the back listener, but only when isback
     * is true.
     */
    public void dismiss(final boolean isback, final AnimUtils.OnEGAnimListener listener) {
        if (mIsDismiss == true) {
            return;
        }
        mIsDismiss = true;
        // Before the show callback has run mIsShow is still false; set it so the slide-out runs
        // and its end callback closes the window.
        mIsShow = true;
        popBottomOut(true, new AnimUtils.OnEGAnimListener() {
            @Override
            public void onAnimEnd(Animator animator) {
                // The catch keeps an exception from the window close or from either listener from
                // escaping the animator callback; it is only printed.
                try {
                    mIsDismiss = false;
                    MsgDialog.super.dismiss();
                    if (listener != null) {
                        listener.onAnimEnd(animator);
                    }
                    if (mBackClickListener != null && isback) {
                        mBackClickListener.onClick(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        mBackClickListener = listener;
    }

    /**
     * Overrides the platform dismiss, so any code that closes this dialog the normal way also gets
     * the slide-out and no back callback.
     */
    public void dismiss() {
        dismiss(false, null);
    }

    /**
     * Closes the window at once, with no animation and no back callback, and leaves the show flags
     * as they were.
     */
    public void dismissNormal() {
        super.dismiss();
    }

    @Override
    public void setCancelable(boolean flag) {
        this.mCancelable = flag;
    }

    @Override
    public void onBackPressed() {
        // Passing isback as true makes the back listener run once the slide-out has closed the
        // window.
        if (mCancelable) {
            dismiss(true, null);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mRootView && mCancelable)
            dismiss();
    }
}
