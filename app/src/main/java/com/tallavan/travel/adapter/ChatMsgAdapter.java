/*
 * Binds a list of chat messages to a RecyclerView. Each message's msgType picks the sent or
 * received row layout, and its contentType picks what the row shows: a shared moment card for 2,
 * voice for 3, an image for 1 with isImage "1", and plain message text otherwise. Holders are
 * recycled, so onBindViewHolder first resets every optional view and then turns on only what the
 * current message needs. Voice rows download missing audio through DownloadUtils, store the local
 * path on the message and through ChatMsgDBHelper, and play it with MediaPlayerManager.
 * voicePlayPosition and the LinearLayoutManager let a new tap stop the previous row's animation.
 * Clicks go to listeners set through the setters, or open detail activities.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.BatchQueryEntity;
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

public class ChatMsgAdapter extends RecyclerView.Adapter<ChatMsgAdapter.Viewholder> implements DownloadUtils.OnDownloadListener {
    private Context context;
    private List<ChatMessage> list = new ArrayList<>();
    private int pos = 0;
    private String format = "MM月dd日 HH:mm";
    private DownloadUtils downloadUtils;
    private OnClickRecoderListener onClickRecoderListener;
    private OnItemObjClickListener<ChatMessage> onItemObjClickListener;
    private View.OnLongClickListener onLongClickListener;
    private Gson gson;
    private OnClickImageListener onClickImageListener;
    /**
     * A single dialog instance is shared by every failed-message icon; each click replaces its OK
     * listener, so the confirmation always acts on the row clicked last.
     */
    private CustomerDialog customerDialog;
    private String isV;
    /**
     * Per-row validity flags: index 0 decides the id badge on own messages (msgType 0), and index
     * 1 decides it on the other party's messages (msgType 1).
     */
    private List<BatchQueryEntity> batchQuery;
    /**
     * Adapter position of the voice row whose animation is playing, or -1 when none is.
     */
    private int voicePlayPosition = -1;
    /**
     * Used to find the on-screen view of the previously playing voice row so its animation can be
     * reset.
     */
    private LinearLayoutManager layoutManager;

    public ChatMsgAdapter(Context context, List<ChatMessage> list, LinearLayoutManager layoutManager, String isV,List<BatchQueryEntity> batchQuery) {
        this.list = list;
        this.isV = isV;
        this.context = context;
        this.layoutManager = layoutManager;
        this.batchQuery=batchQuery;
        gson = new GsonBuilder().serializeNulls().create();
        customerDialog = CustomerDialog.newInstance("确定重发?");
        downloadUtils = new DownloadUtils();
        downloadUtils.setOnDownloadListener(this);
    }

    /**
     * context is cast to Activity to reach its FragmentManager, so the adapter must be built with
     * an Activity context.
     */
    private void shwDioalog() {
        customerDialog.show(((Activity) context).getFragmentManager(), CustomerDialog.TAG);
    }

    /**
     * 设置集合数据
     *
     * @param list
     */
    public void setList(List<ChatMessage> list) {
        // Keeps the caller's list object itself rather than a copy and rebinds every row.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setBatchQuery(List<BatchQueryEntity> batchQuery){
        this.batchQuery=batchQuery;
        notifyDataSetChanged();
    }


    @Override
    public Viewholder onCreateViewHolder(ViewGroup arg0, int viewType) {
        int layout = R.layout.adapter_msg_sent;
        // Only viewType 1 gets the received layout; msgType 0 and any other value, including the
        // -1 from getItemViewType, use the sent layout.
        if (viewType == 1) {
            layout = R.layout.adapter_msg_received;
        }
        View view = LayoutInflater.from(arg0.getContext()).inflate(layout, arg0, false);
        Viewholder viewholder = new Viewholder(view, viewType);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, final int position) {
        final ChatMessage chatMessage = list.get(position);
        System.out.println("chatMessage::::"+chatMessage.toString());
        final String time = chatMessage.getMsgTime();
        holder.tvTime.setText(Utils.getChatTime(time, true));

        int visible = View.VISIBLE;
        // The time header is hidden when this message is within 30 seconds of the previous one.
        // For example, times 12:00:10 and 12:00:35 differ by 25000 ms, which is under 30000, so
        // the header is GONE; the first row always shows it.
        if (position == 0) {
            visible = View.VISIBLE;
        } else {
            long currentTime = Utils.formatTime(time);
            long preTime = Utils.formatTime(list.get(position - 1).getMsgTime());
            if (isCloseEnough(currentTime, preTime)) {
                visible = View.GONE;
            } else {
                visible = View.VISIBLE;
            }
        }
        // Reset voice views before the contentType branches, because a recycled holder may still
        // show them from an earlier voice message.
        holder.recoder_anim.setVisibility(View.GONE);
        holder.recoder_time.setVisibility(View.GONE);
        holder.recoder_point.setVisibility(View.GONE);
        holder.tvTime.setVisibility(visible);
        int contentType = chatMessage.getContentType();
        holder.viewContent.setVisibility(View.VISIBLE);
        holder.tvResource.setVisibility(View.GONE);
        // 添加我的资源
        if (!TextUtils.isEmpty(chatMessage.getResource())) {
            holder.viewContent.setVisibility(View.GONE);
            holder.tvResource.setVisibility(contentType == 1 ? View.VISIBLE : View.GONE);
            holder.tvResource.setText(chatMessage.getResource());
        }

        final String msgContent = chatMessage.getMsgContent();
        holder.tvMsgDetail.setVisibility(View.GONE);
        holder.tvMsg.setVisibility(View.VISIBLE);
        holder.iv_image.setVisibility(View.GONE);
        // Avatar is a 100x100 thumbnail built from the sender's user id; it also serves as the
        // fallback image for shared-moment cards.
        final String headPath = Config.UPLOAD_URL + "f?isThumb=1&width=100&height=100&f=/etour/user/" + chatMessage.getUserFrom() + "/1.jpg";
        Utils.setHeadImagePath(context, headPath, holder.ivHead);
        setContent(holder.tvMsg, msgContent);
        holder.viewType.setVisibility(View.GONE);

        // The badge is left untouched when batchQuery is null or empty. A recycled holder then
        // keeps whatever visibility it had before.
        if(chatMessage.getMsgType()==0){
            if(!(batchQuery==null)&&batchQuery.size()!=0){
                Log.w("Neon","::::::::::::::::::::::::::::::::::::chatMessage.getMsgType() == 0");
                holder.tvId.setVisibility(batchQuery.get(0).validState.equals("1") ? View.VISIBLE : View.GONE);
            }
        }else if(chatMessage.getMsgType() == 1){
            if(!(batchQuery==null)&&batchQuery.size()!=0){
                Log.w("Neon","::::::::::::::::::::::::::::::::::::chatMessage.getMsgType() == 1");
                holder.tvId.setVisibility(batchQuery.get(1).validState.equals("1") ? View.VISIBLE : View.GONE);
            }
        }
        if (chatMessage.getMsgType() == 0) { // 我发送的消息
            holder.viewLeft.setBackgroundResource(contentType == 2 ? R.drawable.chat_share_type : R.drawable.bg_chat_me);
            // Status 2 shows the retry icon, status 1 hides both the icon and the spinner, and any
            // other status shows the sending spinner.
            if (chatMessage.getStatus() == 2) { // 失败
                holder.pbLoad.setVisibility(View.GONE);
                holder.ivStatus.setVisibility(View.VISIBLE);
            } else {
                holder.ivStatus.setVisibility(View.GONE);
                holder.pbLoad.setVisibility(chatMessage.getStatus() == 1 ? View.GONE : View.VISIBLE);
            }
            holder.ivStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shwDioalog();
                    customerDialog.setOnOkClickListener(new CustomerDialog.OnOkClickListener() {
                        @Override
                        public void onOk(boolean isOk) {
                            // Confirmation alone does nothing; the message is passed on only when
                            // OK was chosen and a listener has been set.
                            if (isOk && onItemObjClickListener != null) {
                                onItemObjClickListener.onItemClick(v, position, chatMessage);
                            }
                        }
                    });
                }
            });
        } else {
            holder.viewLeft.setBackgroundResource(R.drawable.bg_chat_from_normal);
        }
        // 共享发现文本
        if (contentType == 2) {
            holder.recoder_anim.setVisibility(View.GONE);
            holder.recoder_time.setVisibility(View.GONE);
            holder.tvMsg.setVisibility(View.GONE);
            String content = chatMessage.getContent();
            Log.w("yang", content + "     content");
            if (!TextUtils.isEmpty(content)) {
                holder.viewType.setVisibility(View.VISIBLE);
                // The card is made visible before parsing, so when the JSON is malformed the
                // exception is only printed and the card keeps whatever a recycled holder last
                // showed.
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    JSONObject object = jsonObject.getJSONObject("shareDict");
                    final Moment moment = gson.fromJson(object + "", Moment.class);
                    String imagePath = headPath;
                    if (moment.imgs != null && moment.imgs.size() > 0) {
                        imagePath = Config.URL + "fileserver/f?isThumb=1&f=" + moment.imgs.get(0).getName();
                    }
                    Utils.setImagePath(context, imagePath, holder.ivType);
                    holder.tvTypeResource.setText("来源:动态");
                    String title = moment.getShareContext();
                    if (TextUtils.isEmpty(title)) {
                        title = "我给你发了条动态，来看看吧。";
                    }
                    holder.tvTypeTitle.setText(title);
                    holder.viewType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, MomentDetailActivity.class).putExtra("shareId", moment.getShareId()));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (contentType == 1 && "1".equals(chatMessage.getIsImage())) { // 图片
            holder.viewLeft.setBackgroundResource(R.color.transparency);
            holder.iv_image.setVisibility(View.VISIBLE);
            holder.tvMsg.setVisibility(View.GONE);
            holder.recoder_anim.setVisibility(View.GONE);
            holder.recoder_time.setVisibility(View.GONE);
            //铺满系控件
            float imageW = Float.valueOf(chatMessage.getImageWidth());
            float imageH = Float.valueOf(chatMessage.getImageHeight());
            setImageWidthAndHeight(imageW, imageH, holder.iv_image);
            if (chatMessage.getMsgType() == 0) { // 我发送的消息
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

        } else if (contentType == 3) {
            String voiceUrl ;
            // 保存音频的本地地址（先判断有没有本地地址，有判断本地有没有,本地没有，直接去后台下载）
            if (TextUtils.isEmpty(chatMessage.getLocalImage())) {
                // 创建音频保存地址
                voiceUrl = Environment.getExternalStorageDirectory() + "/dgw_voice/" + System.currentTimeMillis() + "_" + new Random().nextInt(1000) + ".wav";
                //根据音频的网络地址去下载
                downloadUtils.downloadData(chatMessage.getVoicePath(), voiceUrl);
                chatMessage.setLocalImage(voiceUrl);
                //修改数据库中的数据
                ChatMsgDBHelper.getInstance().updateVoicePathforMessageId(chatMessage.getMessageId(), voiceUrl);
            }else {
                //音频文件是否存在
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
                // Pattern "######0" prints the duration with no decimals, rounding with
                // DecimalFormat's default half-even mode, so "3.6" becomes 4' and "2.5" becomes
                // 2'.
                DecimalFormat df = new DecimalFormat("######0");
                String voicetime = df.format(Float.valueOf(chatMessage.getVoiceTime()));
                holder.recoder_time.setText(voicetime + "'");
            }
            final String finalVoiceUrl = voiceUrl;
            holder.rl_recoder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops any text-to-speech playback before playing a voice message.
                    BdSpeekManager.getInstance().pause();
                    //停止上一个动画
                    if (voicePlayPosition!=-1){
                        // findViewByPosition returns null when the old row has scrolled off
                        // screen. In that case neither the animation reset nor
                        // MediaPlayerManager.pause runs, and only the index is cleared.
                        View viewByPosition = layoutManager.findViewByPosition(voicePlayPosition);
                        View anim = viewByPosition != null ? viewByPosition.findViewById(R.id.recoder_anim) : null;
                        if (anim!=null) {
                            anim.setBackgroundResource(list.get(voicePlayPosition).getMsgType() == 0 ? R.drawable.v_anim3 : R.drawable.f_anim3);
                            MediaPlayerManager.pause();
                        }
                        voicePlayPosition=-1;
                    }
                    //当前item的点击位置
                    voicePlayPosition = position;
                    // 音频点击，红点消失，并且更新数据库
                    holder.recoder_point.setVisibility(View.GONE);
                    chatMessage.setIsRead("1");
                    ChatMsgDBHelper.getInstance().updateIsReadforMessageId(chatMessage.getMessageId(),"1");
                    //播放动画
                    holder.recoder_anim.setBackgroundResource(chatMessage.getMsgType() == 0 ? R.drawable.play_anim : R.drawable.play_anim1);
                    // The play_anim drawables must be AnimationDrawable resources, because the
                    // background is cast to that type to start it.
                    AnimationDrawable animation = (AnimationDrawable) holder.recoder_anim.getBackground();
                    animation.start();
                    //播放声音
                    MediaPlayerManager.playSound(finalVoiceUrl, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // When playback finishes, the row goes back to the static final frame,
                            // the same one used when another row interrupts it.
                            holder.recoder_anim.setBackgroundResource(chatMessage.getMsgType() == 0 ? R.drawable.v_anim3 : R.drawable.f_anim3);
                        }
                    });

                }
            });
            //显示红点
            if (!TextUtils.isEmpty(chatMessage.getIsRead())) {
                holder.recoder_point.setVisibility("1".equals(chatMessage.getIsRead())?View.GONE:View.VISIBLE);
            }
        }

        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, DistributorDetailActivity.class).putExtra("toUserId", chatMessage.getUserFrom()));
            }
        });
        // Assigned only when a listener exists; a recycled holder otherwise keeps whatever
        // long-click listener it already had.
        if (onLongClickListener != null) {
            holder.tvMsg.setOnLongClickListener(onLongClickListener);
        }
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String messageId=chatMessage.getMessageId();
                if (onClickImageListener != null) {
                    onClickImageListener.onImageClick(v, position, chatMessage.getSessionId(),messageId);
                }
            }
        });

    }

    //宽度
    private void setImageWidthAndHeight(float imageW, float imageH, ImageView iv_image) {
        // The longer side is fixed at 300 and the shorter side is scaled to keep the ratio. For
        // example, 600x400 gives width 300 and height 300/600*400 = 200, and a square gives
        // 300x300. Both sides 0 give width 300 and height 0, because 300/0*0 is NaN and casts to
        // 0.
        float standardSize = 300f;//图片铺满系的标准长度
        float h;
        float w;
        if (imageH > imageW) {
            h = standardSize;//固定长度为标准
            w = standardSize / imageH * imageW;
        } else {
            w = standardSize;
            h = standardSize / imageW * imageH;
        }
        ViewGroup.LayoutParams params = iv_image.getLayoutParams();
        params.width = (int) w;
        params.height = (int) h;
        iv_image.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void download(boolean isSuccess) {

    }

    class Viewholder extends RecyclerView.ViewHolder {
        View viewContent;
        TextView tvTime;
        TextView tvMsg;
        ImageView ivHead;
        ImageView iv_image;
        ImageView ivStatus;
        ProgressBar pbLoad;
        TextView tvMsgDetail;
        ImageView ivIsV;
        View viewType;
        ImageView ivType;
        TextView tvTypeResource;
        TextView tvTypeTitle;
        TextView tvResource;
        TextView recoder_time;
        TextView tv_msg_certification;
        View viewLeft;
        View recoder_anim;
        ImageView recoder_point;
        RelativeLayout rl_recoder;
        TextView tvId;

        /**
         * Status icon and spinner exist only in the sent layout, so they stay null for type 1
         * holders. onBindViewHolder touches them only for msgType 0, which always gets a type 0
         * holder.
         */
        public Viewholder(View itemView, int type) {
            super(itemView);
            viewContent = itemView.findViewById(R.id.view_msg_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_msg_time);
            tvId = (TextView) itemView.findViewById(R.id.tv_id);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_msg_content);
            tvMsgDetail = (TextView) itemView.findViewById(R.id.tv_msg_detail);
            tvResource = (TextView) itemView.findViewById(R.id.tv_msg_resource);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_msg_head);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_msg_image);
            ivIsV = (ImageView) itemView.findViewById(R.id.iv_isv);
            viewType = itemView.findViewById(R.id.view_type);
            ivType = (ImageView) itemView.findViewById(R.id.iv_type);
            recoder_point = (ImageView) itemView.findViewById(R.id.recoder_point);
            tvTypeResource = (TextView) itemView.findViewById(R.id.tv_type_resource);
            tvTypeTitle = (TextView) itemView.findViewById(R.id.tv_type_title);
            viewLeft = itemView.findViewById(R.id.view_left);
            recoder_anim = itemView.findViewById(R.id.recoder_anim);
            recoder_time = (TextView) itemView.findViewById(R.id.recoder_time);
            tv_msg_certification = (TextView) itemView.findViewById(R.id.tv_msg_certification);
            rl_recoder = (RelativeLayout) itemView.findViewById(R.id.rl_recoder);
            if (type == 0) {
                ivStatus = (ImageView) itemView.findViewById(R.id.iv_msg_status);
                pbLoad = (ProgressBar) itemView.findViewById(R.id.pb_msg_sending);
            }
        }
    }

    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // A negative position yields -1, which onCreateViewHolder treats as the sent layout.
        if (position < 0) {
            return -1;
        }
        ChatMessage chatMessage = list.get(position);
        // msgType doubles as the view type, so the values here must match the check in
        // onCreateViewHolder (1 means received).
        return chatMessage.getMsgType();
    }

    /**
     * 标准小表情
     *
     * @param tv_content
     * @param content
     */
    public void setContent(final TextView tv_content, String content) {
        // Replaces emoticon codes in the text with their images before setting it on the TextView.
        SimpleCommonUtils.spannableEmoticonFilter(tv_content, content);
    }

    public boolean isCloseEnough(long time1, long time2) {
        // Uses the absolute difference, so argument order does not matter; exactly 30000 ms apart
        // counts as not close.
        long diff = time1 - time2;
        return Math.abs(diff) < 1000 * 30;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }


    public void setOnItemObjClickListener(OnItemObjClickListener<ChatMessage> onItemObjClickListener) {
        this.onItemObjClickListener = onItemObjClickListener;
    }

    /**
     * 设置接口
     *
     * @param onClickImageListener
     */
    public void setOnClickImageListener(OnClickImageListener onClickImageListener) {
        this.onClickImageListener = onClickImageListener;
    }

    public interface OnClickImageListener {
        void onImageClick(View view, int position,String sessionId,String messageId);
    }

    /**
     * Stores the value without notifying the adapter, so rows show any change only on their next
     * bind.
     */
    public void setIsV(String isV) {
        this.isV = isV;
    }

    public void setOnClickRecoderListener(OnClickRecoderListener onClickRecoderListener) {
        this.onClickRecoderListener = onClickRecoderListener;
    }

    public interface OnClickRecoderListener {
        void onRecoderClick(View view, int position);
    }

}
