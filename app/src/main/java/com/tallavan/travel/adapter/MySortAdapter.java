/*
 * Lists destination countries in a ListView, showing each name from getCName and, on the first row
 * of each group sharing an initial, an underlined initial header. Grouping uses the SectionIndexer
 * pair: a row's section is the first character of its initial, and the header appears only where
 * getPositionForSection finds that row to be the first with that character. For each letter to
 * appear once, the list must already be sorted by initial. Tapping a name passes it to the
 * optional OnSortClickListener.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.CountriesEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家名排序的适配器
 */
public class MySortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Starts empty; setList replaces it with the caller's own list object, not a copy.
	 */
	private List<CountriesEntity.Destinations> list = new ArrayList<>();

	private Context context = null;
	/**
	 * One holder reference shared by the adapter and reassigned on every getView call; it only
	 * points at the row being bound.
	 */
	ViewHolder mHolder = null;
	private OnSortClickListener  onSortClickListener;

	public void setOnSortClickListener(OnSortClickListener onSortClickListener) {
		this.onSortClickListener = onSortClickListener;
	}

	public MySortAdapter(Context context) {
		this.context = context;
	}

    boolean isChooseOne=false;

	/**
	 * Replaces the list and the isChooseOne flag together and redraws.
	 */
	public void setList(List<CountriesEntity.Destinations> list,boolean isChooseOne) {
        this.list=list;
		this.isChooseOne=isChooseOne;
		notifyDataSetChanged();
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
        // 为view设置标签
        if (convertView == null) {
            // Inflates only when no view can be reused; the holder is stored in the view's tag so
            // recycled views skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_countries, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

		// 设置数据
		final CountriesEntity.Destinations area = list.get(position);
		mHolder.textView_item_username.setText(area.getCName());
		// A new listener is set on every bind so the tap reports this row's name, not the name of
		// the row the view showed before.
		mHolder.ll_username.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onSortClickListener!=null){
					if(!isChooseOne){
						onSortClickListener.onSortClick(area.getCName());
					}else {
						onSortClickListener.onSortClick(area.getCName());
					}
				}
			}
		});

		// 获取首字母的assii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Position,则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// Example: initials A, A, B give section 'A' for rows 0 and 1, and
			// getPositionForSection returns 0 for both, so only row 0 shows "A"; row 2 is the
			// first 'B' and shows "B".
			mHolder.textView_item_firstletter.setVisibility(View.VISIBLE);
            mHolder.textView_item_firstletter.setText(area.getInitial());

            // Underline is added to the paint flags already set.
            mHolder.textView_item_firstletter.getPaint().setFlags(mHolder.textView_item_firstletter.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);//下划线
		} else {
			// Hidden explicitly so a recycled view that showed a header does not keep it.
			mHolder.textView_item_firstletter.setVisibility(View.GONE);
		}

		return convertView;

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// Scans from the start on every call, so each bound row costs a pass up to the first
		// match; returns -1 when no row starts with that character, and every initial must be
		// non-empty because charAt(0) is read.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = list.get(i).getInitial().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
        // Returns the first character of the initial widened to its int code, e.g. "B" gives 66,
        // which getPositionForSection compares back against each row.
        return list.get(position).getInitial().charAt(0);
	}

	class ViewHolder {
		TextView textView_item_username;
		TextView textView_item_firstletter;
        LinearLayout ll_username;

		public ViewHolder(View view) {
			textView_item_username = (TextView) view.findViewById(R.id.textView_item_username);
			textView_item_firstletter = (TextView) view.findViewById(R.id.textView_item_firstletter);
            ll_username =(LinearLayout) view.findViewById(R.id.ll_username);
		}
	}

	public interface OnSortClickListener {
		void onSortClick(String cName);
	}

}
