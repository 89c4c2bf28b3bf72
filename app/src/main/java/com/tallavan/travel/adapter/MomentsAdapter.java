/*
 * Binds feed posts (Moment) into rows through BaseRecylerAdapter.convert. Each row shows the
 * author, type, distance and age, a picture grid, a strip of reader avatars and a badge driven by
 * a separately loaded batchQuery list. Picture and reader grid adapters are cached per adapter
 * position in map and mapRecords; onRefresh(0) clears both caches, and onRefreshRecord rebuilds
 * only the reader grid of the row last clicked, which recordPos tracks. Taps on the chat label,
 * pictures and the dismiss/delete label go to OnObjClickListener with a flag: 0 picture, 1 chat, 2
 * not interested, 3 delete.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.MyRecylerViewHolder;
import com.tallavan.travel.bean.BatchQueryEntity;
import com.tallavan.travel.bean.Image;
import com.tallavan.travel.bean.Moment;
import com.tallavan.travel.bean.MomentRecord;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.interfaces.OnClickListener;
import com.tallavan.travel.interfaces.OnObjClickListener;
import com.tallavan.travel.ui.DistributorDetailActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.MomentsRecordActivity;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.CollapsibleTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MomentsAdapter extends BaseRecylerAdapter<Moment> {
    
    private int width;
    private int height;
    /**
     * Formats kilometres with two decimals, e.g. 1534 m becomes 1.534 and prints as "1.53".
     * convertDistance uses it only from 1000 m upward, so the missing leading zero that "#.00"
     * gives for values under 1 never shows.
     */
    private DecimalFormat df = new DecimalFormat("#.00");
    private OnObjClickListener<Moment> onObjClickListener;
    
    /**
     * Indexed by adapter position, so it must follow the same order as the moment list. It stays
     * null until onRefreshId is called.
     */
    private List<BatchQueryEntity> batchQuery;
    
    /** 点击头像时是否先检查注册 */
    private boolean needRegister = true;
    
    public MomentsAdapter(Context context, List<Moment> mDatas, boolean needRegister) {
        super(context, mDatas, R.layout.adapter_moments);
        width = Utils.getScreenWidth(context);
        height = Utils.getScreenHeight(context);
        this.needRegister = needRegister;
    }
    
    @Override
    public void convert(final MyRecylerViewHolder holder, final int position) {
        final Moment moment = getItem(position);
        TextView tvName = holder.getTextView(R.id.tv_moment_name);
        final TextView tvCompany = holder.getTextView(R.id.tv_moment_company);
        TextView tvType = holder.getTextView(R.id.tv_moment_type);
        TextView tvDistance = holder.getTextView(R.id.tv_moment_distance);
        TextView tvUnLike = holder.getTextView(R.id.tv_moment_unlike);
        CollapsibleTextView tvContent = (CollapsibleTextView) holder.getView(R.id.tv_moment_content);
        tvContent.setContent(moment.getShareContext(), position);
        tvContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onItemClick(int pos) {
            }
        });
        tvName.setText(Utils.getDistributorName(moment.distributor.getAliance(), moment.distributor.getDistributorName()));
        tvCompany.setText(moment.distributor.getBelongCompany());
        String type = "地接";
        // getIsDistributor must be non-null, since equals is called on it. The label ends with 组团
        // when the value is "1" and with 地接 otherwise, and any typeName goes in front, e.g.
        // typeName "X" with "1" gives "X组团".
        if (moment.distributor.getIsDistributor().equals("1")) {
            type = "组团";
        }
        if (!TextUtils.isEmpty(moment.distributor.getTypeName())) {
            type = moment.distributor.getTypeName() + type;
        }
        tvType.setText(type);
        
        //距离
        String distance = convertDistance(moment.getDistanceKM());
        String time = moment.getCreateTime();
        // With a distance, the age follows a "·" separator and gets the suffix 前. Without a
        // distance only the age is shown. With neither, the text is cleared so a recycled row
        // shows nothing stale.
        if (!TextUtils.isEmpty(distance)) {
            tvDistance.setText(distance + "·" + Utils.getStandardDates(Long.valueOf(Utils.formatTime(time)), true) + "前");
        } else if (!TextUtils.isEmpty(time)) {
            tvDistance.setText(Utils.getStandardDates(Long.valueOf(Utils.formatTime(time)), true));
        } else {
            tvDistance.setText("");
        }
        ImageView imageView = holder.getImageView(R.id.iv_head);
        holder.getImageView(R.id.iv_isv);
        Utils.setHeadImagePath(context, Config.UPLOAD_URL + "f?isThumb=1&width=100&height=100&f=/etour/wx/head/" + moment.distributor.getDistributorId() + "/1.jpg", imageView);
        final TextView tvId = holder.getTextView(R.id.tv_id);
        // The tag records which position this view was last bound to. The runnable checks it after
        // 800 ms, so a view recycled for another row in that time is left alone. The runnable also
        // returns when batchQuery is missing or has no entry at this position; otherwise it shows
        // tv_id only when validState is "1".
        tvId.setTag(R.id.tv_id, position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Integer.valueOf(position).equals(tvId.getTag(R.id.tv_id)) || batchQuery == null || batchQuery.size() == 0 || batchQuery.size() - 1 < position) {
                    return;
                }
                tvId.setVisibility(batchQuery.get(position).validState.equals("1") ? View.VISIBLE : View.GONE);
            }
        }, 800);
        final TextView tvChat = holder.getTextView(R.id.tv_moment_chat);
        // These are reset for recycled holders before the self check. The author's own posts then
        // show 删除 and hide the chat label.
        tvChat.setVisibility(View.VISIBLE);
        tvUnLike.setVisibility(View.VISIBLE);
        tvUnLike.setText("不感兴趣");
        final boolean isSelf = moment.distributor.getUserId().equals(AppApplication.getLoginUser().etour.getUserId());
        if (isSelf) {
            tvUnLike.setText("删除");
            tvChat.setVisibility(View.GONE);
        }
        tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered so that onRefreshRecord knows which row's cached reader grid to drop.
                recordPos = position;
                if (onObjClickListener != null) {
                    onObjClickListener.onItemClick(v, position, moment, 1);
                }
            }
        });
        tvUnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onObjClickListener != null) {
                    int flag = 2;
                    if (isSelf) {
                        flag = 3;
                    }
                    onObjClickListener.onItemClick(v, position, moment, flag);
                }
            }
        });
        View viewRead = holder.getView(R.id.view_moment_read);
        TextView tvCount = holder.getTextView(R.id.tv_read_count);
        GridView gvPicture = holder.getGridView(R.id.mgv_moments);
        GridView gvRead = holder.getGridView(R.id.mgv_read);
        
        gvPicture.setVisibility(View.GONE);
        if (moment.imgs != null && moment.imgs.size() > 0) {
            gvPicture.setVisibility(View.VISIBLE);
            int w;
            int h;
            int size = moment.imgs.size();
            if (size > 1) {
                gvPicture.setNumColumns(3);
                // Three columns, each sized to a third of the screen width minus 110dp, using
                // integer math. For example, 1080 px wide with 110dp at 330 px gives (1080 - 330)
                // * 100 / 300 = 250 px square cells.
                w = ((width - Utils.dipToPx(context, 110)) * 100) / 300;
                h = w;
            } else {
                gvPicture.setNumColumns(1);
                Image image = moment.imgs.get(0);
                // A single picture keeps its aspect ratio, with its longer side at 150dp; e.g.
                // 400x200 gives 150dp by 75dp, and 200x400 gives 75dp by 150dp.
                float initWidth = 150;
                if (image.getWidth() > image.getHeight()) {
                    w = Utils.dipToPx(context, initWidth);
                    h = Utils.dipToPx(context, (initWidth / image.getWidth()) * image.getHeight());
                } else if (image.getWidth() == image.getHeight()) {
                    w = Utils.dipToPx(context, initWidth);
                    h = Utils.dipToPx(context, initWidth);
                } else {
                    w = Utils.dipToPx(context, (initWidth / image.getHeight()) * image.getWidth());
                    h = Utils.dipToPx(context, initWidth);
                }
            }
            //按位置缓存图片适配器
            if (!map.containsKey(position)) {
                // A cached adapter keeps the URLs and cell size from the first bind at this
                // position. When the data at a position changes, the caches must be cleared
                // through onRefresh(0).
                ImageViewAdapter adapter = new ImageViewAdapter(context, convertToString(moment.imgs), w, h);
                map.put(position, adapter);
                gvPicture.setAdapter(adapter);
            } else {
                gvPicture.setAdapter(map.get(position));
            }
            gvPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    recordPos = position;
                    if (onObjClickListener != null) {
                        onObjClickListener.onItemClick(view, pos, moment, 0);
                    }
                }
            });
        }
        viewRead.setVisibility(View.GONE);
        if (moment.records != null && moment.records.size() > 0) {
            viewRead.setVisibility(View.VISIBLE);
            tvCount.setText("" + moment.records.size());
            // Uses the same per-position caching as the pictures. onRefreshRecord drops this entry
            // for recordPos so that newly added read records appear.
            if (!mapRecords.containsKey(position)) {
                int wi = Utils.dipToPx(context, 30);
                ImageViewAdapter imageViewAdapter = new ImageViewAdapter(context, convertString(moment.records), wi, wi, 1);
                mapRecords.put(position, imageViewAdapter);
                gvRead.setAdapter(imageViewAdapter);
            } else {
                gvRead.setAdapter(mapRecords.get(position));
            }
            viewRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the author can open the list of readers; on other posts the tap does
                    // nothing.
                    if (isSelf) {
                        context.startActivity(new Intent(context, MomentsRecordActivity.class).putExtra("shareId", moment.getShareId()).putExtra("title", moment.getShareContext()));
                    }
                }
            });
        }
        
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When needRegister is true, the context must be a MainActivity, since it is cast
                // to one here.
                if (needRegister) {
                    ((MainActivity) context).checkNeedRegister();
                } else {
                    context.startActivity(new Intent(context, DistributorDetailActivity.class).putExtra("toUserId", moment.distributor.getUserId()));
                }
            }
        });
    }
    
    private List<String> convertString(List<MomentRecord> list) {
        List<String> data = new ArrayList<>();
        for (MomentRecord momentRecord : list) {
            // The size check runs before each add, so the loop stops after six URLs: once the
            // sixth is added, the next pass sees a size of 6 and breaks.
            if (data.size() > 5) {
                break;
            }
            data.add(Config.URL + "fileserver/f?isThumb=1&width=50&height=50&f=/etour/wx/head/" + momentRecord.getDistributorId() + "/1.jpg");
        }
        return data;
    }
    
    private List<String> convertToString(List<Image> list) {
        List<String> data = new ArrayList<>();
        for (Image image : list) {
            data.add(Config.URL + "fileserver/f?isThumb=1&f=" + image.getName());
        }
        //按地址排序
        Collections.sort(data);
        return data;
    }
    
    private String convertDistance(String distance) {
        String s = "";
        if (TextUtils.isEmpty(distance)) {
            return s;
        }
        double m = Utils.StringToDouble(distance);
        // Values under 1000 give "<1km", e.g. "850" shows <1km and "2500" shows 2.50km.
        if (m < 1000) {
            s = "<1km";
        } else {
            s = df.format(m / 1000) + "km";
        }
        return s;
    }
    
    public void setOnObjClickListener(OnObjClickListener<Moment> onObjClickListener) {
        this.onObjClickListener = onObjClickListener;
    }
    
    /**
     * Any value other than 0 keeps the cached grid adapters and only rebinds the rows.
     */
    public void onRefresh(int slide) {
        //清空缓存的适配器
        if (slide == 0) {
            map.clear();
            mapRecords.clear();
        }
        notifyDataSetChanged();
    }
    
    public void onRefreshRecord() {
        if (mapRecords.containsKey(recordPos)) {
            mapRecords.remove(recordPos);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Rebinding schedules fresh delayed badge checks, and those checks read this list.
     */
    public void onRefreshId(List<BatchQueryEntity> batchQuery) {
        this.batchQuery = batchQuery;
        notifyDataSetChanged();
    }
    
    /**
     * Keyed by adapter position; entries outlive their rows until they are cleared.
     */
    private Map<Integer, ImageViewAdapter> map = new HashMap<>();
    private Map<Integer, ImageViewAdapter> mapRecords = new HashMap<>();
    /**
     * Stays -1 until a chat or picture tap sets it, and at -1 onRefreshRecord removes nothing.
     */
    private int recordPos = -1;
    private ImageViewAdapter imageViewAdapter;
    private ImageViewAdapter adapter;
    
}
