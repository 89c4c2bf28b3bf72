/*
 * A loading overlay shown during video upload. It has no title and a transparent window, so only
 * the inflated layout is visible. Dismissal may be requested from any thread.
 */
package com.tallavan.travel.idcertification;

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

public class LoadingDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window changes are applied before inflating so the dialog shows no title bar or default
        // frame.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = inflater.inflate(R.layout.loading_camera,container);
            return view;
    }

    /** The upload thread dismisses it; the fragment is changed on the main thread, after its showing. */
    @Override
    public void dismiss() {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(super::dismiss);
    }

}
