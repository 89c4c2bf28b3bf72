package com.tallavan.travel.adapter;

import android.content.Context;
import android.view.View;

import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.MyRecylerViewHolder;
import com.tallavan.travel.bean.Order;
import com.tallavan.travel.interfaces.OnItemClickListener;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.swipelayout.IOnItemRightClickListener;

import java.util.List;

/**
 * The user's orders, swipeable to delete. Status "0" is an unpaid order.
 */
public class OrderAdapter extends BaseRecylerAdapter<Order> {
    private IOnItemRightClickListener mListener;

    public OrderAdapter(Context context, List<Order> list) {
        super(context, list, R.layout.wb_item_swipe);
    }

    public void setmListener(IOnItemRightClickListener mListener) {
        this.mListener = mListener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onItemClick(view, position);
            }
        });
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        Order order = getItem(position);
        holder.getImageView(R.id.wb_head).setVisibility(View.GONE);
        holder.getView(R.id.wb_count).setVisibility(View.GONE);
        holder.getTextView(R.id.wb_title).setText(order.getLineName());
        holder.getTextView(R.id.wb_sub).setText("订单号：" + order.getOrderNo() + "  ¥" + Utils.formatPoint(order.getPayAmount()));
        holder.getTextView(R.id.wb_time).setText("0".equals(order.getStatus()) ? "待支付" : "已支付");
        ChatSessionAdapter.bindSwipe(holder, mListener);
    }
}
