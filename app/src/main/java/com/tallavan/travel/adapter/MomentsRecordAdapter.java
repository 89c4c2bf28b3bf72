/*
 * Binds each MomentRecord, one reader of a moment, into a distributor row with a name, distance
 * and time since last login, a type label, company and head image. The chat text is hidden on the
 * logged-in user's own row. Otherwise it reports clicks with position and record to the
 * OnItemObjClickListener.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.MyRecylerViewHolder;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.bean.MomentRecord;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.util.Utils;

import java.text.DecimalFormat;
import java.util.List;

//已读列表
public class MomentsRecordAdapter extends BaseRecylerAdapter<MomentRecord> {

    private OnItemObjClickListener<MomentRecord> onItemObjClickListener;
    /**
     * Two-decimal pattern used only by convertDistance.
     */
    private DecimalFormat df = new DecimalFormat("#.00");

    public MomentsRecordAdapter(Context context, List<MomentRecord> mDatas) {
        super(context, mDatas, R.layout.adapter_distributor);
    }

    @Override
    public void convert(MyRecylerViewHolder holder, final int position) {
        final MomentRecord momentRecord = getItem(position);
        final Distributor distributor = momentRecord.distributor;
        TextView tv_name = holder.getTextView(R.id.tv_distributor_name);
        ImageView imageView = holder.getImageView(R.id.iv_distributor_head);
        holder.getImageView(R.id.iv_isv);
        TextView tv_distance = holder.getTextView(R.id.tv_distributor_distance);
        TextView tv_type = holder.getTextView(R.id.tv_distributor_type);
        TextView tv_belong = holder.getTextView(R.id.tv_distributor_belong);
        TextView tv_addFriend = holder.getTextView(R.id.tv_add_friend);
        // Fixed label replacing whatever the shared distributor layout shows.
        tv_addFriend.setText("去聊聊");
        tv_name.setText(Utils.getDistributorName(distributor.getAliance(), distributor.getDistributorName()));
        // Joins the distance and the elapsed login time as "distance·time前", uses the time alone
        // when the distance is empty and blank text when both are empty; Long.valueOf throws
        // NumberFormatException if formatTime returns anything but a decimal long.
        String distance = convertDistance(distributor.getDistanceKM());
        String time = distributor.getLoginTime();
        if (!TextUtils.isEmpty(distance))
            tv_distance.setText(distance + "·" + Utils.getStandardDates(Long.valueOf(Utils.formatTime(time)), true) + "前");
        else if (!TextUtils.isEmpty(time))
            tv_distance.setText(Utils.getStandardDates(Long.valueOf(Utils.formatTime(time)), true) + "前");
        else tv_distance.setText("");
        String userId = distributor.getUserId();
        // equals is called on the logged-in user's id, so a null userId here simply leaves the
        // button visible.
        tv_addFriend.setVisibility(AppApplication.getLoginUser().etour.getUserId().equals(userId) ? View.GONE : View.VISIBLE);
        tv_addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemObjClickListener != null)
                    onItemObjClickListener.onItemClick(v, position, momentRecord);
            }
        });

        // Defaults to 地接 and becomes 组团 when the flag is "1", which must be non-null; a type name
        // is prefixed, e.g. "X" with flag "1" gives "X组团".
        String type = "地接";
        if (distributor.getIsDistributor().equals("1")) {
            type = "组团";
        }
        if (!TextUtils.isEmpty(distributor.getTypeName())) {
            type = distributor.getTypeName() + type;
        }
        // Requires province to be non-null; a missing area adds nothing. The names are joined
        // directly, followed by a space and the type.
        tv_type.setText(distributor.province.getAreaName() + (distributor.area != null ? distributor.area.getAreaName() : "") + " " + type);
        tv_belong.setText(distributor.getBelongCompany());
        // The head image is a 100x100 thumbnail addressed by distributor id under UPLOAD_URL.
        Utils.setHeadImagePath(context, Config.UPLOAD_URL + "f?isThumb=1&width=100&height=100&f=/etour/wx/head/" + distributor.getDistributorId() + "/1.jpg", imageView);
    }

    /**
     * Same metre rule as the moment list: 800 gives "<1km" and 1500 gives "1.50km".
     */
    private String convertDistance(String distance) {
        if (TextUtils.isEmpty(distance)) return "";
        double m = Utils.StringToDouble(distance);
        if (m < 1000) {
            return "<1km";
        }
        return df.format(m / 1000) + "km";
    }

    public void setOnItemObjClickListener(OnItemObjClickListener<MomentRecord> onItemObjClickListener) {
        this.onItemObjClickListener = onItemObjClickListener;
    }
}
