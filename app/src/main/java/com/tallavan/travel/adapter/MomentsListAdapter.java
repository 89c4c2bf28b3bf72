/*
 * Binds each Moment into a swipeable list row with a day/month date, collapsible text, a picture
 * grid and a grid of reader avatars. convert builds the two grid adapters once per position and
 * caches them in map and mapRecords, then reuses them on later binds. onRefresh(0) clears both
 * caches, and onRefreshRecord drops only the reader grid of the row whose picture was last tapped
 * (recordPos). Swipe state lives in mItemManger, which convert initializes for each row and to
 * which every SwipeItemMangerInterface method forwards.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.MyRecylerViewHolder;
import com.tallavan.travel.bean.Image;
import com.tallavan.travel.bean.Moment;
import com.tallavan.travel.bean.MomentRecord;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.interfaces.OnObjClickListener;
import com.tallavan.travel.ui.MomentsRecordActivity;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.CollapsibleTextView;
import com.tallavan.travel.widget.swipelayout.IOnItemRightClickListener;
import com.tallavan.travel.widget.swipelayout.SimpleSwipeListener;
import com.tallavan.travel.widget.swipelayout.SwipeAdapterInterface;
import com.tallavan.travel.widget.swipelayout.SwipeItemMangerImpl;
import com.tallavan.travel.widget.swipelayout.SwipeItemMangerInterface;
import com.tallavan.travel.widget.swipelayout.SwipeLayout;
import com.tallavan.travel.widget.swipelayout.Techniques;
import com.tallavan.travel.widget.swipelayout.YoYo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态列表adapter
 */
public class MomentsListAdapter extends BaseRecylerAdapter<Moment> implements SwipeItemMangerInterface, SwipeAdapterInterface {

    /**
     * Receives picture-grid taps together with the whole Moment and a trailing 0.
     */
    private OnObjClickListener<Moment> onObjClickListener;
    private ImageViewAdapter adapter, imageViewAdapter;
    /**
     * Delete text is shown only while this is true and the moment belongs to the logged-in user;
     * changed through setNormal.
     */
    private boolean isNormal = true;
    /**
     * Screen size is captured once at construction; width drives the cell size of multi-picture
     * grids.
     */
    private int width, height;

    public MomentsListAdapter(Context context, List<Moment> mDatas) {
        super(context, mDatas, R.layout.adapter_moments_list);
        width = Utils.getScreenWidth(context);
        height = Utils.getScreenHeight(context);
    }

    /**
     * Tracks which rows are swiped open; it is built with this adapter, which supplies the swipe
     * layout id through getSwipeLayoutResourceId.
     */
    public SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    private DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Picture-grid adapters keyed by adapter position; an entry stays until onRefresh(0), so a
     * position keeps its first grid until then.
     */
    private Map<Integer, ImageViewAdapter> map = new HashMap<>();
    /**
     * Reader-avatar grid adapters keyed by position, cleared by onRefresh(0) or for one position
     * by onRefreshRecord.
     */
    private Map<Integer, ImageViewAdapter> mapRecords = new HashMap<>();

