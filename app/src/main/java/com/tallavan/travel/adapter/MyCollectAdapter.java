/*
 * Shows collected or published products in a RecyclerView, one swipe row per CollectEntity. Each
 * row fills a title, time, message, reader count and up to six reader avatars. The swipe action
 * reports the row's current position to an IOnItemRightClickListener, and a plain tap opens
 * ProductInfoActivity. Swipe state lives in mItemManger, which every bind updates with the row
 * view and its position. Reader avatar adapters are cached in mapRecords by position, and setList
 * empties that cache whenever the data is replaced.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.CollectEntity;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.ui.ProductInfoActivity;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.NoClickGridView;
import com.tallavan.travel.widget.swipelayout.IOnItemRightClickListener;
import com.tallavan.travel.widget.swipelayout.SimpleSwipeListener;
import com.tallavan.travel.widget.swipelayout.SwipeAdapterInterface;
import com.tallavan.travel.widget.swipelayout.SwipeItemMangerImpl;
import com.tallavan.travel.widget.swipelayout.SwipeItemMangerInterface;
import com.tallavan.travel.widget.swipelayout.SwipeLayout;
import com.tallavan.travel.widget.swipelayout.Techniques;
import com.tallavan.travel.widget.swipelayout.YoYo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swipeable list of collected or published products. The swipe action's label depends on
 * isCollect.
 */
