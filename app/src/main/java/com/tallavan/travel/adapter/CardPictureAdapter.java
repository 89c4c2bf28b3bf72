/*
 * Shows identity-card pictures in a classic AdapterView, reusing row views through a ViewHolder
 * stored in each view's tag. Only the first four items of the list are shown. loading() runs a
 * background thread that steps the shared Bimp.max counter toward the number of selected bitmaps.
 * After each step it posts a message to handler, which refreshes the list on the thread that
 * created the adapter.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.Res;
import com.tallavan.travel.choosephoto.util.Bimp;
import com.tallavan.travel.util.Utils;

import java.util.List;

/**
 * 证件图片
 */
public class CardPictureAdapter extends BaseAdapter {
	private Context context;
	private List<Res> list;
	LayoutInflater inflater;

	public CardPictureAdapter(Context context, List<Res> list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Caps the visible rows at four, so a list of 6 items still reports 4 and getView never
		// asks for positions 4 or 5.
		return list.size() <=4? list.size():4;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView imageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means nothing can be recycled, so the row is inflated and its
		// ImageView is looked up once and cached in the tag; recycled rows reuse that cached
		// holder.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_traveler_picture, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_traveler_idcard);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Res img = list.get(position);

		Utils.setImagePath(context, img.path + img.name, viewHolder.imageView);
		return convertView;
	}

	private int selectedPosition = -1;// 选中的位置

	public void update() {
		notifyDataSetChanged();
	}

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	private boolean shape;

	/**
	 * Raises Bimp.max by one per pass until it equals Bimp.tempSelectBitmap.size(). For example,
	 * max 1 and size 3 take two increments and three messages, each one a notifyDataSetChanged on
	 * the handler's thread.
	 */
	public void loading() {
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					if (Bimp.max == Bimp.tempSelectBitmap.size()) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						break;
					} else {
						Bimp.max += 1;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}
		}).start();
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	private final int ANIMATION_DURATION = 200;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
	 * the adapter must be created on the UI thread for notifyDataSetChanged to run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