    @Override
    public void convert(final MyRecylerViewHolder holder, int position) {
        final Moment moment = getItem(position);
        // Hands the row view and its position to the swipe manager, which tracks open state by
        // position.
        mItemManger.initialize(holder.itemView, position);

        final TextView tvDay = holder.getTextView(R.id.tv_moment_day);
        final TextView tvMonth = holder.getTextView(R.id.tv_moment_month);
        final CollapsibleTextView tvContent = (CollapsibleTextView) holder.getView(R.id.tv_moment_content);
        tvContent.setContent(moment.getShareContext(), position);
        final SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.swipe);
        final View item_right = holder.getView(R.id.view_item_right);
        final TextView tvDel = holder.getTextView(R.id.tv_moment_del);
        // The tag marks a layout that already has its listener, so a recycled row does not stack
        // another listener and replay the animation once per bind.
        if (swipeLayout.getTag(R.id.tv_right) == null) {
            swipeLayout.setTag(R.id.tv_right, Boolean.TRUE);
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.tv_right));
                }
            });
        }

        // The right-side view closes the swipe before reporting, while the delete text reports the
        // same position without closing anything.
        item_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                swipeLayout.close();
                if (mListener != null) {
                    mListener.onRightClick(view, position);
                }

            }
        });

        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightClick(v, position);
                }
            }
        });

        // Expects "yyyy-MM-dd time": the day part is shown as written and the month goes through
        // StringToInt before "月" is appended; if the string has no space or fewer than three date
        // parts, both views keep text from a recycled row.
        String createTime = moment.getCreateTime();
        if (!TextUtils.isEmpty(createTime)) {
            String[] date = createTime.split(" ");
            if (date.length > 1) {
                String[] strs = date[0].split("-");
                if (strs.length > 2) {
                    tvDay.setText(strs[2]);
                    tvMonth.setText(Utils.StringToInt(strs[1]) + "月");
                }
            }
        }
        // Needs distributor and its user id non-null; only the owner's rows can swipe or show
        // delete.
        boolean isSelf = moment.distributor.getUserId().equals(AppApplication.getLoginUser().etour.getUserId());
        tvDel.setVisibility(isSelf && isNormal ? View.VISIBLE : View.GONE);
        swipeLayout.setSwipeEnabled(isSelf);
        final View viewRead = holder.getView(R.id.view_moment_read);
        final TextView tvCount = holder.getTextView(R.id.tv_read_count);
        final GridView gvPicture = holder.getGridView(R.id.mgv_moments);
        final GridView gvRead = holder.getGridView(R.id.mgv_read);
        // Hidden first so a recycled row never shows the previous item's pictures.
        gvPicture.setVisibility(View.GONE);
        if (moment.imgs != null && moment.imgs.size() > 0) {
            gvPicture.setVisibility(View.VISIBLE);
            int setWidth = 0;
            int setHeight = 0;
            int size = moment.imgs.size();
            // Several pictures: three square columns of (screen width − 95dp) / 3 in integer math,
            // e.g. 1080px wide with 95dp = 285px gives 795 * 100 / 300 = 265px.
            if (size > 1) {
                gvPicture.setNumColumns(3);
                setWidth = (width - Utils.dipToPx(context, 95)) * 100 / 300;
                setHeight = setWidth;
            } else {
                // One picture: the longer side becomes 150dp and the other is scaled by bili =
                // width / height, e.g. 400x200 gives bili 2 and 150dp x 75dp, while 200x400 gives
                // 75dp x 150dp.
                gvPicture.setNumColumns(1);
                Image image = moment.imgs.get(0);
                int maxLength = 150;
                float bili = (float) image.getWidth() / image.getHeight();
                if (image.getWidth() > image.getHeight()) {
                    setWidth = Utils.dipToPx(context, maxLength);
                    setHeight = Utils.dipToPx(context, maxLength / bili);
                } else if (image.getWidth() == image.getHeight()) {
                    setWidth = Utils.dipToPx(context, maxLength);
                    setHeight = Utils.dipToPx(context, maxLength);
                } else {
                    setWidth = Utils.dipToPx(context, maxLength * bili);
                    setHeight = Utils.dipToPx(context, maxLength);
                }
            }
            if (!map.containsKey(position)) {
                ImageViewAdapter adapter = new ImageViewAdapter(context, convertToString(moment.imgs), setWidth, setHeight);
                map.put(position, adapter);
                gvPicture.setAdapter(adapter);
            } else {
                gvPicture.setAdapter(map.get(position));
            }

            // pos is the index inside the grid, not the list position.
            gvPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Remembered so onRefreshRecord can rebuild this row's reader grid after the
                    // viewer returns.
                    recordPos = position;
                    if (onObjClickListener != null)
                        onObjClickListener.onItemClick(view, pos, moment, 0);
                }
            });
        }
        // Hidden by default for the same recycling reason as the picture grid.
        viewRead.setVisibility(View.GONE);
        if (moment.records != null && moment.records.size() > 0) {
            viewRead.setVisibility(View.VISIBLE);
            // The count covers every record even though the avatar grid shows at most six.
            tvCount.setText(moment.records.size() + "");
            if (!mapRecords.containsKey(position)) {
                int wi = Utils.dipToPx(context, 30);
                ImageViewAdapter imageViewAdapter = new ImageViewAdapter(context, convertString(moment.records), wi, wi, 1);
                mapRecords.put(position, imageViewAdapter);
                gvRead.setAdapter(imageViewAdapter);
            } else {
                gvRead.setAdapter(mapRecords.get(position));
            }
            // Disabling the view keeps a listener left over from a recycled owner row from firing
            // on someone else's moment.
            viewRead.setEnabled(isSelf);
            if (isSelf) {
                viewRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // MomentsRecordActivity receives the share id and the moment text as its
                        // title.
                        context.startActivity(new Intent(context, MomentsRecordActivity.class).putExtra("shareId", moment.getShareId()).putExtra("title", moment.getShareContext()));
                    }
                });
            }
        }
    }

    /**
     * 已读头像列表，最多给出前6条
     */
    private List<String> convertString(List<MomentRecord> list) {
        // The size check runs before each add, so at most six URLs are built, e.g. ten records
        // give six avatars.
        List<String> data = new ArrayList<>();
        for (MomentRecord momentRecord : list) {
            if (data.size() > 5) break;
            data.add(Config.URL + "fileserver/f?isThumb=1&width=50&height=50&f=/etour/wx/head/" + momentRecord.getDistributorId() + "/1.jpg");
        }
        return data;
    }

    /**
     * Thumbnail URLs are sorted as strings after building, so with the shared prefix the grid
     * follows image-name order rather than list order.
     */
    private List<String> convertToString(List<Image> list) {
        List<String> data = new ArrayList<>();
        for (Image image : list) {
            data.add(Config.URL + "fileserver/f?isThumb=1&f=" + image.getName());
        }
        Collections.sort(data);
        return data;
    }

    /**
     * Treats the value as metres: below 1000 gives "<1km", otherwise e.g. 2500 becomes 2.5
     * formatted with "#.00" as "2.50km".
     */
    private String convertDistance(String distance) {
        if (TextUtils.isEmpty(distance)) return "";
        double m = Utils.StringToDouble(distance);
        if (m < 1000) {
            return "<1km";
        }
        return df.format(m / 1000) + "km";
    }

    public void setOnObjClickListener(OnObjClickListener<Moment> onObjClickListener) {
        this.onObjClickListener = onObjClickListener;
    }

    /**
     * 刷新动态列表
     */
    public void onRefresh(int slide) {
        // Only slide 0 drops the cached grids so they are rebuilt from current data; any other
        // value just rebinds with cached adapters.
        if (slide == 0) {
            map.clear();
            mapRecords.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Stays -1 until a picture is tapped, and then onRefreshRecord has nothing to remove.
     */
    private int recordPos = -1;

    /**
     * 刷新已读列表
     */
    public void onRefreshRecord() {
        if (mapRecords.containsKey(recordPos))
            mapRecords.remove(recordPos);
        notifyDataSetChanged();
    }

    /**
     * Receives right-side and delete clicks with the row's adapter position.
     */
    private IOnItemRightClickListener mListener = null;

    public void setmListener(IOnItemRightClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * This and the following interface methods only forward to mItemManger.
     */
    @Override
    public void openItem(int position) {

        mItemManger.openItem(position);

    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);

    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);

    }

    @Override
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);

    }

    @Override
    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    @Override
    public SwipeItemMangerImpl.Mode getMode() {
        return mItemManger.getMode();
    }

    @Override
    public void setMode(SwipeItemMangerImpl.Mode mode) {
        mItemManger.setMode(mode);

    }

    /**
     * Every row uses the same swipe layout id.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Does not notify the list, so the change shows only on rows bound afterwards.
     */
    public void setNormal(boolean isNormal) {
        this.isNormal = isNormal;
    }
}
