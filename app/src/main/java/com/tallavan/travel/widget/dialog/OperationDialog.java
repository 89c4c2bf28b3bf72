/*
 * A title-less dialog fragment with a transparent window that inflates an operation list layout
 * and, whenever it is dismissed, passes its isOk flag to an optional listener.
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
import android.widget.ListView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.Operation;

import java.util.List;

public class OperationDialog extends DialogFragment {
    public static final String TAG = OperationDialog.class.getName();
    private View view;
    private boolean isOk = false;
    private ListView listView;
    private List<Operation> operations;
    private OnOkClickListener onOkClickListener;

    /**
     * Stores the message in the fragment arguments under "message", so the value survives the
     * fragment being recreated.
     */
    public static OperationDialog newInstance(String message) {
        OperationDialog informationDialog = new OperationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        informationDialog.setArguments(bundle);
        return informationDialog;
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
        view = inflater.inflate(R.layout.dialog_operation, container);
        listView = (ListView) view.findViewById(R.id.lv_operation);
        return view;
    }

    /**
     * Runs on every way the dialog can close, after the platform cleanup, so the listener always
     * hears the final isOk value.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onOkClickListener != null)
            onOkClickListener.onOk(isOk);
    }

    /**
     * Receives isOk once, each time the dialog is dismissed.
     */
    public interface OnOkClickListener {
        void onOk(boolean isOk);
    }
}
