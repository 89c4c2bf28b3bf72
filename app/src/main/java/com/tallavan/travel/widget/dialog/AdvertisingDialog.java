/*
 * Shows an ad popup in an untitled, transparent dialog window with two tappable areas. Tapping the
 * ad area reports to an optional AdvertisingClickListener and then closes the popup, while the
 * close button only closes it. Callers create it through newInstance, may set the listener, and
 * show it like any DialogFragment.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tallavan.travel.R;

/**
 * 广告弹框
 */

public class AdvertisingDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = AdvertisingDialog.class.getName();

    public interface AdvertisingClickListener {
        void onAdvertisingClick();
    }

    public static AdvertisingDialog newInstance() {
        AdvertisingDialog shareDialog = new AdvertisingDialog();
        return shareDialog;
    }

    /**
     * Optional; when null, an ad tap still closes the dialog but reports nothing.
     */
    private AdvertisingClickListener listener;
    private RelativeLayout rl_click;
    private ImageButton ib_shutdown;

    public void setListener(AdvertisingClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both window tweaks run here, before DialogFragment sets the returned view as the dialog
        // content; the transparent background lets only the inflated layout draw, without the
        // default dialog panel behind it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_advertising, container);
        rl_click = (RelativeLayout) view.findViewById(R.id.rl_click);
        ib_shutdown = (ImageButton) view.findViewById(R.id.ib_shutdown);
        ib_shutdown.setOnClickListener(this);
        rl_click.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_click:
                // The listener is called before dismiss(), so it runs while the dialog is still
                // showing.
                if (listener != null)
                    listener.onAdvertisingClick();
                dismiss();
                break;
            case R.id.ib_shutdown:
                dismiss();
                break;
        }
    }
}
