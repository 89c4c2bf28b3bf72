/*
 * Binds chat messages to RecyclerView rows, picking a sent or received layout from each message's
 * msgType and then filling the row as text, a shared moment card, an image or a voice clip.
 * onBindViewHolder first resets the optional sub-views, because rows are recycled. It then
 * branches on certification, msgType and contentType. Voice rows fetch their audio through the
 * shared DownloadUtils and store the local path in ChatMsgDBHelper. The adapter tracks the one
 * playing row in voicePlayPosition, so starting a new clip resets the old row's icon. Taps on
 * resend, image, certification and avatar go to listeners the host sets or to activities started
 * from the adapter's context.
 */
package com.tallavan.travel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.ChatMessage;
import com.tallavan.travel.bean.Moment;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.dbhelper.ChatMsgDBHelper;
import com.tallavan.travel.emoji.SimpleCommonUtils;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.ui.DistributorDetailActivity;
import com.tallavan.travel.ui.MomentDetailActivity;
import com.tallavan.travel.util.BdSpeekManager;
import com.tallavan.travel.util.DownloadUtils;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.dialog.CustomerDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.widget.recorder.MediaPlayerManager;

public class ChatMsgAdapter1 extends RecyclerView.Adapter<ChatMsgAdapter1.Viewholder> implements DownloadUtils.OnDownloadListener {

    /**
     * Holds the caller's list by reference, not a copy; setList swaps the reference and redraws
     * every row.
     */
    private List<ChatMessage> list = new ArrayList<>();
    private Context context;
    private int pos;
    private String isV, name;
    private OnItemObjClickListener<ChatMessage> onItemObjClickListener;
    private OnClickImageListener onClickImageListener;
    private OnClickRecoderListener onClickRecoderListener;
    private View.OnLongClickListener onLongClickListener;
    /**
     * Used only to find the on-screen view of the previously playing voice row so its icon can be
     * reset.
     */
    private LinearLayoutManager layoutManager;
    /**
     * -1 means no clip has been started; otherwise it is the adapter position of the row whose
     * clip was last started from this adapter.
     */
    private int voicePlayPosition = -1;
    /**
     * Created once and shared by every failed-message row; each tap on a status icon replaces its
     * OK listener before the user answers.
     */
    private CustomerDialog customerDialog;
    private DownloadUtils downloadUtils;
    /**
     * Used here only to turn the shareDict JSON object of a shared-moment message into a Moment.
     */
    private Gson gson = new GsonBuilder().serializeNulls().create();

    public ChatMsgAdapter1(Context context, List<ChatMessage> list, LinearLayoutManager layoutManager
            , String isV, String name) {
        this.list = list;
        this.isV = isV;
        this.context = context;
        this.name = name;
        this.layoutManager = layoutManager;
        customerDialog = CustomerDialog.newInstance("确定重发?");
        downloadUtils = new DownloadUtils();
        // The adapter is its own download listener, so every voice download started in
        // onBindViewHolder reports back to download().
        downloadUtils.setOnDownloadListener(this);

    }

    /**
     * Casts context to Activity to reach its FragmentManager, so the adapter must be built with an
     * Activity context or tapping a resend icon throws ClassCastException.
     */
    private void shwDioalog() {
        customerDialog.show(((Activity) context).getFragmentManager(), CustomerDialog.TAG);
    }

