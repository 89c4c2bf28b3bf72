/*
 * Lists the user's price requests, each row showing its content text, a role icon, how many people
 * have taken the order, the creation date and a status button. The status button's label, text
 * color, background and clickability are chosen from the out-of-date and show-type flags. Only a
 * clickable button forwards a tap, with the bound position and PriceInfo, to the optional
 * OnItemObjClickListener.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.MyRecylerViewHolder;
import com.tallavan.travel.bean.PriceInfo;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.util.Utils;

import java.util.List;

public class MyPriceAdapter extends BaseRecylerAdapter<PriceInfo> {
    private OnItemObjClickListener<PriceInfo> onItemObjClickListener;
    private Context context;
    private int colorGray;
    private int colorWhite;
    public MyPriceAdapter(Context context, List<PriceInfo> mDatas) {
        super(context, mDatas, R.layout.adapter_my_post);
        this.context=context;
        colorGray=context.getResources().getColor(R.color.gray);
        colorWhite=context.getResources().getColor(R.color.white);
    }
    @Override
    public void convert(MyRecylerViewHolder holder, final int position) {
        final PriceInfo priceInfo = getItem(position);
        TextView tv_content=holder.getTextView(R.id.tv_post_content);
        ImageView imageView=holder.getImageView(R.id.iv_post_user);
        TextView tv_time=holder.getTextView(R.id.tv_post_time);
        TextView tv_order=holder.getTextView(R.id.tv_post_order);
        TextView tv_status=holder.getTextView(R.id.tv_post_status);
        tv_content.setText(priceInfo.getContext());
        // When both flags are "1" the apply icon wins because it is set second; when neither is,
        // the image is left as the view last had it.
        if(priceInfo.getIsDistributor().equals("1")) {
            imageView.setImageResource(R.drawable.icon_san);
        }
        if(priceInfo.getIsApply().equals("1")){
            imageView.setImageResource(R.drawable.icon_tuan);
        }
        // A null or empty count is shown as 0.
        String count=priceInfo.getAddCount();
        if(TextUtils.isEmpty(count)){
            count="0";
        }
        // For example, a count of 3 renders as 已有3人抢单 with the 3 enlarged and colored #e6534b.
        tv_order.setText(Html.fromHtml("<label>已有<font color='#e6534b'><big>" + count + "</big></font>" + "人抢单</label>"));
        // The create-time string is parsed to a long here and formatted back as yy-MM-dd below.
        long createTime=Utils.formatTime(priceInfo.getCreateTime());
        // Defaults describe an open request: blue selector background, white text, clickable.
        boolean canClick = true;//能够点击的状态
        String status = "已对接免打扰";
        int colorText = colorWhite;
        int res = R.drawable.btn_blue_selector;
        // Out-of-date takes precedence, as showType is checked only when isOutOfDate is not "1";
        // either case gives gray text on the transfer background and turns clicks off.
        if (priceInfo.getIsOutOfDate().equals("1")) {
            status = "已过期";
            colorText = colorGray;
            res = R.drawable.transfer;
            canClick = false;
        }else{
            if (priceInfo.getShowType().equals("1")) {
                status = "成功对接";
                colorText = colorGray;
                res = R.drawable.transfer;
                canClick = false;
            }
        }
        tv_status.setText(status);
        tv_status.setTextColor(colorText);
        tv_status.setBackgroundResource(res);
        tv_time.setText(Utils.formatTime(createTime, "yy-MM-dd"));
        if (canClick) {
            tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still receives
                    // taps; the position is the one captured at this bind.
                    if (onItemObjClickListener != null)
                        onItemObjClickListener.onItemClick(v, position, priceInfo);
                }
            });
        } else {
            // Clearing the listener keeps a recycled view that was clickable for an earlier row
            // from staying clickable.
            tv_status.setOnClickListener(null);
        }
    }
    public void setOnItemObjClickListener(OnItemObjClickListener<PriceInfo> onItemObjClickListener) {
        this.onItemObjClickListener = onItemObjClickListener;
    }
}
