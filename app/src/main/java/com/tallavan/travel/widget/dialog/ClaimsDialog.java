/*
 * Shows a title-less dialog on a transparent window with the bill id given through setBillid and a
 * phone button that dials a fixed number and then closes the dialog. Callers create it with
 * newInstance, set the bill id, and then show it.
 */
package com.tallavan.travel.widget.dialog;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.util.Utils;

public class ClaimsDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = ClaimsDialog.class.getName();

    public static ClaimsDialog newInstance() {
        ClaimsDialog shareDialog = new ClaimsDialog();
        return shareDialog;
    }

    /**
     * Read only once, in onCreateView. It must be set before the dialog is shown, and later calls
     * do not update the displayed text.
     */
    private String billid;

    public void setBillid(String billid) {
        this.billid = billid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content view is set, which
        // DialogFragment does only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Making the window background transparent removes the default dialog frame so only the
        // inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_claims, container);
        tv_billid = (TextView) view.findViewById(R.id.tv_billid);
        // If setBillid was never called, billid is null and the TextView shows empty text.
        tv_billid.setText(billid);
        view.findViewById(R.id.bt_phone).setOnClickListener(this);
        return view;
    }

    TextView tv_billid;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // Only bt_phone is registered with this listener, so any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.bt_phone:
                // Dials the fixed service number and then closes the dialog.
                Utils.callPhone(getActivity(),"400-000-0000");
                dismiss();
                break;
        }
    }
}
