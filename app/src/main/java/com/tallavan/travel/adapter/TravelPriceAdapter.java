/*
 * Lists a line's prices by date: each row shows the plan date in the "MM月dd日" pattern and the
 * price followed by "元". The list is collapsed to three rows unless setShowAll(true) is called.
 * When the app-wide common config has isOrderByPhone set to "1", the right-hand label is changed
 * to a consult text.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.Price;
import com.tallavan.travel.util.Utils;

import java.util.List;

/**
 *
 * 线路价格适配器
 *
 */
public class TravelPriceAdapter extends BaseAdapter {

	private List<Price> list;

	private Context context;

	LayoutInflater inflater;
	private String deposit;

	/**
	 * Date pattern applied to each row's plan date.
	 */
	private String weekFormat ="MM月dd日";

	private boolean showAll = false;


	public TravelPriceAdapter(Context context, List<Price> list, String deposit) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.deposit = deposit;
	}

	public void setShowAll(boolean b){
		this.showAll = b;
	}

	@Override
	public int getCount() {
		int size = list.size();
		// For example, five prices give 3 rows when collapsed; three or fewer are shown in full.
		if(!showAll &&size > 3){
			size = 3;
		}
		return size;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_price, null);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_price_date);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price_title);
			viewHolder.tvRight = (TextView) convertView.findViewById(R.id.tv_right);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Price price = list.get(position);

		// The plan date goes through Utils.formatTime first, and that result is formatted again
		// with weekFormat.
		viewHolder.tvDate.setText(Utils.formatTime(Utils.formatTime(price.getPlanDate()),weekFormat));

		viewHolder.tvPrice.setText(Utils.formatPoint(price.getSprice())+"元");


		// Only when the common config is present and its flag is exactly "1" is the label
		// replaced; otherwise the layout's own text stays.
		if(AppApplication.common != null&&AppApplication.common.getIsOrderByPhone().equals("1")){
			viewHolder.tvRight.setText("去咨询");
		}

		return convertView;
	}

	class ViewHolder {
		public TextView tvDate;
		public TextView tvPrice;
		private TextView tvRight;
	}

}
