/*
 * Binds a list of travel lines to list rows, one row per line, recycling row views through a
 * ViewHolder kept in each view's tag. getView fills the route, name, thumbnail, price with its
 * decimal part dropped, deposit, origin, product number, seats left and coupon count. The sold-out
 * flag picks between two ways of showing the route and hides the coupon block. The optional item
 * click listener is read while each row is bound and is given the row position.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.TravelLine;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.interfaces.OnItemClickListener;
import com.tallavan.travel.util.Utils;

import java.util.List;

/**
 *
 * 线路列表Adapter
 *
 */
public class TravelLineBaseAdapter extends BaseAdapter {

    /**
     * Held by reference and read directly by getCount, getItem and getView, so changes to the
     * caller's list appear once the view is refreshed.
     */
    private List<TravelLine> list;

    private Context context;

    LayoutInflater layoutInflater;

    /**
     * Fixed thumbnail height of one fifth of the screen height; multiplying before dividing keeps
     * integer precision, e.g. 1920 * 100 / 500 = 384.
     */
    private int height;

    private OnItemClickListener onItemClickListener;

    Resources resources;

    /**
     * Reset to false at the start of every getView, so it only carries the sold-out state of the
     * row being bound.
     */
    boolean showSellOut;

    public TravelLineBaseAdapter(Context context, List<TravelLine> list) {
        this.context = context;
        this.list = list;
        resources = this.context.getResources();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        height = Utils.getScreenHeight(context) * 100 / 500;
    }

    /**
     * Keeps the text before the first dot, e.g. "1299.00" gives "1299"; text without a dot is
     * returned unchanged. split takes a regex, so the dot has to be escaped.
     */
    private String format(String string){

        if (string.contains("."))
        {
            String[] strs = string.split("\\.");
            return strs[0];
        }else{
            return string;
        }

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
        // The id is just the position and is not tied to the line's data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // Views are inflated and looked up only when nothing is recycled; later binds reuse the
        // cached references from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.adapter_travel_line, null);
            viewHolder.viewPic = convertView.findViewById(R.id.view_pic_container);
            viewHolder.viewSellOut  = convertView.findViewById(R.id.view_line_sellout);
            viewHolder.viewAvailCoupon = convertView.findViewById(R.id.view_line_availCoupon);
            viewHolder.viewBook = convertView.findViewById(R.id.view_book);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_travle_line);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_line_name);
            viewHolder.tvAdultPrice = (TextView) convertView.findViewById(R.id.tv_line_adultPrice);
            viewHolder.tvSeat = (TextView) convertView.findViewById(R.id.tv_line_book_price);
            viewHolder.tvStart = (TextView) convertView.findViewById(R.id.tv_line_origin);
            viewHolder.tvLineNo = (TextView) convertView.findViewById(R.id.tv_line_number);
            viewHolder.tvRestSeat = (TextView) convertView.findViewById(R.id.tv_line_leastSeat);
            viewHolder.tvRouteTitle = (TextView) convertView.findViewById(R.id.tv_line_route_title);
            viewHolder.tvRoute =  (TextView) convertView.findViewById(R.id.tv_line_route);
            viewHolder.ivSellOut = (ImageView) convertView.findViewById(R.id.iv_sellout);
            viewHolder.tvAvailCoupon = (TextView) convertView.findViewById(R.id.tv_line_availCoupon);
            // The height is set once at inflation because recycled rows keep their layout params.
            viewHolder.viewPic.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TravelLine travelLine = list.get(position);
        viewHolder.tvRouteTitle.setText(travelLine.getStartPlace() +"--"+travelLine.getEndPlace());
        viewHolder.tvName.setText(travelLine.getLineName());
        // Thumbnail URL is the base URL plus the line id plus "/1.jpg", e.g. line id 42 gives base
        // + "42/1.jpg".
        Utils.setImagePath(context, Config.PICRETHUMBSOURCE_URL+travelLine.getLineId()+"/1.jpg", viewHolder.imageView);

        // R.string.line_No is used as a format string that the product number is filled into.
        String strLineNo = String.format(resources.getString(R.string.line_No), travelLine.getProductNo());
        viewHolder.tvAdultPrice.setText(format(travelLine.getSprice()));
        // The deposit block appears only when the parsed deposit is above zero; otherwise it is
        // set to GONE so a recycled row does not keep the previous line's deposit.
        if(Utils.StringToInt(travelLine.getDeposit()) > 0){
            viewHolder.viewBook.setVisibility(View.VISIBLE);
            viewHolder.tvSeat.setText("￥" +Utils.StringToInt(travelLine.getDeposit()));
        }else{
            viewHolder.viewBook.setVisibility(View.GONE);
        }

        // An empty origin clears the text so a recycled row does not show a stale origin.
        if (!TextUtils.isEmpty(travelLine.getLineOrigin())) {
            viewHolder.tvStart.setText("从"+travelLine.getLineOrigin()+ "出发");
        } else {
            viewHolder.tvStart.setText("");
        }

        viewHolder.tvLineNo.setText(strLineNo);
        viewHolder.tvRestSeat.setText(travelLine.getLeastSeat()+"位");


        this.showSellOut = false;
        int availCoupon = Utils.StringToInt(travelLine.getAvailCoupon());
        viewHolder.tvAvailCoupon.setText(availCoupon+"/人");


        // Only the exact string "1" marks the line as sold out.
        if(travelLine.getIsSoldOut().equals("1")){
            showSellOut = true;
        }

        // Both branches set every view involved, so a recycled row is fully reset. A sold-out row
        // moves the route into the overlay's tvRoute and hides the title and coupon. Otherwise the
        // overlay is INVISIBLE, keeping its space, and the coupon shows only when the count is
        // above zero.
        if(showSellOut){
            viewHolder.viewSellOut.setVisibility(View.VISIBLE);
            viewHolder.tvRoute.setText(travelLine.getStartPlace() +"--"+travelLine.getEndPlace());
            viewHolder.tvRouteTitle.setVisibility(View.GONE);
            viewHolder.ivSellOut.setVisibility(View.VISIBLE);
            viewHolder.viewAvailCoupon.setVisibility(View.GONE);
        }else{
            viewHolder.viewSellOut.setVisibility(View.INVISIBLE);
            viewHolder.ivSellOut.setVisibility(View.GONE);
            viewHolder.tvRouteTitle.setVisibility(View.VISIBLE);
            viewHolder.viewAvailCoupon.setVisibility(availCoupon>0?View.VISIBLE:View.GONE);
        }

        // The listener is captured per bind with this row's final position, so it has to be set
        // before rows are bound; each rebind replaces the click handler with one for the new
        // position.
        if (onItemClickListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        View viewPic;
        public View viewSellOut;
        public TextView tvRouteTitle;
        public TextView tvRoute;
        public ImageView imageView;
        public TextView tvName;
        public TextView tvAdultPrice;
        public TextView tvStart;
        public TextView tvLineNo;
        public TextView tvRestSeat;
        public TextView tvSeat;
        public ImageView ivSellOut;
        public TextView tvAvailCoupon;
        public View viewAvailCoupon;
        public View viewBook;
    }
}
