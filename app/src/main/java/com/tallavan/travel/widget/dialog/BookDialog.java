/*
 * Collects a free-text booking message and passes the trimmed text to an OnBookListener. The
 * dialog cannot be closed by back press or an outside touch, so within this class the cancel
 * button, which also clears the input, is the only way to close it; OK never dismisses it here.
 */
package com.tallavan.travel.widget.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.tallavan.travel.R;
import com.tallavan.travel.util.ToastMsg;

public class BookDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = BookDialog.class.getName();

    private EditText editText;
    private OnBookListener onBookListener;

    public static BookDialog newInstance() {
        return new BookDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_book, container);
        editText = (EditText) view.findViewById(R.id.et_book_msg);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // With no listener set, OK does nothing at all, not even the empty-text check.
                if (onBookListener != null) {
                    // Appending "" turns the Editable into a String; trimming means input of only
                    // spaces, e.g. "  ", counts as empty and shows the "please fill in content"
                    // toast.
                    String msg = (editText.getText()+"").trim();
                    if (TextUtils.isEmpty(msg)) {
                        ToastMsg.showToastMsg(getActivity(), "请填写内容.", Gravity.CENTER);
                    } else {
                        onBookListener.book(msg);
                    }
                }
                break;
            case R.id.btn_cancel:
                clearEdit();
                dismiss();
                break;
        }
    }

    public void setOnBookListener(OnBookListener onBookListener) {
        this.onBookListener = onBookListener;
    }

    /**
     * Touches the EditText, so it must be called only after onCreateView has inflated the layout.
     */
    public void clearEdit() {
        editText.setText("");
    }

    public interface OnBookListener {
        void book(String msg);
    }
}
