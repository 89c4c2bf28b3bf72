/*
 * Shows one row per order person type with its count and minus and plus buttons. The buttons
 * change the bound OrderPerson's number in place, update the row's text and report the new count
 * to BtnClcikListener. Decrementing stops at zero. setCanEvent hides the buttons on the rows bound
 * after it.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.OrderPerson;

import java.util.List;

public class TravelOrderTypeAdapter extends BaseAdapter {

    private List<OrderPerson> list;
    private Context context;
    LayoutInflater inflater;
    /**
     * When false, getView makes both buttons INVISIBLE, keeping their space, and attaches no new
     * click handlers.
     */
    private boolean canEvent = true;
    public TravelOrderTypeAdapter(Context context,List<OrderPerson> list){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder ;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_order_type,null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_orderPerson_type);
            viewHolder.tvNumner = (TextView) convertView.findViewById(R.id.tv_order_number);
            viewHolder.btnJian = (ImageView) convertView.findViewById(R.id.iv_order_jian);
            viewHolder.btnAdd = (ImageView) convertView.findViewById(R.id.iv_order_add);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final OrderPerson orderPerson = list.get(position);
        viewHolder.tvName.setText(orderPerson.getType());
        // Concatenating with "" turns the int into text; setText(int) would treat the number as a
        // resource id.
        viewHolder.tvNumner.setText(""+ orderPerson.getNumber());
        if(!canEvent){
            viewHolder.btnJian.setVisibility(View.INVISIBLE);
            viewHolder.btnAdd.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.btnJian.setVisibility(View.VISIBLE);
            viewHolder.btnAdd.setVisibility(View.VISIBLE);
            // A final copy for the anonymous listeners to capture.
            final ViewHolder holder = viewHolder;
            // Listeners are attached again on every bind and capture this row's orderPerson and
            // position, so a recycled row's buttons act on the item it now shows.
            viewHolder.btnJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = orderPerson.getNumber();
                    // At zero nothing changes and no callback fires; e.g. a count of 1 becomes 0
                    // and reports (position, 0, 0).
                    if(num > 0){
                        num = num -1;
                        orderPerson.setNumber(num);
                        holder.tvNumner.setText("" +num);
                        if(btnClcikListener != null){
                            btnClcikListener.onclick(position,0,num);
                        }
                    }
                }
            });
            viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = orderPerson.getNumber();
                    // There is no upper bound; e.g. a count of 2 becomes 3 and reports (position,
                    // 1, 3).
                    num = num + 1;
                    orderPerson.setNumber(num);
                    holder.tvNumner.setText("" + num);
                    if(btnClcikListener != null){
                        btnClcikListener.onclick(position,1,num);
                    }
                }
            });

        }
        return convertView;
    }

    class ViewHolder {
        public ImageView btnAdd;
        public ImageView btnJian;
        public TextView tvName;
        public TextView tvNumner;
    }

    /**
     * While null, count changes are only applied to the data and the row text.
     */
    public BtnClcikListener btnClcikListener;

    public interface BtnClcikListener{
        public void onclick(int po,int target,int num);// 0 jian 1 add
    }

    public void setBtnClcikListener(BtnClcikListener btnClcikListener){
        this.btnClcikListener = btnClcikListener;
    }

    /**
     * Takes effect for rows bound after the call, so the list needs to be refreshed to update rows
     * already shown.
     */
    public void setCanEvent(boolean b){
        this.canEvent = b;
    }
}
