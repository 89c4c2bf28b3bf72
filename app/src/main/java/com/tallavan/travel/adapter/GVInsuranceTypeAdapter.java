package com.tallavan.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.AbstractAdapter;

import java.util.List;

/**
 * Grid of insurance product groups; the checked group is highlighted. A tap reports the group to
 * the listener, which moves the check with setCheckPosition.
 */
public class GVInsuranceTypeAdapter extends AbstractAdapter<String> {
    private int checkPosition = 0;
    private GVTypeListener listener;

    public interface GVTypeListener {
        void onGVType(int position, String type);
    }

    public GVInsuranceTypeAdapter(Context context) {
        super(context);
    }

    public void setList(List<String> list) {
        setGroup(list);
    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
        notifyDataSetChanged();
    }

    public void setListener(GVTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView : mInflater.inflate(R.layout.wb_item_text, parent, false));
        boolean checked = position == checkPosition;
        tv.setText(getItem(position));
        tv.setBackgroundResource(checked ? R.color.wb_accent : R.color.wb_light);
        tv.setTextColor(mContext.getResources().getColor(checked ? android.R.color.white : R.color.wb_text));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onGVType(position, getItem(position));
            }
        });
        return tv;
    }
}