    public void setList(List<ChatMessage> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 gets the received layout; any other value, including 0 and the -1 from
        // getItemViewType, gets the sent layout.
        int layoutResId = R.layout.adapter_msg_sent;
        if (viewType == 1) {
            layoutResId = R.layout.adapter_msg_received;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        return new Viewholder(view, viewType);
    }

    /**
     * Fills one row in a fixed order: time and certification banners, a reset of the voice and
     * detail views, bubble and send status by msgType, content by contentType, and finally the
     * click handlers, which capture this position and message.
     */
    @Override
    public void onBindViewHolder(final Viewholder holder, final int position) {

        final ChatMessage chatMessage = list.get(position);
        System.out.println("chatMessage::::"+chatMessage.toString());
        String msgTime = chatMessage.getMsgTime();
        // The text is always set and its visibility is applied after the reset below; e.g.
        // messages at 12:00:00 and 12:00:20 are 20 000 ms apart, under 30 000, so the second one
        // hides its time, while the first row always shows it.
        holder.tvTime.setText(Utils.getChatTime(msgTime, true));

        //与上一条消息相差30秒以上才显示时间
        int timeVisibl = (position == 0) ? View.VISIBLE :
                isCloseEnough(Utils.formatTime(msgTime), Utils.formatTime(list.get(position - 1).getMsgTime())) ?
                        View.GONE : View.VISIBLE;

        // Reset to VISIBLE on every bind so a recycled row doesn't stay hidden; a non-empty
        // resource hides it again further down.
        holder.viewContent.setVisibility(View.VISIBLE);
        if (chatMessage.getGotoCertification() == 1) {
            holder.viewContent.setVisibility(View.GONE);
        }
        //接受方显示短信提示框，
        if (chatMessage.getGotoCertification() == 1 && AppApplication.getLoginUser().etour.getUserId().equals(chatMessage.getUserTo())) {
            // Only the recipient (logged-in user id equal to userTo) of a gotoCertification
            // message sees this prompt, with the constructor's name inserted into the HTML.
            holder.tv_msg_gotoCertification.setText(Html.fromHtml("为避免交易风险，" + "<font color='#2B40FC'>" + name + "</font>" + "要求您实名认证" + "，<font color='#2B40FC'>【去认证】</font>"));
            holder.tv_msg_gotoCertification.setVisibility(View.VISIBLE);
        } else {
            holder.tv_msg_gotoCertification.setVisibility(View.GONE);
        }
        //1待认证,2已认证,0未认证
        switch (chatMessage.getCertification()) {
            // Whether the current user started the request is decided by comparing the logged-in
            // id with userTo; only the wording differs.
            case 1:
                holder.tv_msg_certification.setVisibility(View.VISIBLE);
                if (!AppApplication.getLoginUser().etour.getUserId().equals(chatMessage.getUserTo())) {//我是发起方
                    holder.tv_msg_certification.setText(Html.fromHtml("实名认证已发送，等待" + "<font color='#2B40FC'>" + name + "</font>" + "完成认证..."));
                } else {
                    holder.tv_msg_certification.setText(Html.fromHtml("为避免交易风险，" + "<font color='#2B40FC'>" + name + "</font>" + "要求您做实名认证。"));
                }
                break;
            case 2:
                holder.tv_msg_certification.setVisibility(View.VISIBLE);
                holder.tv_msg_certification.setText(Html.fromHtml("<font color='#2B40FC'>" + name + "</font>" + "已认证通过！如发现诈骗行为，弹弓网将提供认证信息为您维权。"));
                break;
            // Only the sender of the message sees this prompt; tapping it calls onImageClick with
            // null sessionId and msgId, which lets the listener tell it apart from an image tap.
            // Values other than 0, 1 and 2 match no case and leave the view as it was.
            case 0:
                if (AppApplication.getLoginUser().etour.getUserId().equals(chatMessage.getUserFrom())) {
                    holder.tv_msg_certification.setVisibility(View.VISIBLE);
                    holder.tv_msg_certification.setText(Html.fromHtml("<font color='#2B40FC'>" + name + "</font>" + "尚未实名认证，" + "为避免交易风险请要求" + "<font color='#2B40FC'>" + name + "</font>" + "提交认证！" + "<font color='#2B40FC'>【发要求】</font>"));
                    holder.tv_msg_certification.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onClickImageListener != null) {
                                onClickImageListener.onImageClick(v, position, null, null);
                            }
                        }
                    });
                } else {
                    holder.tv_msg_certification.setVisibility(View.GONE);
                }
        }

        //语音处理
        holder.recoder_anim.setVisibility(View.GONE);
        // The voice views start hidden on every bind; only the type 3 branch shows them again.
        holder.recoder_time.setVisibility(View.GONE);
        holder.recoder_point.setVisibility(View.GONE);
        holder.tvTime.setVisibility(timeVisibl);
        // Branches below treat 2 as a shared moment, 3 as voice, and 1 with isImage "1" as an
        // image; anything else stays a text bubble.
        int type = chatMessage.getContentType();
        String iamgePath;
        //判断来源资源
        if (!TextUtils.isEmpty(chatMessage.getResource())) {
            // A message with a resource hides the main content; the resource label itself shows
            // only for contentType 1.
            holder.viewContent.setVisibility(View.GONE);
            holder.tvResource.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
            holder.tvResource.setText(chatMessage.getResource());
        } else {
            holder.tvResource.setVisibility(View.GONE);
        }
        String msgContent = chatMessage.getMsgContent();
        // Defaults for a plain text row; the image, share and voice branches override them.
        holder.tvMsgDetail.setVisibility(View.GONE);
        holder.tvMsg.setVisibility(View.VISIBLE);
        holder.iv_image.setVisibility(View.GONE);
        //获取头像地址
        iamgePath = Config.UPLOAD_URL + "f?isThumb=1&width=100&height=100&f=/etour/user/" + chatMessage.getUserFrom() + "/1.jpg";
        Utils.setHeadImagePath(context, iamgePath, holder.ivHead);
        //设置聊天消息
        setContent(holder.tvMsg, msgContent);
        holder.viewType.setVisibility(View.GONE);

        //发送消息
        if (chatMessage.getMsgType() == 0) {
            // msgType 0 is a message the user sent. ivStatus and pbLoad exist only in sent-layout
            // holders, so this branch relies on msgType matching the view type the row was created
            // with.
            holder.viewLeft.setBackgroundResource(type == 2 ? R.drawable.chat_share_type : R.drawable.bg_chat_me);
            //发送失败
            if (chatMessage.getStatus() == 2) {
                holder.pbLoad.setVisibility(View.GONE);
                holder.ivStatus.setVisibility(View.VISIBLE);
            } else {
                holder.ivStatus.setVisibility(View.GONE);
                // Status 1 means delivered and hides the spinner; any other status besides 2 keeps
                // it spinning.
                holder.pbLoad.setVisibility(chatMessage.getStatus() == 1 ? View.GONE : View.VISIBLE);
            }

            //失败重发
            holder.ivStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shwDioalog();
                    // The listener is set after the dialog is shown and replaces any earlier one,
                    // so OK resends the message of the row tapped last.
                    customerDialog.setOnOkClickListener(new CustomerDialog.OnOkClickListener() {
                        @Override
                        public void onOk(boolean isOk) {
                            if (isOk && onItemObjClickListener != null) {
                                onItemObjClickListener.onItemClick(v, position, chatMessage);
                            }
                        }
                    });
                }
            });


        } else {//接受
            // Received messages always use the incoming bubble, even for shared moments.
            holder.viewLeft.setBackgroundResource(R.drawable.bg_chat_from_normal);
        }


        //分享
        if (type == 2) {
            holder.recoder_anim.setVisibility(View.GONE);
            holder.recoder_time.setVisibility(View.GONE);
            holder.tvMsg.setVisibility(View.GONE);
            // An empty content leaves the card hidden from the reset above; a content without a
            // shareDict object or with malformed JSON throws JSONException, which is only printed,
            // leaving the card visible with whatever it showed before.
            String cont = chatMessage.getContent();
            Log.w("yang", cont + "     content");
            if (!TextUtils.isEmpty(cont)) {
                holder.viewType.setVisibility(View.VISIBLE);
                try {
                    JSONObject obj = new JSONObject(cont);
                    JSONObject md = obj.getJSONObject("shareDict");
                    final Moment moment = gson.fromJson("" + md, Moment.class);
                    if (moment.imgs != null && moment.imgs.size() > 0) {
                        // The first picture's name becomes a thumbnail URL; with no pictures, the
                        // avatar URL from above is shown instead.
                        iamgePath = Config.URL + "fileserver/f?isThumb=1&f=" + moment.imgs.get(0).getName();
                    }
                    Utils.setImagePath(context, iamgePath, holder.ivType);
                    holder.tvTypeResource.setText("来源:动态");
                    String momentContext = moment.getShareContext();
                    if (TextUtils.isEmpty(momentContext)) {
                        momentContext = "我给你发了条动态，来看看吧。";
                    }
                    holder.tvTypeTitle.setText(momentContext);
                    holder.viewType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the moment detail screen keyed by shareId.
                            context.startActivity(new Intent(context, MomentDetailActivity.class)
                                    .putExtra("shareId", moment.getShareId()));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            //图片
            if (type == 1 && "1".equals(chatMessage.getIsImage())) {
                // Image messages drop the bubble background so only the picture shows.
                holder.viewLeft.setBackgroundResource(R.color.transparency);
                holder.iv_image.setVisibility(View.VISIBLE);
                holder.tvMsg.setVisibility(View.GONE);
                holder.recoder_anim.setVisibility(View.GONE);
                holder.recoder_time.setVisibility(View.GONE);
                // Width and height are stored as strings; a null value throws NullPointerException
                // and a non-numeric one throws NumberFormatException from Float.valueOf.
                setImageWidthAndHeight(Float.valueOf(chatMessage.getImageWidth()),
                        Float.valueOf(chatMessage.getImageHeight()), holder.iv_image);
                if (chatMessage.getMsgType() == 0) {//发送方
                    if (chatMessage.getStatus() == 1) {
                        holder.pbLoad.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(chatMessage.getImagePath())) {
                            Utils.setImagePath(context, chatMessage.getImagePath(), holder.iv_image);
                        }
                    } else {
                        ImageLoader.getInstance().displayImage("file://" + chatMessage.getLocalImage(), holder.iv_image);
                    }
                } else {
                    if (!TextUtils.isEmpty(chatMessage.getImagePath())) {
                        Utils.setImagePath(context, chatMessage.getImagePath(), holder.iv_image);
                    }
                }
            } else if (type == 3) {
                final String voiceUrl;
                // For voice, the localImage field holds the local audio path. On first bind, a
                // file name is built under external storage from the current millis and a random
                // 0–999 suffix, the download is started, and the path is saved on the message and
                // in the database so later binds reuse it.
                if (TextUtils.isEmpty(chatMessage.getLocalImage())) {
                    voiceUrl = Environment.getExternalStorageDirectory() + "/dgw_voice/"
                            + System.currentTimeMillis() + "_" + new Random().nextInt(1000) + ".wav";
                    downloadUtils.downloadData(chatMessage.getVoicePath(), voiceUrl);
                    chatMessage.setLocalImage(voiceUrl);

                    ChatMsgDBHelper.getInstance().updateVoicePathforMessageId(chatMessage.getMessageId(), voiceUrl);

                } else {
                    // A known path whose file is gone from disk is downloaded again to the same
                    // path.
                    if (!new File(chatMessage.getLocalImage()).exists()) {
                        downloadUtils.downloadData(chatMessage.getVoicePath(), chatMessage.getLocalImage());
                    }
                    voiceUrl = chatMessage.getLocalImage();
                }

                holder.iv_image.setVisibility(View.GONE);
                holder.tvMsg.setVisibility(View.GONE);
                holder.recoder_anim.setVisibility(View.VISIBLE);
                holder.recoder_time.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(chatMessage.getVoiceTime())) {
                    // Rounds the seconds to a whole number, e.g. "3.6" becomes "4" and is shown as
                    // 4'; an empty voiceTime leaves the old text.
                    DecimalFormat df = new DecimalFormat("######0");
                    String voicetime = df.format(Float.valueOf(chatMessage.getVoiceTime()));
                    holder.recoder_time.setText(voicetime + "'");
                }
                // Tapping a clip resets the previous row, marks this message read in memory and in
                // the database, starts the playing animation and plays the local file.
                holder.rl_recoder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关闭百度语音播报
                        BdSpeekManager.getInstance().pause();
                        if (voicePlayPosition != -1) {
                            //正在播放的条目可能已滑出屏幕
                            View itemView = layoutManager.findViewByPosition(voicePlayPosition);
                            // When the previous row is off screen, findViewByPosition returns
                            // null, so neither its icon reset nor the pause call happens here;
                            // only voicePlayPosition is cleared.
                            View view = itemView == null ? null : itemView.findViewById(R.id.recoder_anim);
                            if (view != null) {
                                view.setBackgroundResource(list.get(voicePlayPosition).getMsgType() == 0 ? R.drawable.v_anim3
                                        : R.drawable.f_anim3);
                                MediaPlayerManager.pause();
                            }
                            voicePlayPosition = -1;
                        }
                        // The position captured at bind time becomes the playing row.
                        voicePlayPosition = position;
                        holder.recoder_point.setVisibility(View.GONE);
                        chatMessage.setIsRead("1");
                        ChatMsgDBHelper.getInstance().updateIsReadforMessageId(chatMessage.getMessageId(), "1");
                        holder.recoder_anim.setBackgroundResource(chatMessage.getMsgType() == 0 ? R.drawable.play_anim
                                : R.drawable.play_anim1);
                        // The cast requires play_anim and play_anim1 to be animation-list
                        // drawables; they are set as the background just before.
                        final AnimationDrawable animation = (AnimationDrawable) holder.recoder_anim.getBackground();
                        animation.start();
                        // On completion, the static v_anim3 or f_anim3 frame replaces the
                        // animation on this holder.
                        MediaPlayerManager.playSound(voiceUrl, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                holder.recoder_anim.setBackgroundResource(chatMessage.getMsgType() == 0 ? R.drawable.v_anim3
                                        : R.drawable.f_anim3);
                            }
                        });
                    }
                });
                // The unread dot shows only when isRead is non-empty and not "1"; an empty isRead
                // keeps it hidden from the reset.
                if (!TextUtils.isEmpty(chatMessage.getIsRead())) {
                    holder.recoder_point.setVisibility("1".equals(chatMessage.getIsRead()) ? View.GONE : View.VISIBLE);
                }
            }
        }

        //头像
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sender's detail screen, for sent and received rows alike.
                context.startActivity(new Intent(context, DistributorDetailActivity.class).putExtra("toUserId", chatMessage.getUserFrom()));
            }
        });

        //去认证
        holder.tv_msg_gotoCertification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the same listener as image taps, with null ids, like the certification
                // prompt above.
                if (onClickImageListener != null) {
                    onClickImageListener.onImageClick(v, position, null, null);
                }
            }
        });

        // The same listener instance is shared by every row and is attached only to the text view.
        if (onLongClickListener != null) {
            holder.tvMsg.setOnLongClickListener(onLongClickListener);
        }
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image taps pass the session and message ids so the listener can locate the
                // picture.
                String messageId = chatMessage.getMessageId();
                if (onClickImageListener != null) {
                    onClickImageListener.onImageClick(v, position, chatMessage.getSessionId(), messageId);
                }
            }
        });
    }

    /**
     * 设置图片的宽高
     *
     * @param imageWidth
     * @param imageHeight
     * @param iv_image
     */
    private void setImageWidthAndHeight(float imageWidth, float imageHeight, ImageView iv_image) {
        // Fits the picture into a 300 px box keeping its aspect ratio, enlarging small ones too:
        // 1200x800 gives scale 0.25 and 300x200, 600x900 gives 200x300, 100x50 gives 300x150.
        // Equal sides take the width branch. With both sides 0, the scale is infinite and the
        // other side becomes NaN, which casts to 0.
        float maxsize = 300.0f;       //最大显示为300像素，另一边为大于0的数
        float size = imageWidth;
        if (imageHeight > imageWidth) {
            size = imageHeight;
        }

        float scale = maxsize / size;//缩放比例
        float NewWidth = 0.0f;
        float NewHeight = 0.0f;


        if (imageHeight > imageWidth) {
            NewHeight = maxsize;
            NewWidth = scale * imageWidth;
        } else {
            NewWidth = maxsize;
            NewHeight = scale * imageHeight;
        }

        // The existing params are changed in place and set back so the view lays itself out again.
        ViewGroup.LayoutParams layoutParams = iv_image.getLayoutParams();
        layoutParams.width = (int) NewWidth;
        layoutParams.height = (int) NewHeight;
        iv_image.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Completed downloads trigger nothing, so a voice row is not refreshed when its file arrives.
     */
    @Override
    public void download(boolean isSuccess) {

    }

    /**
     * Views are looked up once per holder; ivStatus and pbLoad are found only for viewType 0 and
     * stay null in received rows.
     */
    class Viewholder extends RecyclerView.ViewHolder {
        TextView tvTime, tvMsg, tvResource, recoder_time, tvTypeResource, tvTypeTitle, tv_msg_certification, tv_msg_gotoCertification, tvMsgDetail;
        ImageView ivHead, ivIsV, iv_image, ivStatus, ivType, recoder_point;
        View viewType, viewContent, recoder_anim, viewLeft;
        ProgressBar pbLoad;
        RelativeLayout rl_recoder;

        public Viewholder(View itemView, int viewType) {
            super(itemView);
            viewContent = itemView.findViewById(R.id.view_msg_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_msg_time);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_msg_content);
            tvMsgDetail = (TextView) itemView.findViewById(R.id.tv_msg_detail);
            tvResource = (TextView) itemView.findViewById(R.id.tv_msg_resource);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_msg_head);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_msg_image);
            ivIsV = (ImageView) itemView.findViewById(R.id.iv_isv);
            this.viewType = itemView.findViewById(R.id.view_type);
            ivType = (ImageView) itemView.findViewById(R.id.iv_type);
            recoder_point = (ImageView) itemView.findViewById(R.id.recoder_point);
            tvTypeResource = (TextView) itemView.findViewById(R.id.tv_type_resource);
            tvTypeTitle = (TextView) itemView.findViewById(R.id.tv_type_title);
            viewLeft = itemView.findViewById(R.id.view_left);
            recoder_anim = itemView.findViewById(R.id.recoder_anim);
            recoder_time = (TextView) itemView.findViewById(R.id.recoder_time);
            tv_msg_certification = (TextView) itemView.findViewById(R.id.tv_msg_certification);
            tv_msg_gotoCertification = (TextView) itemView.findViewById(R.id.tv_msg_gotoCertification);
            rl_recoder = (RelativeLayout) itemView.findViewById(R.id.rl_recoder);
            if (viewType == 0) {
                ivStatus = (ImageView) itemView.findViewById(R.id.iv_msg_status);
                pbLoad = (ProgressBar) itemView.findViewById(R.id.pb_msg_sending);
            }
        }
    }

    public void setPos(int position) {
        this.pos = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the message's msgType itself, so 0 maps to the sent layout and 1 to the
        // received layout in onCreateViewHolder; a negative position returns -1 without reading
        // the list.
        if (position < 0) return -1;
        ChatMessage msg = list.get(position);
        return msg.getMsgType();
    }

    /**
     * 设置内容 如果有表情，则过滤文字
     *
     * @param tv_content
     * @param source
     */
    public void setContent(TextView tv_content, String source) {
        // The shared emoticon helper renders the text and any emoticons into the view.
        SimpleCommonUtils.spannableEmoticonFilter(tv_content, source);
    }

    /**
     * 两个时间相差是否在30秒以内
     *
     * @param time1 时间1（毫秒）
     * @param time2 时间2（毫秒）
     * @return 相差小于30秒返回true  否者返回false
     */
    public boolean isCloseEnough(long time1, long time2) {
        // Uses the absolute difference and a strict bound: 29 999 ms apart returns true, while
        // exactly 30 000 ms returns false, so the time is shown.
        long diff = time1 - time2;
        if (diff < 0) {
            diff = -diff;
        }
        return diff < 1000 * 30;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void setOnItemObjClickListener(OnItemObjClickListener<ChatMessage> onItemObjClickListener) {
        this.onItemObjClickListener = onItemObjClickListener;
    }

    public void setOnClickImageListener(OnClickImageListener onClickImageListener) {
        this.onClickImageListener = onClickImageListener;
    }

    public void setIsV(String isV) {
        this.isV = isV;
    }

    public void setOnClickRecoderListener(OnClickRecoderListener onClickRecoderListener) {
        this.onClickRecoderListener = onClickRecoderListener;
    }

    public interface OnClickImageListener {
        void onImageClick(View view, int position, String sessionId, String msgId);
    }

    public interface OnClickRecoderListener {
        void onRecoderClick(View view, int position);
    }
}
