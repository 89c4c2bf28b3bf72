/*
 * Shows identity-card pictures in a recycler list, one row per Res. Each row's image location is
 * the item's path joined directly with its name.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.MyRecylerViewHolder;
import com.tallavan.travel.bean.Res;
import com.tallavan.travel.util.Utils;

import java.util.List;

public class CardImageAdapter extends BaseRecylerAdapter<Res>{
	/**
	 * 证件图片
	 * @param context
	 * @param mDatas
	 */
	public CardImageAdapter(Context context, List<Res> mDatas) {
		super(context, mDatas, R.layout.adapter_traveler_picture);
	}

	@Override
	public void convert(MyRecylerViewHolder holder, int position) {
		ImageView imageView = holder.getImageView(R.id.iv_traveler_idcard);
		Res img = getItem(position);
		// path and name are joined with no separator, so path must already end with whatever
		// separator the image location needs.
		Utils.setImagePath( context, img.path + img.name, imageView);
	}
	
}
