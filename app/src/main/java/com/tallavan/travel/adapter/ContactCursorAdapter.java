/*
 * Renders a sorted contact list in which some entries are section titles and the rest are
 * contacts, each contact carrying an action button whose label and click result depend on its
 * isFriend and isContact flags. getView binds a recycled row through its ViewHolder, isEnabled
 * keeps title rows from being selected, and getSectionForPosition puts title and starred rows
 * under the star key and other rows under their own sort key. Clicking a friend who is also a
 * contact opens a chat, a friend who is not yet a contact goes to the listener set through
 * setOnItemObjClickListener, and anyone else gets a share sheet with an invitation link.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.contact.ContactInfo;
import com.tallavan.travel.interfaces.ISortList;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.interfaces.OnLoadFinishListener;
import com.tallavan.travel.ui.ChatActivity;
import com.tallavan.travel.util.ShareSdkUtils;
import com.tallavan.travel.util.Utils;

import java.util.List;

public class ContactCursorAdapter extends SortBaseAdapter<ContactInfo> implements ISortList {
    private static final int SORT_COLUM = 6;

    private OnLoadFinishListener onLoadFinishListener;
    private int layoutId;
    private OnItemObjClickListener<ContactInfo> onItemObjClickListener;

    /**
     * @param resource ListView item layoutid
     */
    public ContactCursorAdapter(Context context, int resource, List<ContactInfo> objects) {
        // getView inflates new rows from layoutId itself, so the id is kept here as well as being
        // handed to the base class.
        super(context, resource, objects, SORT_COLUM);
        this.layoutId = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated rows keep their holder in the tag, so findViewById runs once per row and
        // recycled rows reuse the stored views.
        if (convertView == null) {
            convertView = View.inflate(getContext(), layoutId, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContactInfo item = getItem(position);
        holder.btn.setVisibility(item.isTitle ? View.GONE : View.VISIBLE);
        // Title rows show only the title text and no button; contact rows hide the title and show
        // the name, the left view and the button.
        if (item.isTitle) {
            holder.viewLeft.setVisibility(View.GONE);
            holder.nameTextView.setVisibility(View.GONE);
            holder.titleTextView.setVisibility(View.VISIBLE);
            holder.titleTextView.setText(item.displayName);
        } else {
            holder.nameTextView.setVisibility(View.VISIBLE);
            holder.titleTextView.setVisibility(View.GONE);
            holder.viewLeft.setVisibility(View.VISIBLE);
            holder.nameTextView.setText(Utils.getDistributorName(item.nameTag, item.displayName));
            // Blue is the default; only a friend who is already a contact gets the gray button,
            // giving three states: invite (not a friend), add friend (friend, not contact) and
            // chat (friend and contact).
            int res = R.drawable.btn_blue_selector;
            if (item.isFriend) {
                holder.ivHead.setVisibility(View.VISIBLE);
                holder.tvPhone.setVisibility(View.VISIBLE);
                holder.tvPhone.setText(item.phone);
                //为了加速，使用缩略图
                String url = Config.UPLOAD_URL + "f?isThumb=1&width=100&height=100&f=/etour/user/" + item.userId + "/1.jpg";
                Utils.setHeadImagePath(context, url, holder.ivHead);
                if (item.isContact) {
                    holder.btn.setText("聊天");
                    res = R.drawable.shape_gray_btn;
                } else {
                    holder.btn.setText("加好友");
                }
            } else {
                holder.btn.setText("邀请");
                holder.ivHead.setVisibility(View.GONE);
                holder.tvPhone.setVisibility(View.GONE);
            }
            holder.btn.setBackgroundResource(res);
            // A new listener is set on each bind, so the captured item and position match the row
            // now shown even after the view is recycled.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isFriend) {
                        if (item.isContact) {
                            ChatSession chatSession = new ChatSession();
                            chatSession.setToUserId(item.userId);
                            // The session id joins the contact's id and the logged-in user's id
                            // with an underscore, contact first: contact 12 and user 34 give
                            // "12_34". The chat opens with a zero message count and needCheck set.
                            chatSession.setSessionId(item.userId + "_" + AppApplication.getLoginUser().etour.getUserId());
                            chatSession.setName(item.displayName);
                            chatSession.setCompanyName(item.belongCompany);
                            chatSession.setTelePhone(item.phone);
                            chatSession.setNameTag(item.nameTag);
                            chatSession.setIsV(item.isV);
                            chatSession.setMsgCount(0);
                            context.startActivity(new Intent(context, ChatActivity.class).putExtra("chatSession", chatSession).putExtra("needCheck", true));
                        } else {
                            if (onItemObjClickListener != null) {
                                onItemObjClickListener.onItemClick(v, position, item);
                            }
                        }
                    } else {
                        //分享
                        String url = AppApplication.common.getDomainName() + "userShare/priceChat.jsp?distrId=" + AppApplication.getDistributor().getDistributorId();
                        ShareSdkUtils shareSdkUtils = new ShareSdkUtils(context, AppApplication.getDistributor().getDistributorName() + context.getResources().getString(R.string.share_price_title), context.getResources().getString(R.string.share_price_content), "1", url);
                        shareSdkUtils.showShare();
                    }

                }
            });
        }

        return convertView;
    }

    static final class ViewHolder {
        private View viewLeft;
        private ImageView ivHead;
        private TextView tvPhone;
        private TextView titleTextView;
        private TextView nameTextView;
        private Button btn;

        public ViewHolder(View view) {
            viewLeft = view.findViewById(R.id.view_left);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            tvPhone = (TextView) view.findViewById(R.id.tv_phone);
            titleTextView = (TextView) view.findViewById(R.id.contact_item_title);
            nameTextView = (TextView) view.findViewById(R.id.contact_item_content_text);
            btn = (Button) view.findViewById(R.id.btn_operation);
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows are headers, so they return false and cannot be clicked; every other row
        // defers to the base class.
        ContactInfo item = getItem(position);
        if (item.isTitle) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions outside the list fall back to section 0 instead of reading past the data.
        if (position < 0 || position >= getCount()) {
            return 0;
        }
        final ContactInfo item = getItem(position);
        // Title rows and starred contacts share the key of "★", so they form one group apart from
        // the letter sections.
        return (item.isTitle || item.starred) ? getSortKey("★") : getSortKey(getItem(position).sortKey);
    }

    public void setOnLoadFinishListener(OnLoadFinishListener onLoadFinishListener) {
        this.onLoadFinishListener = onLoadFinishListener;
    }

    public void setOnItemObjClickListener(OnItemObjClickListener<ContactInfo> onItemObjClickListener) {
        this.onItemObjClickListener = onItemObjClickListener;
    }
}
