package com.tallavan.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;

/**
 * A text cut to a few lines, with a toggle under it to show all of it or cut it again when it is
 * longer. setContent gives the text and its list position; a row keeps its expanded state only
 * while it shows the same position, and each toggle is reported with that position.
 */
public class CollapsibleTextView extends LinearLayout {
    private static final int COLLAPSED_LINES = 5;
    private final TextView content, toggle;
    private boolean expanded, relayout;
    private int position = -1;
    private com.tallavan.travel.interfaces.OnClickListener onClickListener;

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        toggle = new TextView(context);
        toggle.setTextColor(getResources().getColor(R.color.widget_link));
        toggle.setPadding(0, (int) (4 * getResources().getDisplayMetrics().density), 0, 0);
        toggle.setVisibility(GONE);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                relayout = true;
                requestLayout();
                if (onClickListener != null) {
                    onClickListener.onItemClick(position);
                }
            }
        });
        addView(content);
        addView(toggle);
    }

    public void setContent(String text, int position) {
        if (position != this.position) {
            expanded = false;
        }
        this.position = position;
        relayout = true;
        content.setText(text);
        requestLayout();
    }

    public void setOnClickListener(com.tallavan.travel.interfaces.OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!relayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        toggle.setVisibility(GONE);
        content.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (content.getLineCount() <= COLLAPSED_LINES) {
            return;
        }
        toggle.setVisibility(VISIBLE);
        toggle.setText(expanded ? R.string.widget_collapse_less : R.string.widget_collapse_more);
        if (!expanded) {
            content.setMaxLines(COLLAPSED_LINES);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
