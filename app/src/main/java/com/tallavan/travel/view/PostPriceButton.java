/*
 * A floating menu of five image buttons. A caller passes one of its own views to startAnimation:
 * that view fades out over 300 ms, then the centre button appears, the caller's view is hidden,
 * and ivTeam and ivSingle slide in from opposite sides over 400 ms. A tap on any of the five
 * buttons hides the three animated buttons, shows the caller's view again and reports a position
 * from 0 to 4 to onItemClickListener. setVisible runs the same reset without a callback.
 */
package com.tallavan.travel.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tallavan.travel.R;
import com.tallavan.travel.interfaces.OnItemClickListener;
import com.tallavan.travel.ui.DistributorActivity;

public class PostPriceButton extends RelativeLayout implements View.OnClickListener {
    private ImageView ivSingle;
    private ImageView ivTeam;
    private ImageView center;
    public Animation alpha;
    public Animation translateLeft;
    public Animation translateRight;
    private int moveWidth;
    private View clickView;
    private Context context;
    private int visible = View.INVISIBLE;
    private OnItemClickListener onItemClickListener;

    public PostPriceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_post_button, this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        ivSingle = (ImageView) findViewById(R.id.iv_post_single);
        center = (ImageView) findViewById(R.id.iv_post_price_invisible);
        ivTeam = (ImageView) findViewById(R.id.iv_post_team);
    }

    private void initEvent() {
        ivSingle.setOnClickListener(this);
        ivTeam.setOnClickListener(this);
        center.setOnClickListener(this);
        findViewById(R.id.iv_post_dj).setOnClickListener(this);
        findViewById(R.id.iv_post_zt).setOnClickListener(this);
    }

    private void initData() {
        // moveWidth is only a pixel distance when the layout gives the centre button a fixed
        // width. MATCH_PARENT and WRAP_CONTENT are negative constants and would flip the slide
        // direction.
        RelativeLayout.LayoutParams btnPara = (RelativeLayout.LayoutParams) center.getLayoutParams();
        moveWidth = btnPara.width;
        // Fades from fully opaque to clear. When it ends, the slide-in animations start.
        alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(300);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                center.setVisibility(VISIBLE);
                if (clickView != null)
                    clickView.setVisibility(View.INVISIBLE);
                ivTeam.setVisibility(VISIBLE);
                ivSingle.setVisibility(VISIBLE);
                ivTeam.startAnimation(translateRight);
                ivSingle.startAnimation(translateLeft);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Starts moveWidth pixels to the right of the final place and moves left into it.
        translateLeft = new TranslateAnimation(moveWidth, 0, 0, 0);
        translateLeft.setDuration(400);
        translateLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The mirror of translateLeft: starts moveWidth pixels to the left and moves right.
        translateRight = new TranslateAnimation(-moveWidth, 0, 0, 0);
        translateRight.setDuration(400);
        translateRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The view is kept so hideImage can show it again; it must not be null.
     */
    public void startAnimation(View view) {
        this.clickView = view;
        clickView.startAnimation(alpha);
        Log.w("yang", "startAnimation..");
    }

    @Override
    public void onClick(View v) {
        // Positions sent to the listener: centre 0, single 1, team 2, iv_post_dj 3, iv_post_zt 4.
        switch (v.getId()) {
            case R.id.iv_post_price_invisible:
                hideImage(v, 0);
                break;
            case R.id.iv_post_dj:
                hideImage(v, 3);
                break;
            case R.id.iv_post_zt:
                hideImage(v, 4);
                break;

            case R.id.iv_post_single:
                hideImage(v, 1);
                break;

            case R.id.iv_post_team:
                hideImage(v, 2);
                break;
        }
    }

    private void intentDistributorActivity(boolean isDistributor) {
        context.startActivity(new Intent(context, DistributorActivity.class)
                .putExtra("isDistributor", isDistributor));
    }


    /**
     * The reset runs before the listener is called.
     */
    private void hideImage(View view, int positon) {
        hideImage();
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(view, positon);
    }

    /**
     * Hides the centre button and the two slide buttons, and restores the view that started the
     * animation, if any.
     */
    private void hideImage() {
        ivSingle.setVisibility(INVISIBLE);
        ivTeam.setVisibility(INVISIBLE);
        center.setVisibility(INVISIBLE);
        if (clickView != null)
            clickView.setVisibility(View.VISIBLE);
    }

    public void setVisible() {
        hideImage();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
