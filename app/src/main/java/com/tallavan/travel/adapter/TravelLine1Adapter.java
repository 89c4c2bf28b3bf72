/*
 * Shows travel lines as RecyclerView cards with a picture, route, name, prices, seats and coupon,
 * and switches a card to a sold-out look. onBindViewHolder fills each card from the TravelLine at
 * that position and decides sold-out from two flags and a sale end time. Every view holder gets a
 * fixed picture container height, computed once from the screen height. A click listener set
 * before binding receives the row view and its current layout position.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.TravelLine;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.interfaces.OnItemClickListener;
import com.tallavan.travel.util.Utils;

import java.util.List;

public class TravelLine1Adapter extends RecyclerView.Adapter<TravelLine1Adapter.Viewholder> {
    private Context context;
    private List<TravelLine> list;
    private OnItemClickListener onItemClickListener;
    Resources resources;
    private int height;

    public TravelLine1Adapter(Context context, List<TravelLine> list) {
        this.context = context;
        this.list = list;
        this.resources = context.getResources();
        // One fifth of the screen height, multiplied before dividing so integer truncation happens
        // only once: a 1920-pixel screen gives 384.
        height = Utils.getScreenHeight(context) * 100 / 500;
    }

    @Override
    public TravelLine1Adapter.Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_travel_line, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(TravelLine1Adapter.Viewholder holder, int position) {
        TravelLine travelLine = list.get(position);
        holder.tvRouteTitle.setText(travelLine.getStartPlace() + "--" + travelLine.getEndPlace());
        holder.tvName.setText(travelLine.getLineName());
        // The thumbnail URL is the configured base, then the line id, then "/1.jpg".
        Utils.setImagePath(context, Config.PICRETHUMBSOURCE_URL + travelLine.getLineId() + "/1.jpg", holder.imageView);
        String str_line_No = String.format(resources.getString(R.string.line_No), travelLine.getProductNo());
        // The price is shown without its fractional part, through format.
        holder.tvAdultPrice.setText(format(travelLine.getSprice()));

        // The booking view appears only for a deposit that is positive once parsed to an int, and
        // shows that whole number with a yuan sign.
        if (Utils.StringToInt(travelLine.getDeposit()) > 0) {
            holder.viewBook.setVisibility(View.VISIBLE);
            holder.tvSeat.setText("￥" + Utils.StringToInt(travelLine.getDeposit()));
        } else {
            holder.viewBook.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(travelLine.getLineOrigin()))
            holder.tvStart.setText("从" + travelLine.getLineOrigin() + "出发");
        else
            holder.tvStart.setText("");
        holder.tvLineNo.setText(str_line_No);
        holder.tvRestSeat.setText(travelLine.getLeastSeat() + "位");
        // showSellOut is a field, reset here on each bind so a recycled card does not inherit the
        // previous line's state.
        showSellOut = false;
        int availCoupon = Utils.StringToInt(travelLine.getAvailCoupon());
        holder.tvAvailCoupon.setText(availCoupon + "/人");

        if (travelLine.getIsSoldOut().equals("1"))//已经售罄
            showSellOut = true;

        // A line counts as sold out when isSoldOut is "1", or when bigSale is "1" and its sale
        // time is empty or earlier than the current time, as parsed by Utils.formatTime.
        if (!showSellOut) {//如果不是售罄的再过滤大促
            if (travelLine.getBigSale().equals("1")) {//处于大促中
                String time = travelLine.getBigSaleTime();
                if (TextUtils.isEmpty(time)) {
                    showSellOut = true;
                } else {
                    if (Utils.formatTime(time) < System.currentTimeMillis()) {
                        showSellOut = true;
                    }
                }
            }
        }

        // Sold-out cards move the route text into the overlay, hide the title and coupon, and show
        // the sold-out image. Other cards reverse this and show the coupon only when it is above
        // zero. Both branches set every visibility because views are recycled.
        if (showSellOut) {
            holder.viewSellOut.setVisibility(View.VISIBLE);
            holder.tvRoute.setText(travelLine.getStartPlace() + "--" + travelLine.getEndPlace());
            holder.tvRouteTitle.setVisibility(View.GONE);
            holder.ivSellOut.setVisibility(View.VISIBLE);
            holder.viewAvailCoupon.setVisibility(View.GONE);
        } else {
            holder.viewSellOut.setVisibility(View.INVISIBLE);
            holder.ivSellOut.setVisibility(View.GONE);
            holder.tvRouteTitle.setVisibility(View.VISIBLE);
            holder.viewAvailCoupon.setVisibility(availCoupon > 0 ? View.VISIBLE : View.GONE);
        }

        // Attached only if a listener is already set at bind time; the position is read on click,
        // so it reflects moves made since binding.
        if (this.onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
    }

    /**
     * Drops everything from the first dot onward: "1280.50" becomes "1280", and "1280" is
     * unchanged.
     */
    private String format(String str) {
        return str.contains(".") ? str.split("\\.")[0] : str;
    }

    boolean showSellOut;

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up each card view once, and gives the picture container full width and the height
     * computed in the constructor.
     */
    class Viewholder extends RecyclerView.ViewHolder {
        TextView tvName, tvAdultPrice, tvSeat, tvStart, tvLineNo, tvRestSeat, tvRouteTitle, tvRoute;
        ImageView imageView, ivSellOut;
        View viewSellOut, viewAvailCoupon, viewBook, viewPic;
        TextView tvAvailCoupon;

        public Viewholder(View itemView) {
            super(itemView);
            viewPic = itemView.findViewById(R.id.view_pic_container);
            viewSellOut = itemView.findViewById(R.id.view_line_sellout);
            viewAvailCoupon = itemView.findViewById(R.id.view_line_availCoupon);
            viewBook = itemView.findViewById(R.id.view_book);
            imageView = (ImageView) itemView.findViewById(R.id.iv_travle_line);
            tvName = (TextView) itemView.findViewById(R.id.tv_line_name);
            tvAdultPrice = (TextView) itemView.findViewById(R.id.tv_line_adultPrice);
            tvSeat = (TextView) itemView.findViewById(R.id.tv_line_book_price);
            tvStart = (TextView) itemView.findViewById(R.id.tv_line_origin);
            tvLineNo = (TextView) itemView.findViewById(R.id.tv_line_number);
            tvRestSeat = (TextView) itemView.findViewById(R.id.tv_line_leastSeat);
            tvRouteTitle = (TextView) itemView.findViewById(R.id.tv_line_route_title);
            tvRoute = (TextView) itemView.findViewById(R.id.tv_line_route);
            ivSellOut = (ImageView) itemView.findViewById(R.id.iv_sellout);
            tvAvailCoupon = (TextView) itemView.findViewById(R.id.tv_line_availCoupon);

            //设置图片的高度
            viewPic.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }
}
