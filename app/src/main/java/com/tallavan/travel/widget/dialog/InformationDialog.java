/*
 * Shows a message with OK and Cancel and hands the answer to an OnOkClickListener once the dialog
 * closes. newInstance packs the message into the arguments, onCreate unpacks it, and onCreateView
 * puts it on screen and wires both buttons to onClick. The answer is kept in isOk and read only in
 * onDismiss, so the listener hears one result for each close.
 */
package com.tallavan.travel.widget.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tallavan.travel.R;

public class InformationDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = InformationDialog.class.getName();

    public static InformationDialog newInstance(String message) {
        InformationDialog informationDialog = new InformationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        informationDialog.setArguments(bundle);
        return informationDialog;
    }

    private View view;
    private TextView textView;
    private Button btnCancel;
    private Button btnOk;
    private String message;
    /**
     * Starts false and is set true only by the OK button; closing any other way leaves it false.
     */
    private boolean isOk=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The "message" key must match the one written in newInstance; a differing key yields null
        // and an empty text view.
        message = bundle.getString("message");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.view = inflater.inflate(R.layout.dialog_information, container);
        this.textView = (TextView) this.view.findViewById(R.id.tv_message);
        this.btnCancel = (Button) this.view.findViewById(R.id.btn_cancel);
        this.btnOk = (Button) this.view.findViewById(R.id.btn_ok);
        this.textView.setText(this.message);
        this.btnCancel.setOnClickListener(this);
        this.btnOk.setOnClickListener(this);
        // Cleared again whenever the view is rebuilt, so a value from an earlier showing does not
        // carry into the next result.
        isOk = false;
        return this.view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                isOk=true;
                // dismiss() leads to onDismiss, so isOk must already hold the choice here.
                dismiss();
                break;
            case R.id.btn_cancel:
                isOk=false;
                dismiss();
                break;
        }
    }

    public interface OnOkClickListener {
        void onOk(boolean isOk);
    }

    private OnOkClickListener onOkClickListener;

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // With no listener the choice is dropped; the callback fires after super.onDismiss has
        // done its own dismissal work.
        if (this.onOkClickListener != null)
            this.onOkClickListener.onOk(isOk);
    }

}
