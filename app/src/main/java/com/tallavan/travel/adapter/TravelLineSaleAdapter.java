/*
 * Adapter for the flash-sale grid: each card shows the route, the sale price, the original price
 * struck through, seats left and a countdown to the line's sale time. Cards whose sale is still
 * running are registered in mCountdownVHList under their position. A Timer started in the
 * constructor posts mRefreshTimeRunnable to mHandler every second; each tick updates the
 * registered countdowns and, once a sale time is reached, shows the sold-out overlay and drops
 * that card. When no cards remain the timer cancels itself; startRefreshTime restarts it and
 * cancelRefreshTime stops it.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.TravelLine;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.countdownview.CountdownView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 秒杀适配器
 *
 */
public class TravelLineSaleAdapter extends BaseAdapter {

	private List<TravelLine> list;
	private Context context;
	LayoutInflater inflater;
	private int height;
	/**
	 * When false, getCount caps the grid at four cards.
	 */
	private boolean isShowAll = true;
	/**
	 * Holders with a running countdown, keyed by adapter position; the tick runnable walks it
	 * while synchronized on it.
	 */
	private final SparseArray<ViewHolder> mCountdownVHList;
	/**
	 * Created with the Looper of the thread that builds the adapter, so timer ticks are handed
	 * over to that thread before any view is touched.
	 */
	private Handler mHandler = new Handler();
	private Timer mTimer;
	/**
	 * Used by ViewHolder.refreshTime to reach the grid's first child view.
	 */
	private GridView gridView;

