package com.tallavan.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.MyRecylerViewHolder;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.interfaces.OnItemClickListener;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.swipelayout.IOnItemRightClickListener;
import com.tallavan.travel.widget.swipelayout.SwipeLayout;

import java.util.List;

/**
 * Chat sessions, swipeable to delete. A service session, when set, is pinned at position 0, so the
 * stored session at list index i shows at position i + 1.
 */
public class ChatSessionAdapter extends BaseRecylerAdapter<ChatSession> {
    private ChatSession serviceChatSession;
    private IOnItemRightClickListener mListener;

    public ChatSessionAdapter(Context context, List<ChatSession> list, ChatSession serviceChatSession) {
        super(context, list, R.layout.wb_item_swipe);
        this.serviceChatSession = serviceChatSession;
    }

    public void setServiceChatSession(ChatSession serviceChatSession) {
        this.serviceChatSession = serviceChatSession;
        notifyDataSetChanged();
    }

    public void setmListener(IOnItemRightClickListener mListener) {
        this.mListener = mListener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (serviceChatSession == null ? 0 : 1);
    }

    @Override
    public ChatSession getItem(int position) {
        if (serviceChatSession == null)
            return super.getItem(position);
        return position == 0 ? serviceChatSession : super.getItem(position - 1);
    }

    @Override
    public void convert(final MyRecylerViewHolder holder, int position) {
        ChatSession session = getItem(position);
        String name = Utils.getDistributorName(session.getNameTag(), session.getName());
        if (TextUtils.isEmpty(name) && session == serviceChatSession)
            name = "官方客服";
        holder.getTextView(R.id.wb_title).setText(name);
        holder.getTextView(R.id.wb_sub).setText(session.getLastword());
        holder.getTextView(R.id.wb_time).setText(TextUtils.isEmpty(session.getTime()) ? "" : Utils.getChatTime(session.getTime(), true));
        TextView count = holder.getTextView(R.id.wb_count);
        count.setText(session.getMsgCount() > 99 ? "99+" : String.valueOf(session.getMsgCount()));
        count.setVisibility(session.getMsgCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        Utils.setHeadImagePath(context, Config.UPLOAD_URL + "f?isThumb=1&width=100&height=100&f=/etour/user/" + session.getToUserId() + "/1.jpg", holder.getImageView(R.id.wb_head));
        bindSwipe(holder, mListener);
    }

    /**
     * Closes a recycled row and hands a tap on its action to the listener with the row's current
     * position.
     */
    static void bindSwipe(final MyRecylerViewHolder holder, final IOnItemRightClickListener listener) {
        final SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.wb_swipe);
        swipeLayout.close();
        holder.getView(R.id.wb_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close();
                if (listener != null)
                    listener.onRightClick(v, holder.getLayoutPosition());
            }
        });
    }
}
