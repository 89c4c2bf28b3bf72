package com.tallavan.travel.widget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.tallavan.travel.R;

/**
 * Asks for the reason of a policy surrender; "确定" hands a non-empty reason to the listener.
 */
public class SurrenderDialog extends ShowDialog {
    public static final String TAG = SurrenderDialog.class.getName();

    public interface SurrenderClickListener {
        void onSurrenderClick(String reason);
    }

    private SurrenderClickListener listener;
    private EditText etReason;

    public static SurrenderDialog newInstance() {
        return with(new SurrenderDialog(), "申请退保", null, "取消", "确定");
    }

    public void setListener(SurrenderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        etReason = (EditText) view.findViewById(R.id.wb_input);
        etReason.setVisibility(View.VISIBLE);
        etReason.setHint("请输入退保原因");
        return view;
    }

    @Override
    protected void onButton(int position) {
        String reason = etReason.getText().toString().trim();
        if (position == 1 && TextUtils.isEmpty(reason)) {
            Toast.makeText(getActivity(), "请输入退保原因", Toast.LENGTH_SHORT).show();
            return;
        }
        dismiss();
        if (position == 1 && listener != null)
            listener.onSurrenderClick(reason);
    }
}