	public TravelLineSaleAdapter(Context context, List<TravelLine> list,GridView gridView) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.gridView = gridView;
		// Picture height is one fifth of the screen height, e.g. 1920 * 100 / 500 = 384.
		height = Utils.getScreenHeight(context) * 100/500;
		mCountdownVHList = new SparseArray<>();
		// Ticking starts at construction, before any card is bound; the runnable returns early
		// while no holder is registered.
		startRefreshTime();
	}

	public void setShowAll(boolean showAll){
		this.isShowAll = showAll;
	}

	@Override
	public int getCount() {
		int size = list.size();
		// For example, seven lines give 4 cards when collapsed, and three lines give 3.
		if(!isShowAll && size > 4){
			size = 4;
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
			// Inflating against the parent without attaching gives the view layout params from the
			// XML, which the height change below relies on.
			convertView = inflater.inflate(R.layout.adapter_travel_line_1, parent,false);

			viewHolder.viewContanier = convertView.findViewById(R.id.view_card_contanier);
			viewHolder.viewPic = convertView.findViewById(R.id.view_line);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_travel_line);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_line_name);
			viewHolder.tvRestSeat = (TextView) convertView.findViewById(R.id.tv_line_leastSeat);
			viewHolder.tvRestTime = (CountdownView) convertView.findViewById(R.id.tv_line_rest_time);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_line_price);
			viewHolder.tvOldPrice = (TextView) convertView.findViewById(R.id.tv_line_old_price);
			viewHolder.viewSellOut = convertView.findViewById(R.id.view_line_sellout);
			viewHolder.ivSellOut = (ImageView) convertView.findViewById(R.id.iv_sellout);
			viewHolder.tvRoute = (TextView) convertView.findViewById(R.id.tv_line_route);
			viewHolder.ivCoupon = (ImageView)convertView.findViewById(R.id.iv_coupon);
			viewHolder.viewPic.getLayoutParams().height = height;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TravelLine travelLine = list.get(position);

		viewHolder.tvName.setText(travelLine.getStartPlace()+"--"+travelLine.getEndPlace());

		viewHolder.tvPrice.setText(""+Utils.StringToInt(travelLine.getSprice()));
		viewHolder.tvOldPrice.setText("原价￥"+Utils.StringToInt(travelLine.getBigSaleAmount()));
		// setFlags replaces all of the paint's flags, so anti-aliasing is switched back on right
		// after adding the strike-through.
		viewHolder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.tvOldPrice .getPaint().setAntiAlias(true);
		viewHolder.tvRoute.setText(travelLine.getStartPlace() + "--" +travelLine.getEndPlace());
		int availCoupon = Utils.StringToInt(travelLine.getAvailCoupon());
		// Reset on every bind; any of the checks below can set it.
		showSellOut = false;
		
		if(travelLine.getIsSoldOut().equals("1")){
			showSellOut = true;
		}
		
		// A seat count of zero shows the sold-out text, otherwise e.g. 5 shows "仅剩5人".
		int leastSeat = Utils.StringToInt(travelLine.getLeastSeat());
		if(leastSeat == 0){
			viewHolder.tvRestSeat.setText("已抢光");
		}else{
			viewHolder.tvRestSeat.setText("仅剩"+leastSeat+"人");
		}
		
		// A card counts as ended when its sale time is empty or already in the past, as well as
		// when it is flagged sold out.
		String bigSaleTime = travelLine.getBigSaleTime();
		if(TextUtils.isEmpty(bigSaleTime)){
			showSellOut = true;
		}else{
			if(Utils.formatTime(bigSaleTime) < System.currentTimeMillis()){
				showSellOut = true;
			}
		}
		
		// A recycled holder may still be registered under the position it showed before; removing
		// it stops one holder from being ticked for two positions.
		int oldIndex = mCountdownVHList.indexOfValue(viewHolder);
		if(oldIndex >= 0){
			mCountdownVHList.removeAt(oldIndex);
		}

		// Ended cards show the overlay, hide the name and coupon, and are not registered, so the
		// timer leaves them alone.
		if(showSellOut){
			viewHolder.viewSellOut.setVisibility(View.VISIBLE);
			viewHolder.tvName.setVisibility(View.GONE);
			viewHolder.ivCoupon.setVisibility(View.GONE);
			viewHolder.ivSellOut.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvName.setVisibility(View.VISIBLE);
			viewHolder.ivCoupon.setVisibility(availCoupon>0?View.VISIBLE:View.GONE);
			viewHolder.viewSellOut.setVisibility(View.INVISIBLE);
			viewHolder.ivSellOut.setVisibility(View.GONE);
			// Stores a 1-based position, so only the card at position 0 gets pos 1, which
			// refreshTime checks for.
			travelLine.setPos(position + 1);
			viewHolder.setTravleLine(travelLine);
			// Draws the remaining time right away instead of waiting for the next tick, e.g. a
			// sale time 90000 ms ahead shows 90000 ms.
			viewHolder.tvRestTime.updateShow(Utils.formatTime(travelLine.getBigSaleTime()) - System.currentTimeMillis());
			// put replaces any holder already registered under this position.
			mCountdownVHList.put(position, viewHolder);
		}

		Utils.setImagePath(context, Config.PICRETHUMBSOURCE_URL+travelLine.getLineId()+"/1.jpg", viewHolder.imageView);
		
		return convertView;
	}

	class ViewHolder {

		public View viewContanier;
		public View viewPic;
		public CountdownView tvRestTime;
		public ImageView imageView;
		/**
		 * The line this holder counts down for; refreshTime does nothing while it is null.
		 */
		private TravelLine travleLine;
		public TextView tvRoute;
		public TextView tvName;
		public TextView tvPrice;
		public TextView tvRestSeat;
		public TextView tvOldPrice;
		public ImageView ivSellOut;
		public ImageView ivCoupon;
		public View viewSellOut;
		public void setTravleLine(TravelLine travleLine) {
			this.travleLine = travleLine;
		}

		public TravelLine getTravleLine() {
			return travleLine;
		}

		/**
		 * Called on the handler's thread on each tick. For the first item, once the grid's first
		 * child is position 0, it swaps in that child's countdown view, then sets the position to
		 * -1 so the lookup happens only once.
		 */
		public void refreshTime(long curTimeMillis) {

			if(travleLine != null){
				if(travleLine.getPos() ==1 && gridView.getFirstVisiblePosition() == 0){

					tvRestTime = (CountdownView) gridView.getChildAt(0).findViewById(R.id.tv_line_rest_time);
					travleLine.setPos(-1);
				}
				// Every holder in one tick uses the same curTimeMillis, so all countdowns stay in
				// step.
				tvRestTime.updateShow(Utils.formatTime(travleLine.getBigSaleTime())-curTimeMillis);
			}


		}



	}

	/**
	 * Shared by all binds and reset at the start of each getView.
	 */
	boolean showSellOut;

	/**
	 * True means no timer is running; it starts true so the constructor's startRefreshTime call
	 * creates one.
	 */
	private boolean isCancel = true;
	private int pos=-1;
	boolean isFirst = true;
	private Runnable mRefreshTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Locks the registry so the walk over it and the removals stay consistent.
			synchronized (mCountdownVHList) {
				if (mCountdownVHList.size() == 0) {
					return;
				}



				long curTimeMillis = System.currentTimeMillis();
				// Walks backwards because removing an entry shifts the indices of later entries,
				// while earlier entries keep their indices.
				for (int i = mCountdownVHList.size() - 1; i >= 0; i--) {
					int position = mCountdownVHList.keyAt(i);
					ViewHolder viewTransaction = mCountdownVHList.get(position);
					// Once the sale time is reached, the card is dropped from the registry and
					// switched to the overlay. When the last card goes, cancelRefreshTime stops
					// the timer and sets isCancel so that startRefreshTime can start a new one.
					if ((curTimeMillis >= Utils.formatTime(viewTransaction.getTravleLine().getBigSaleTime()))) { // 秒杀时间到
						mCountdownVHList.remove(position);
						viewTransaction.viewSellOut.setVisibility(View.VISIBLE);
						viewTransaction.tvName.setVisibility(View.GONE);
						if (mCountdownVHList.size() == 0) {
							cancelRefreshTime();
						}
					} else {
						viewTransaction.refreshTime(curTimeMillis);
					}
				}

				return;
			}
		}
	};

	/**
	 * Does nothing while a timer is running. Otherwise it creates a new Timer, because a cancelled
	 * Timer cannot be scheduled again, firing at once and then every 1000 ms.
	 */
	public void startRefreshTime() {
		if(isCancel){
			if(mTimer != null){
				mTimer.cancel();
			}
			isCancel = false;
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.post(mRefreshTimeRunnable);
				}
			}, 0, 1000);
		}
	}

	/**
	 * Also removes any tick already posted to the handler, so no update runs after the cancel.
	 */
	public void cancelRefreshTime() {
		isCancel = true;
		if (mTimer != null) {
			mTimer.cancel();
		}
		mHandler.removeCallbacks(mRefreshTimeRunnable);
	}

}
