/*
 * Lists distributors (members) in a RecyclerView, one row each with name, distance and last-login
 * age, region and type, company, a thumbnail head image and an add-friend button. convert builds
 * the distance text through convertDistance and the relative time through Utils, and the
 * add-friend button hands the row's position and distributor to the listener set through
 * setOnItemObjClickListener.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.MyRecylerViewHolder;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.util.Utils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 会员
 */
public class DistributorAdapter extends BaseRecylerAdapter<Distributor> {
    private DecimalFormat df = new DecimalFormat("#.00");
    private Context context;
    private OnItemObjClickListener<Distributor> onItemObjClickListener;
    private int colorGray;
    private int colorWhite;

    public DistributorAdapter(Context context, List<Distributor> mDatas) {
        super(context, mDatas, R.layout.adapter_distributor);
        this.context = context;
        colorGray = context.getResources().getColor(R.color.gray);
        colorWhite = context.getResources().getColor(R.color.white);
    }

    @Override
    public void convert(MyRecylerViewHolder holder, final int position) {
        final Distributor distributor = getItem(position);

        TextView tv_name = holder.getTextView(R.id.tv_distributor_name);
        ImageView imageView = holder.getImageView(R.id.iv_distributor_head);
        holder.getImageView(R.id.iv_isv);
        TextView tv_distance = holder.getTextView(R.id.tv_distributor_distance);
        TextView tv_type = holder.getTextView(R.id.tv_distributor_type);
        TextView tv_belong = holder.getTextView(R.id.tv_distributor_belong);
        TextView tv_addFriend = holder.getTextView(R.id.tv_add_friend);

        tv_name.setText(Utils.getDistributorName(distributor.getAliance(), distributor.getDistributorName()));
        String distance = convertDistance(distributor.getDistanceKM());
        String time = distributor.getLoginTime();
        //如果超过保存期限，则不能显示上次登录时间
        //如果没有距离，则直接显示状态
        //在31天内的
        if (!TextUtils.isEmpty(distance)) {
            // With a distance, the line reads the distance, then '·', the relative login time and
            // 前, or just the distance when the login is too old.
            String timeStr = "";
            // 31L forces long arithmetic: 31*24*60*60*1000 is 2,678,400,000, above
            // Integer.MAX_VALUE (2,147,483,647), so int math would overflow; logins older than 31
            // days show no time.
            if (System.currentTimeMillis() - Utils.formatTime(time) > 31L * 24 * 60 * 60 * 1000) {
                timeStr = "";
            } else {
                timeStr = "·" + Utils.getStandardDates(Long.valueOf(Utils.formatTime(time)), true) + "前";
            }
            tv_distance.setText(distance + timeStr);
        } else {
            // Without a distance, only the relative time is shown, or nothing when there is no
            // login time.
            if (!TextUtils.isEmpty(time)) {
                String timeStr = "";
                if (System.currentTimeMillis() - Utils.formatTime(time) > 31L * 24 * 60 * 60 * 1000) {
                    timeStr = "";
                } else {
                    timeStr = Utils.getStandardDates(Long.valueOf(Utils.formatTime(time)), true) + "前";
                }
                tv_distance.setText(timeStr);
            } else {
                tv_distance.setText("");
            }
        }

        //是否显示加好友
        tv_addFriend.setVisibility(distributor.getIsRelation().equals("1") ? View.INVISIBLE : View.VISIBLE);
        // INVISIBLE keeps the button's space in the row; the listener is replaced on each bind so
        // it carries this row's position and distributor.
        tv_addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemObjClickListener != null) {
                    onItemObjClickListener.onItemClick(v, position, distributor);
                }
            }
        });

        //类型为地接、组团
        String type = "地接";
        // isDistributor "1" selects 组团 and any other value 地接; a non-empty typeName is then put in
        // front of it.
        if (distributor.getIsDistributor().equals("1")) {
            type = "组团";
        }
        //地址信息+间隔符+（地接/组团）
        if (!TextUtils.isEmpty(distributor.getTypeName())) {
            //name是否有值：addressName+name+（地接/组团）
            type = distributor.getTypeName() + type;
        }
        System.out.println("::::::::::::::;;;" + distributor.toString());
        //获取distributor的地址信息
        if (distributor.province != null) {
            // Region is the province name plus the area name when present, then a space and the
            // type: province 浙江, no area, no typeName and isDistributor "1" give "浙江 组团".
            tv_type.setText(distributor.province.getAreaName() + (distributor.area != null ? distributor.area.getAreaName() : "") + " " + type);
        } else {
            // Without a province the whole line shows 未知 and the type is dropped.
            tv_type.setText("未知");
        }
        //所属公司
        tv_belong.setText(distributor.getBelongCompany());
        //为了加速，使用缩略图
        String url = Config.UPLOAD_URL + "f?isThumb=1&width=100&height=100&f=/etour/user/" + distributor.getUserId() + "/1.jpg";
        Utils.setHeadImagePath(context, url, imageView);
    }


    public void setOnItemObjClickListener(OnItemObjClickListener<Distributor> onItemObjClickListener) {
        this.onItemObjClickListener = onItemObjClickListener;
    }

    //000.00计算距离
    private String convertDistance(String distance) {
        // Empty input gives an empty string, values under 1000 give "<1km", and larger values are
        // divided by 1000 and written with two decimals, so 2500 becomes "2.50km" and 1000 becomes
        // "1.00km".
        String str = "";
        if (TextUtils.isEmpty(distance)) {
            str = "";
        } else {
            double distances = Utils.StringToDouble(distance);
            if (distances < 1000) {
                //1000以内的显示（1km)
                str = "<1km";
            } else {
                str = df.format(distances / 1000) + "km";
            }

        }
        return str;
    }
}
