/*
 * Shows a text message with OK and Cancel buttons and reports the choice through OnOkClickListener
 * when the dialog goes away. The message travels in the fragment arguments set by newInstance, is
 * read in onCreate and shown in onCreateView. Button taps record the choice in isOk before
 * dismissing, and onDismiss delivers it, so any other way of closing counts as a decline.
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

public class CustomerDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = CustomerDialog.class.getName();

    /**
     * Storing the message as an argument rather than a field lets it survive the fragment being
     * recreated by the system.
     */
    public static CustomerDialog newInstance(String message) {
        CustomerDialog informationDialog = new CustomerDialog();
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
    private boolean isOk=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        // Needs the arguments from newInstance; the key "message" must match the one written
        // there.
        message=bundle.getString("message");
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.view = inflater.inflate(R.layout.dialog_customer, container);
        this.textView = (TextView) this.view.findViewById(R.id.tv_message);
        this.btnCancel = (Button) this.view.findViewById(R.id.btn_cancel);
        this.btnOk = (Button) this.view.findViewById(R.id.btn_ok);
        this.textView.setText(this.message);
        this.btnCancel.setOnClickListener(this);
        this.btnOk.setOnClickListener(this);
        // Reset each time the view is built, so a recreated or reshown dialog starts as not
        // confirmed.
        isOk=false;
        return this.view;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Set before dismiss() because dismissal triggers onDismiss, which reads this
                // flag.
                isOk=true;
                dismiss();
                break;
            case R.id.btn_cancel:
                isOk=false;
                dismiss();
                break;
        }
    }
    public interface OnOkClickListener{
        void onOk(boolean isOk);
    }
    private OnOkClickListener onOkClickListener;
    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, including back press or touching outside, in which case isOk
        // keeps its value, false unless OK was tapped.
        if (this.onOkClickListener!=null)
            this.onOkClickListener.onOk(isOk);
    }
}
