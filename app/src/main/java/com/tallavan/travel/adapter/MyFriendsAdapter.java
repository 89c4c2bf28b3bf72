/*
 * Binds each Friend to a swipeable row that shows a name, a join time and a 100x100 thumbnail
 * avatar, and slides open to reveal a right-side action. Every bind registers the row with a
 * SwipeItemMangerImpl, and all the swipe-state interface methods below forward to that same
 * manager, so open and close bookkeeping lives there rather than in the views. Tapping the
 * revealed action closes the row and reports its current layout position to the
 * IOnItemRightClickListener, which is looked up at click time. Tapping the row itself closes it
 * and hands the Friend to the OnItemObjClickListener, which is looked up when the row is bound.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.MyRecylerViewHolder;
import com.tallavan.travel.bean.Friend;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.swipelayout.IOnItemRightClickListener;
import com.tallavan.travel.widget.swipelayout.SimpleSwipeListener;
import com.tallavan.travel.widget.swipelayout.SwipeAdapterInterface;
import com.tallavan.travel.widget.swipelayout.SwipeItemMangerImpl;
import com.tallavan.travel.widget.swipelayout.SwipeItemMangerInterface;
import com.tallavan.travel.widget.swipelayout.SwipeLayout;
import com.tallavan.travel.widget.swipelayout.Techniques;
import com.tallavan.travel.widget.swipelayout.YoYo;

import java.util.List;

public class MyFriendsAdapter extends BaseRecylerAdapter<Friend> implements SwipeItemMangerInterface,
        SwipeAdapterInterface{
    private int colorGray;
    private int colorWhite;
    private OnItemObjClickListener<Friend> onItemObjClickListener;
    private Context context;
    /**
     * Built with this adapter as its owner and public so callers can reach it; each swipe-state
     * method of the adapter delegates here.
     */
    public SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    public MyFriendsAdapter(Context context, List<Friend> mDatas) {
        super(context, mDatas, R.layout.adapter_friend);
        this.context = context;
        colorGray = context.getResources().getColor(R.color.gray);
        colorWhite = context.getResources().getColor(R.color.white);
    }

    @Override
    public void convert(final MyRecylerViewHolder holder, int position){
        // Registers this row view with the manager for its new position before anything else, so
        // open/close tracking follows a recycled view to the item it now shows.
        mItemManger.initialize(holder.itemView,position);
        final Friend mFriend = getItem(position);
        final TextView tv_name = holder.getTextView(R.id.tv_friend_name);
        ImageView imageView = holder.getImageView(R.id.iv_friend_head);
        holder.getImageView(R.id.iv_isv);
        TextView tv_time = holder.getTextView(R.id.tv_friend_time);

        final SwipeLayout swipeLayout=(SwipeLayout)holder.getView(R.id.swipe);
        //销毁item后自己主动关闭
        swipeLayout.close();
        View itemRight = holder.getView(R.id.view_item_right);

        tv_name.setText(Utils.getDistributorName(mFriend.getAliance(), mFriend.getUserName()));
        tv_time.setText("加入时间: " + mFriend.getCreateTime());
        // The avatar URL is built from the friend's toUserId and asks for a 100x100 thumbnail,
        // e.g. toUserId 42 gives Config.UPLOAD_URL +
        // "f?isThumb=1&width=100&height=100&f=/etour/user/42/1.jpg".
        Utils.setHeadImagePath(context, Config.UPLOAD_URL  + "f?isThumb=1&width=100&height=100&f=/etour/user/" + mFriend.getToUserId() + "/1.jpg", imageView);

        // The tv_right tag marks a SwipeLayout that already has its open listener; convert runs
        // again each time a recycled view is rebound, and without this check every bind would add
        // another listener and the animation would play once per earlier bind.
        if (swipeLayout.getTag(R.id.tv_right) == null) {
            swipeLayout.setTag(R.id.tv_right, Boolean.TRUE);
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    // Plays a 500 ms Tada animation on the revealed tv_right view, starting 100 ms
                    // after the row finishes opening.
                    YoYo.with(Techniques.Tada)
                            .duration(500)
                            .delay(100)
                            .playOn(layout.findViewById(R.id.tv_right));
                }
            });
        }
        // Set again on every bind so the click closes this holder's swipe layout; the position
        // comes from getLayoutPosition at click time rather than from this bind, so it stays
        // current after inserts or removals.
        itemRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.close();
                if (mListener!= null){
                    mListener.onRightClick(view,holder.getLayoutPosition());
                }
            }
        });
        // Checked at bind time: if no listener has been set yet, rows bound now get no row-click
        // handler until they are bound again.
        if(onItemObjClickListener!=null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tells the manager the row's current position before closing it, then passes
                    // on the Friend captured when the row was bound.
                    mItemManger.updateConvertView(holder.itemView, holder.getLayoutPosition());
                    swipeLayout.close();
                    onItemObjClickListener.onItemClick(holder.itemView, holder.getLayoutPosition(), mFriend);
                }
            });
        }
    }

    public void setOnItemObjClickListener(OnItemObjClickListener<Friend> onItemObjClickListener) {
        this.onItemObjClickListener = onItemObjClickListener;
    }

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

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same swipe layout id, which matches the R.id.swipe view looked
        // up in convert.
        return R.id.swipe;
    }
    private IOnItemRightClickListener mListener = null;

    public void setmListener(IOnItemRightClickListener listener) {
        this.mListener = listener;
    }
}
