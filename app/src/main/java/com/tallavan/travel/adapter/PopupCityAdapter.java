package com.tallavan.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.AbstractAdapter;
import com.tallavan.travel.bean.Place;

import java.util.List;

/**
 * Place names in the city popup; a tap reports the place's position.
 */
public class PopupCityAdapter extends AbstractAdapter<Place> {
    private OnCityClickLinstence mOnCityClickLinstence;

    public interface OnCityClickLinstence {
        void setCityClick(View v, int position);
    }

    public PopupCityAdapter(Context context) {
        super(context);
    }

    public void setPlaces(List<Place> places) {
        setGroup(places);
    }

    public void setmOnCityClickLinstence(OnCityClickLinstence onCityClickLinstence) {
        this.mOnCityClickLinstence = onCityClickLinstence;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView : mInflater.inflate(R.layout.wb_item_text, parent, false));
        tv.setText(getItem(position).getPlaceName());
        tv.setBackgroundResource(R.color.wb_light);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCityClickLinstence != null)
                    mOnCityClickLinstence.setCityClick(v, position);
            }
        });
        return tv;
    }
}