public class MyCollectAdapter extends RecyclerView.Adapter<MyCollectAdapter.ViewHolder> implements SwipeItemMangerInterface, SwipeAdapterInterface {
    private Context context;
    /**
     * Built with this adapter, so the manager can look up each row's swipe layout through
     * getSwipeLayoutResourceId.
     */
    public SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);
    /**
     * Replaced outright by the first constructor or by setList. No copy is made.
     */
    private List<CollectEntity> list = new ArrayList<>();
    private IOnItemRightClickListener mListener = null;
    /**
     * Keyed by adapter position, not by entity, so an entry is only valid while the list it was
     * built from is still shown.
     */
    private Map<Integer, ImageViewAdapter> mapRecords = new HashMap<>();
    /**
     * Only chooses the swipe action's label. It does not change what a click does.
     */
    private boolean isCollect;

    /**
     * Keeps the caller's list, so later changes to it show once the adapter is notified. isCollect
     * stays false here.
     */
    public MyCollectAdapter(Context context, List<CollectEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The list starts empty until setList is called. The other constructor leaves isCollect false,
     * so its rows read "删除产品".
     */
    public MyCollectAdapter(Context context, boolean isCollect) {
        this.context = context;
        this.isCollect = isCollect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_mycollect, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Attached once per inflated holder rather than in onBindViewHolder, so recycled rows
        // never collect duplicate animation listeners.
        holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.tv_right));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Runs before any other binding so the swipe manager links this recycled view to its new
        // position.
        mItemManger.initialize(holder.itemView, position);
        final CollectEntity entity = list.get(position);
        // The title is filled only when place info exists, otherwise it is cleared. Place info must
        // then have a non-null entity and extra. The type name is optional.
        if (entity.getMkPlaceInfo() != null) {
            String place1 = entity.getMkPlaceInfo().getEntity().getPlaceName();
            String place2 = entity.getMkPlaceInfo().getExtra().getPlaceName();
            String place3 = "";
            if (entity.getMkTypeInfo() != null)
                if (entity.getMkTypeInfo().getEntity() != null)
                    place3 = entity.getMkTypeInfo().getEntity().getTypeName();
            // Parts are joined with single spaces even when empty. For example, "A", "B" and no
            // type give "A B " with a trailing space.
            holder.collect_title.setText(place1 + " " + place2 + " " + place3);
        } else {
            holder.collect_title.setText("");
        }
        holder.collect_time.setText(entity.getCreateTime());
        // String concatenation prints a null line name or title as "null". For example, "Line" and
        // "Title" show as "Line-Title".
        holder.collect_msg.setText(entity.getLineName() + "-" + entity.getProductTitle());

        String name;
        // The same swipe action is labelled as cancelling a collection or deleting a product.
        if (isCollect) name = "取消收藏";
        else name = "删除产品";
        holder.tv_right.setText(name);
        // Replaced on every bind, so the listener never refers to a row the holder no longer
        // shows.
        holder.itemRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.swipeLayout.close();
                if (mListener != null) {
                    // Reads the layout position at click time, not the position captured at bind,
                    // so it stays correct after rows move.
                    mListener.onRightClick(view, holder.getLayoutPosition());
                }
            }
        });
        if (entity.getViews() != null && entity.getViews().size() > 0) {
            holder.view_moment_read.setVisibility(View.VISIBLE);
            holder.tv_read_count.setText(entity.getViews().size() + "");
            // Reader avatar adapters are cached by list position and reused on rebind.
            if (!mapRecords.containsKey(position)) {
                int wi = Utils.dipToPx(context, 30);
                // Avatars are 30dp square, and convertString keeps at most the first six readers
                // even when the count shows more. For example, 9 views show "9" with 6 avatars.
                ImageViewAdapter imageViewAdapter = new ImageViewAdapter(context, convertString(entity.getViews()), wi, wi, 1);
                mapRecords.put(position, imageViewAdapter);
                holder.mgv_read.setAdapter(imageViewAdapter);
            } else {
                holder.mgv_read.setAdapter(mapRecords.get(position));
            }
        } else {
            // With no views the count shows 0 and the avatar grid is emptied.
            holder.mgv_read.setAdapter(null);
            holder.tv_read_count.setText("0");
        }

        // The entity is captured at bind time, so the tap opens the product this holder was last
        // bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-registers the row with the swipe manager at its current layout position
                // before closing it and opening the product.
                mItemManger.updateConvertView(holder.itemView, holder.getLayoutPosition());
                holder.swipeLayout.close();
                // The extras are keyed by plain strings, so the receiving activity has to read the
                // same two names.
                context.startActivity(new Intent(context, ProductInfoActivity.class)
                        .putExtra("mkProductId", entity.getMkProductId())
                        .putExtra("distributorId", entity.getDistributorId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // With the second constructor this is 0 until setList is called. A null list passed in
        // would throw here.
        return list.size();
    }

    /**
     * Keeps the given list reference as-is and redraws every row.
     */
    public void setList(List<CollectEntity> list) {
        this.list = list;
        // Must be cleared together with the swap. Otherwise a position would keep avatars built
        // from the previous list's entity.
        mapRecords.clear();
        notifyDataSetChanged();
    }

    public void setmListener(IOnItemRightClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private View itemRight;
        SwipeLayout swipeLayout;
        TextView tv_right, collect_title, collect_time, collect_msg, tv_read_count;
        LinearLayout view_moment_read, ll_click;
        NoClickGridView mgv_read;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRight = itemView.findViewById(R.id.view_item_right);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            collect_title = (TextView) itemView.findViewById(R.id.collect_title);
            collect_time = (TextView) itemView.findViewById(R.id.collect_time);
            tv_right = (TextView) itemView.findViewById(R.id.tv_right);
            collect_msg = (TextView) itemView.findViewById(R.id.collect_msg);
            view_moment_read = (LinearLayout) itemView.findViewById(R.id.view_moment_read);
            ll_click = (LinearLayout) itemView.findViewById(R.id.ll_click);
            tv_read_count = (TextView) itemView.findViewById(R.id.tv_read_count);
            mgv_read = (NoClickGridView) itemView.findViewById(R.id.mgv_read);
        }
    }

    @Override
    public void openItem(int position) {

        // This and the other open, close, query and mode methods below only forward to
        // mItemManger, which owns all swipe state.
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

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The position is ignored because every row inflates the same layout with the same swipe
        // id.
        return R.id.swipe;
    }

    /**
     * 已读头像列表，最多给出前6条
     */
    private List<String> convertString(List<CollectEntity.Views> list) {
        // Only distributor ids are used, each placed into a fixed 50x50 thumbnail path. An empty
        // list gives an empty result.
        List<String> data = new ArrayList<>();
        for (CollectEntity.Views views : list) {
            // Stops after 6 entries, so at most 6 avatar URLs are built, in list order.
            if (data.size() > 5) break;
            data.add(Config.URL + "fileserver/f?isThumb=1&width=50&height=50&f=/etour/wx/head/" + views.getDistributorId() + "/1.jpg");
        }
        return data;
    }
}
