/*
 * Binds each PriceInfo to a recycler row through BaseRecylerAdapter's convert, filling the poster
 * name, company type, content, grab count, type badge, status line and head image. The content is
 * either the plain context text or a template split on "__" whose gaps are filled with
 * comma-separated values in an accent color. The status line is chosen in order: success, all
 * places taken, expired, then time left, so an earlier case wins. Several texts are built as HTML
 * and rendered through Html.fromHtml.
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
import com.tallavan.travel.config.Config;
import com.tallavan.travel.util.Utils;

import java.util.List;

/**
 * 抢单列表适配
 */
public class PriceInfoAdapter extends BaseRecylerAdapter<PriceInfo> {

    private StringBuilder sbContent = new StringBuilder();
    private String[] contents;
    private String[] contentOriginal;

    private Context context;
    private int colorBlue;
    private int colorYellow;

    public PriceInfoAdapter(Context context, List<PriceInfo> mDatas) {
        super(context, mDatas, R.layout.adapter_price_info);
        this.context = context;
        colorBlue = context.getResources().getColor(R.color.material_blue);
        colorYellow = context.getResources().getColor(R.color.default_yellow_txt_color_2);
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        PriceInfo priceInfo = getItem(position);
        System.out.println("priceInfo::::::" + priceInfo);
        TextView tv_name = holder.getTextView(R.id.tv_post_name);
        TextView tv_company = holder.getTextView(R.id.tv_post_company);
        TextView tv_content = holder.getTextView(R.id.tv_post_content);
        ImageView imageView = holder.getImageView(R.id.iv_post_use);
        ImageView isv = holder.getImageView(R.id.iv_isv);
        TextView tv_type = holder.getTextView(R.id.tv_post_type);
        TextView tv_time = holder.getTextView(R.id.tv_post_time);
        TextView tv_order = holder.getTextView(R.id.tv_post_order);
        TextView tv_id = holder.getTextView(R.id.tv_id);
        tv_name.setText(Utils.getDistributorName(priceInfo.getAliance(), priceInfo.getDistributorName()));
        // validState is turned into a string, so tv_id shows only when it reads "1".
        tv_id.setVisibility(String.valueOf(priceInfo.getValidState()).equals("1") ? View.VISIBLE : View.GONE);
        // isDistributor为空时默认为1 组团, 其他为地接
        if (TextUtils.isEmpty(priceInfo.getIsDistributor())) {
            // The default is written back into the item, so it stays set in the list afterwards.
            priceInfo.setIsDistributor("1");
        }
        String type = priceInfo.getIsDistributor().equals("1") ? "组团" : "地接";
        tv_company.setText(type + "|" + priceInfo.getBelongCompany());
        if (TextUtils.isEmpty(priceInfo.getPriceChatTemplate())) {
            tv_content.setText(priceInfo.getContext());
        } else {
            String[] txt = priceInfo.getPriceChatTemplate().split("__");
            // getPriceChatValue must not be null whenever a template is present.
            String[] vlaue = priceInfo.getPriceChatValue().split(",");
            if (txt != null && txt.length > 0)
                tv_content.setText(Html.fromHtml("<label>" + getContentTxt(txt, vlaue) + "</label>"));
        }
        // A missing or empty count is shown as 0.
        String count = priceInfo.getAddCount();
        if (TextUtils.isEmpty(count)) count = "0";
        tv_order.setText(Html.fromHtml("<label>已有<font color='#e6534b'><big>" + count + "</big></font>人抢单</label>"));
        int res = R.drawable.shape_yellow_oval_, color = colorYellow;
        // Type "2" gets the yellow badge; any other type, including an unexpected one, gets the
        // blue one.
        if (priceInfo.getType().equals("2")) {
            tv_type.setText("团");
        } else {
            color = colorBlue;
            tv_type.setText("散");
            res = R.drawable.shape_blue_oval_;
        }
        tv_type.setBackgroundResource(res);
        tv_type.setTextColor(color);

        String time;
        if (priceInfo.getShowType().equals("1")) {//已经成功
            time = "成功对接";
        } else if (priceInfo.getAddCount() != null && priceInfo.getAddCount().equals(priceInfo.getAddLimitPerRecord())) {//已抢完
            time = "<font color='#e6534b'>已抢完</font>";
        } else if (System.currentTimeMillis() > priceInfo.getEndTime()) {//已过期
            time = "已过期";
        } else {
            time = "还剩" + Utils.getTimeLeft(priceInfo.getEndTime()) + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "<big><font color='#3da9f5'> 马上抢客!</font></big>";
        }
        tv_time.setText(Html.fromHtml("<label>" + time + "</label>"));
        // The head image is a 100x100 thumbnail keyed by the poster's userId.
        Utils.setHeadImagePath(context, Config.UPLOAD_URL + "f?isThumb=1&width=100&height=100&f=/etour/user/" + priceInfo.getUserId() + "/1.jpg"
                , imageView);
    }

    /**
     * Interleaves template pieces with values: pieces [A, B, C] and values [x, y] give A, x, B, y,
     * C, with each value wrapped in an accent font tag. Values past the last piece are dropped.
     */
    private String getContentTxt(String[] txt, String[] value) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < txt.length; i++) {
            sb.append(txt[i]);
            if (i < value.length) {
                sb.append("<font color='#ff9401'>" + value[i] + "</font>");
            }
        }
        return sb + "";
    }
}
