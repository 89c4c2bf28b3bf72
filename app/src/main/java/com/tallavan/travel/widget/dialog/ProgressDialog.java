/*
 * A dialog fragment with no title and a transparent window background that shows only the
 * view_progress layout; it keeps no state and has no callbacks.
 */
package com.tallavan.travel.widget.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tallavan.travel.R;

public class ProgressDialog extends DialogFragment {
    public static final String TAG = ProgressDialog.class.getName();

    public static ProgressDialog newInstance() {
        ProgressDialog p = new ProgressDialog();
        return p;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is removed before the layout is inflated, because window features must
        // be requested before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.view_progress, container);

        return view;


    }


}
