package com.tallavan.travel.widget.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.interfaces.OnClickListener;

/**
 * Message dialog with an optional title and one button. The texts travel in the arguments, so the
 * same instance can be given a new message and shown again. Subclasses add a left button (its
 * label under "left") and handle the buttons in onButton.
 */
public class ShowDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = ShowDialog.class.getName();

    private OnClickListener onClickListener;
    private TextView tvMessage;

    public static ShowDialog newInstance() {
        return newInstance(null, null);
    }

    public static ShowDialog newInstance(String message) {
        return newInstance(null, message);
    }

    public static ShowDialog newInstance(String title, String message) {
        return with(new ShowDialog(), title, message, null, "确定");
    }

    static <T extends ShowDialog> T with(T dialog, String title, CharSequence message, String left, String right) {
        dialog.setArguments(args(title, message, left, right));
        return dialog;
    }

    static Bundle args(String title, CharSequence message, String left, String right) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putCharSequence("message", message);
        bundle.putString("left", left);
        bundle.putString("right", right);
        return bundle;
    }

    /**
     * Takes effect at once when the dialog is showing, else at its next showing.
     */
    public void setMessage(String message) {
        getArguments().putCharSequence("message", message);
        if (tvMessage != null) {
            ((View) tvMessage.getParent()).setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }
    }

    /**
     * Told the position of the tapped button: 0 for the only or the left button, 1 for the right
     * one when there are two.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = bind(inflater.inflate(R.layout.wb_dialog, container), getArguments(), this);
        tvMessage = (TextView) view.findViewById(R.id.wb_message);
        return view;
    }

    @Override
    public void onDestroyView() {
        tvMessage = null;
        super.onDestroyView();
    }

    /**
     * Fills wb_dialog from the arguments; an empty title or left label hides that view.
     */
    static View bind(View view, Bundle args, View.OnClickListener listener) {
        TextView tvTitle = (TextView) view.findViewById(R.id.wb_title);
        String title = args.getString("title");
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        TextView tvMessage = (TextView) view.findViewById(R.id.wb_message);
        CharSequence message = args.getCharSequence("message");
        ((View) tvMessage.getParent()).setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
        Button left = (Button) view.findViewById(R.id.wb_left);
        String leftText = args.getString("left");
        left.setVisibility(TextUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
        left.setText(leftText);
        left.setOnClickListener(listener);
        Button right = (Button) view.findViewById(R.id.wb_right);
        right.setText(args.getString("right"));
        right.setOnClickListener(listener);
        return view;
    }

    @Override
    public void onClick(View v) {
        boolean hasLeft = !TextUtils.isEmpty(getArguments().getString("left"));
        onButton(v.getId() == R.id.wb_right && hasLeft ? 1 : 0);
    }

    protected void onButton(int position) {
        dismiss();
        if (onClickListener != null)
            onClickListener.onItemClick(position);
    }
}
