package com.tallavan.travel.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavan.travel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags laid out in rows that wrap. A tapped tag goes to the OnTagClickListener. A group with an
 * OnTagChangeListener can be edited: it ends with an input box whose text becomes a tag when the
 * user presses done, and tapping a tag (with no click listener) deletes it; both are reported.
 */
public class TagGroup extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    public interface OnTagChangeListener {
        void onAppend(TagGroup tagGroup, String tag);

        void onDelete(TagGroup tagGroup, String tag);
    }

    private final int spacing;
    private OnTagClickListener onTagClickListener;
    private OnTagChangeListener onTagChangeListener;
    private EditText input;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        onTagChangeListener = listener;
        if (input == null) {
            input = new EditText(getContext());
            input.setSingleLine();
            input.setMinEms(4);
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            input.setHint(R.string.widget_tag_hint);
            input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    String tag = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(tag)) {
                        addInput(tag);
                        v.setText("");
                    }
                    return true;
                }
            });
            addView(input);
        }
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            appendTag(tag);
        }
        if (input != null) {
            addView(input);
        }
    }

    public String[] getTags() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != input) {
                tags.add(((TextView) getChildAt(i)).getText().toString());
            }
        }
        return tags.toArray(new String[0]);
    }

    /** Appends a tag as if the user had typed it. */
    public void addInput(String tag) {
        appendTag(tag);
        if (onTagChangeListener != null) {
            onTagChangeListener.onAppend(this, tag);
        }
    }

    private void appendTag(final String tag) {
        final TextView view = new TextView(getContext());
        view.setText(tag);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(getResources().getColor(R.color.widget_accent));
        view.setPadding(dp(10), dp(4), dp(10), dp(4));
        GradientDrawable outline = new GradientDrawable();
        outline.setCornerRadius(dp(14));
        outline.setStroke(dp(1), getResources().getColor(R.color.widget_accent));
        view.setBackground(outline);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag);
                } else if (onTagChangeListener != null) {
                    removeView(view);
                    onTagChangeListener.onDelete(TagGroup.this, tag);
                } else {
                    performClick();
                }
            }
        });
        addView(view, input == null ? getChildCount() : indexOfChild(input));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(layoutTags(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutTags(r - l, true);
    }

    /** Places (or, before layout, measures) the tags row by row; returns the height needed. */
    private int layoutTags(int width, boolean place) {
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!place) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x + w > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (place) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight + getPaddingBottom();
    }
}
