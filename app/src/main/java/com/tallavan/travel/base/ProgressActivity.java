package com.tallavan.travel.base;

import android.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.tallavan.travel.util.ToastMsg;
import com.tallavan.travel.widget.dialog.CustomerDialog;
import com.tallavan.travel.widget.dialog.ProgressDialog;

/**
 * Root of the activity bases: a progress dialog, toasts and message dialogs.
 */
public class ProgressActivity extends AppCompatActivity {
    /** The progress dialog; created on the first showProgress. */
    protected ProgressDialog dialog;

    public void showProgress() {
        if (dialog == null) {
            dialog = ProgressDialog.newInstance();
        }
        if (!dialog.isAdded()) {
            // Run at once, so isAdded tells the truth to the next call.
            dialog.show(getFragmentManager(), ProgressDialog.TAG);
            getFragmentManager().executePendingTransactions();
        }
    }

    public void dissProgress() {
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
        }
    }

    public void showToast(String msg) {
        ToastMsg.showToast(this, msg);
    }

    public void showCustomerDialog(String msg) {
        showDialog(CustomerDialog.newInstance(msg), CustomerDialog.TAG);
    }

    public void showDialog(DialogFragment dialogFragment, String tag) {
        dialogFragment.show(getFragmentManager(), tag);
    }
}
