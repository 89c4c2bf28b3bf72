/*
 * Runs a one-to-one chat screen for the logged-in user and the peer whose ChatSession arrives in
 * the launching intent. History is read from the local message store in pages and prepended to
 * chatMessages, the list the adapter shows. Each outgoing message becomes a ChatMessage plus a
 * ChatSession payload that Gson serializes. Both are saved locally and the payload is sent through
 * IceApplication. Images and voice clips are uploaded first and queued in ImageMessages until the
 * upload-done callback sends them. Incoming broadcasts, send results and upload callbacks all end
 * in mHandler or doMessage, which update the list and the database and post a sticky RefreshEvent
 * for other screens.
 */
package com.tallavan.travel.ui;

import Demo.Message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ChatMsgAdapter1;
import com.tallavan.travel.base.BaseActivity;
import com.tallavan.travel.bean.ChatMessage;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.Moment;
import com.tallavan.travel.bean.RefreshEvent;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.UploadImageEntity;
import com.tallavan.travel.bean.UploadImageInfoEntity;
import com.tallavan.travel.bean.UserRelation;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.db.bean.BaseModel;
import com.tallavan.travel.dbhelper.ChatMsgDBHelper;
import com.tallavan.travel.dbhelper.ChatSessionDBHelper;
import com.tallavan.travel.emoji.Constants;
import com.tallavan.travel.emoji.SimpleCommonUtils;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.ice.IceApplication;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.interfaces.OnSendCallback;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.photopicker.PhotoPreview;
import com.tallavan.travel.util.DBMsgUtil;
import com.tallavan.travel.util.SharedPreferenceUtil;
import com.tallavan.travel.util.UploadUtil;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.SimpleAppsGridView;
import com.tallavan.travel.widget.dialog.CustomerDialog;
import com.tallavan.travel.widget.dialog.MenuDialog;
import com.tallavan.travel.widget.dialog.PayDialog;
import com.tallavan.travel.widget.dialog.ShowDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;
import sj.keyboard.widget.recorder.AudioRecorderButton;
import sj.keyboard.widget.recorder.MediaPlayerManager;

/**
 * The implemented callbacks cover the keyboard panel, send results, adapter clicks, the
 * extra-functions grid and uploads. Each is routed back into the private methods below.
 */
public class ChatActivity1 extends BaseActivity implements
        FuncLayout.OnFuncKeyBoardListener, OnSendCallback, View.OnClickListener,
        OnItemObjClickListener<ChatMessage>, SimpleAppsGridView.OnSelectClickLintence, UploadUtil.OnUploadProcessListener, ChatMsgAdapter1.OnClickImageListener {
    private Toolbar toolbar;
    private XhsEmoticonsKeyBoard ekBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;

    /**
     * Created lazily by setChatMessageAdapter on the first load, so it is null until loadData has
     * run once; scrollToBottom and the handler depend on that.
     */
    private ChatMsgAdapter1 chatMsgAdapter;
    /**
     * Ordered oldest to newest: loadData inserts older pages at index 0 and every send appends, so
     * the last element is the newest message. Handler branches that mark "the last message" rely
     * on this.
     */
    private List<ChatMessage> chatMessages;
    /**
     * Outgoing payload rebuilt by fillChatSession on every send, carrying the user's own profile.
     * The mHandler what=1 branch later copies its last word, time and content into cs.
     */
    private ChatSession chatSession;
    private Gson gson = new Gson();
    private String userId;
    private String toUserId;

    /**
     * Filled by the adapter's long-click listener and read by the copy item of menuDialog.
     */
    private String copyText = "";
    /**
     * The session passed in the intent, holding the peer's profile; its session id keys every
     * database query, and most methods assume it is non-null.
     */
    private ChatSession cs;
    // 数据基本设置**************************************************
    private int page = 0;
    private int limit = 30;
    /**
     * True when the last fetch returned a full page, so pulling to refresh may find older rows.
     */
    private boolean hasMore = true;
    private boolean needScroll = true;
    /**
     * Shared request parameters; each request method clears it before filling it.
     */
    private Map<String, String> para = new HashMap<>();
    // 加好友监听
    private boolean isRelation = false;
    private String name;
    private String mobile;
    private String company;
    /**
     * Colours for the pull-to-refresh spinner.
     */
    protected final int[] ints = new int[]{R.color.white, R.color.material_blue};

    private MenuDialog menuDialog;
    private CustomerDialog customerDialog;
    /**
     * Holds at most one entry, because each send clears it before adding. The entry waits for the
     * upload-done message to send it.
     */
    private List<UploadImageInfoEntity> ImageMessages;
    /**
     * URL prefix for uploaded images, set by setimageUpload. A non-empty value selects the image
     * branch when an upload finishes.
     */
    private String imagePath = "";
    /**
     * URL prefix for uploaded voice clips, set when a recording finishes.
     */
    private String voicePath = "";

    private ImageView ivRight;


    /**
     * Optional extra message from the intent, appended after the first page of history is loaded.
     */
    private ChatMessage cm = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ShowDialog dialog = ShowDialog.newInstance("弹弓网提醒您：线下交易请转公账，以免产生纠纷。");
        // The reminder dialog is shown on every creation, before the views are set up.
        dialog.show(getFragmentManager(), ShowDialog.TAG);

        initView();
        initEvent();

        // 消息接收
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tallavan.travel.receiver.msgacceptreceiver");
        filter.addAction("com.tallavan.travel.receiver.msgofflinereceiver");
        // The receiver runs at priority 5 in the ordered broadcast, and onReceive aborts it, so
        // lower-priority receivers of these actions do not get messages while this screen is
        // registered.
        filter.setPriority(5);
        // Only senders holding Config.MESSAGE_PERMISSION can deliver to this receiver; onDestroy
        // unregisters it.
        registerReceiver(msgReceiver, filter, Config.MESSAGE_PERMISSION, null);
    }

    @Override
    protected void onResume() {
        // Read on every resume, so the extra message is re-appended each time the first page
        // reloads.
        cm = (ChatMessage) getIntent().getSerializableExtra("chatMessage");
        // A fresh list on each resume. scrollToBottom later hands it to the adapter through
        // setList, so the adapter stops showing the list from the previous load.
        chatMessages = new ArrayList<>();
        MediaPlayerManager.resume();
        super.onResume();
        // The unread count is cleared and the history reloaded from offset 0 only when a session
        // exists and this app's package is the top one.
        if (cs != null && Utils.getTopAppInfoPackageName(ChatActivity1.this).equals(getPackageName())) {
            cs.setMsgCount(0);
            ChatSessionDBHelper.getInstance().clickChatSessionData(cs);
            // Sticky, so a screen that subscribes later still receives the update to the session
            // list.
            EventBusManager.getInstace().getEventBus().postSticky(new RefreshEvent());
            chatMessages.clear();
            page = 0;
            loadData(true);
            scrollToBottom();
        }
        // Re-enables auto-scroll, which queryImage turns off while the photo preview is open.
        position = -1;
    }

    /**
     * Used both as a request code and as a result code; onActivityResult checks it against
     * resultCode.
     */
    public static final int TAKE_PHOTO = 200;
    public static final int TAKE_PICTURE = 100;
    /**
     * Request code for the ID check screen; its result sets certification to 2.
     */
    public static final int ID_CERTIFICATION = 101;

    /**
     * Finds the views and sets up the keyboard bar, menu and session data. Order matters: initData
     * must run before the certification lookup, which is keyed by toUserId.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.view_refresh);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setColorSchemeResources(ints);

        ekBar = (XhsEmoticonsKeyBoard) findViewById(R.id.ek_bar);
        recyclerView = (RecyclerView) findViewById(R.id.rv_chat);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        initEmoticonsKeyBoardBar();
        initListView();
        // The login user must already be set, because this dereferences it without a check.
        userId = AppApplication.getLoginUser().etour.getUserId();

        initMenuDialog();
        ImageMessages = new ArrayList<>();
        initData();
        // Defaults to 0 when nothing is stored for this peer. The values are 0 (none), 1
        // (requested in chat) and 2 (completed), and only 2 unlocks the dial button.
        certification = SharedPreferenceUtil.getRecordInteger(toUserId, 0);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        customerDialog = CustomerDialog.newInstance("确定重发?");

    }

    /**
     * Pulls the session from the intent and fills the peer's name, phone and company for the title
     * and the dial button. When cs is absent these fields stay null.
     */
    private void initData() {
        cs = (ChatSession) getIntent().getSerializableExtra("chatSession");
        System.out.println("cs::::::" + cs);
        boolean needCheck = getIntent().getBooleanExtra("needCheck", false);
        if (cs != null) {
            toUserId = cs.getToUserId();
            // The display name comes from Utils.getDistributorName, built from the name tag and
            // name.
            name = Utils.getDistributorName(cs.getNameTag(), cs.getName());
            mobile = cs.getTelePhone();
            company = cs.getCompanyName();
            ((TextView) findViewById(R.id.tv_title)).setText(name);
            // Clears the unread count only on this in-memory copy; the database is written only if
            // needCheck asks for a check.
            cs.setMsgCount(0);
            if (needCheck) {
                ChatSessionDBHelper.getInstance().chaeckChatSessionData(cs);
            }
        }
        // A global flag closes the screen right after setup.
        if (AppApplication.unUse) {
            finish();
        }
    }

    /**
     * Fetches up to limit rows from offset page, prepends them to chatMessages and refreshes the
     * adapter. When isRefresh is set it keeps the previously first visible message in place.
     */
    private void loadData(boolean isRefresh) {
        List<ChatMessage> data = ChatMsgDBHelper.getInstance()
                .getChatMessageListData(cs.getSessionId(), page, limit);
        // A full page of 30 leaves hasMore true; 12 rows set it false, and further pulls only stop
        // the spinner.
        hasMore = data.size() >= limit;
        if (chatMessages == null) {
            chatMessages = new ArrayList<>();
        }
        // Inserting each row at index 0 reverses the fetched order. With data [a, b, c] and an
        // existing list [x], the result is [c, b, a, x].
        for (int i = 0; i < data.size(); i++) {
            chatMessages.add(0, data.get(i));
        }
        // The list height is measured once, on the first load after layout.
        if (height == 0) {
            height = recyclerView.getMeasuredHeight();
        }
        setChatMessageAdapter();
        refreshFinish();
        if (isRefresh)
            layoutManager.scrollToPositionWithOffset(data.size(), 5);
        // Only the first page gets the extra message, appended at the end after the adapter has
        // been refreshed.
        if (cm != null && page == 0) {
            chatMessages.add(cm);
        }
    }

    /**
     * 监听
     */
    private void initEvent() {
        // Both toolbar icons share this activity's onClick, which switches on the view id.
        findViewById(R.id.iv_right).setOnClickListener(this);
        findViewById(R.id.iv_right_phone).setOnClickListener(this);
        // 刷新数据
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Advances the offset by one page before loading. Without more rows it only stops
                // the refresh spinner.
                if (hasMore) {
                    page = page + limit;
                    loadData(true);
                } else
                    refreshFinish();

            }
        });

        // 语音
        ekBar.setOnDialClickListener(new XhsEmoticonsKeyBoard.OnDialClickListener() {
            @Override
            public void onClick(View v) {
                recorder();
            }
        });
        // Touching the message list closes the emoticon or function panel. Returning false lets
        // the list still scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ekBar.onBackKeyClick();
                return false;
            }
        });

    }

    private void refreshFinish() {
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Wires the input box, the emoticon pages, the extra-functions grid (camera, gallery, voice
     * through onSelectClick) and the send button.
     */
    private void initEmoticonsKeyBoardBar() {
        SimpleCommonUtils.initEmoticonsEditText(ekBar.getEtChat());
        ekBar.setAdapter(SimpleCommonUtils.getCommonAdapter(this, emoticonClickListener));
        ekBar.addOnFuncKeyBoardListener(this);
        SimpleAppsGridView gridView = new SimpleAppsGridView(this);
        gridView.setLintence(this);
        ekBar.addFuncView(gridView);
        // When the input grows or shrinks, the list is scrolled again so the newest message stays
        // above the keyboard bar.
        ekBar.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                scrollToBottom();
            }
        });
        ekBar.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trims before sending, so input of only spaces sends nothing; the box is cleared
                // either way.
                ChatActivity1.this.OnSendBtnClick(ekBar.getEtChat().getText().toString().trim());
                ekBar.getEtChat().setText("");
            }
        });
    }

    /**
     * The menu's only item copies copyText to the clipboard.
     */
    private void initMenuDialog() {
        menuDialog = MenuDialog.newInstance();
        menuDialog.setOnMenuItemClickListener(new MenuDialog.OnMenuItemClickListener() {
            @Override
            public void itemClick() {
                Utils.copyText(ChatActivity1.this, copyText);
                menuDialog.dismiss();
            }
        });
    }

    /**
     * The delete key removes from the input, and a big-image emoticon is sent at once as an image
     * message. Any other emoticon inserts its content text at the cursor; a null object or empty
     * content is ignored.
     */
    EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                SimpleCommonUtils.delClick(ekBar.getEtChat());
            } else {
                if (o == null) {
                    return;
                }
                if (actionType == Constants.EMOTICON_CLICK_BIGIMAGE) {
                    if (o instanceof EmoticonEntity) {
                        OnSendImage(((EmoticonEntity) o).getIconUri());
                    }
                } else {
                    String content = null;
                    if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }

                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Inserts at the selection start, so an emoticon lands where the cursor is,
                    // not always at the end.
                    int index = ekBar.getEtChat().getSelectionStart();
                    Editable editable = ekBar.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
        }
    };

    /**
     * In full-screen mode the keyboard bar may consume the key first, for example to close its
     * panel. Otherwise, or when it declines, normal dispatch runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatchKeyEventInFullScreen = false;
        if (EmoticonsKeyboardUtils.isFullScreen(this)) {
            dispatchKeyEventInFullScreen = ekBar.dispatchKeyEventInFullScreen(event);
            if (!dispatchKeyEventInFullScreen) {
                dispatchKeyEventInFullScreen = super.dispatchKeyEvent(event);
            }
        } else {
            dispatchKeyEventInFullScreen = super.dispatchKeyEvent(event);
        }
        return dispatchKeyEventInFullScreen;
    }

    private void initListView() {

    }

    /**
     * The first call creates the adapter with the peer's verification flag and name and attaches
     * the listeners. Later calls only notify it of changes.
     */
    private void setChatMessageAdapter() {
        if (chatMsgAdapter == null) {
            chatMsgAdapter = new ChatMsgAdapter1(this, chatMessages, layoutManager, cs.getIsV(), name);
            recyclerView.setAdapter(chatMsgAdapter);
            chatMsgAdapter.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Assumes the long-pressed view is a TextView; its trimmed text becomes what
                    // the menu copies.
                    copyText = (((TextView) v).getText() + "").trim();
                    menuDialog.show(getFragmentManager(), MenuDialog.TAG);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            chatMsgAdapter.setOnClickImageListener(this);
            chatMsgAdapter.setOnItemObjClickListener(this);
        }
        chatMsgAdapter.notifyDataSetChanged();
    }


    /**
     * Sends only non-empty text, then scrolls to show the new message.
     */
    private void OnSendBtnClick(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            sendMessage(msg);
            scrollToBottom();
        }
    }

    /**
     * The payload takes the session id from cs and the sender's name, company, phone, tag and
     * verification flag from the logged-in distributor. The receiver thus sees who sent it, and
     * the unread count goes out as 0.
     */
    private void fillChatSession(String msg, String time) {
        chatSession = new ChatSession();
        chatSession.setSessionId(cs.getSessionId());
        chatSession.setToUserId(toUserId);
        chatSession.setName(AppApplication.getDistributor()
                .getDistributorName());
        chatSession.setCompanyName(AppApplication.getDistributor()
                .getBelongCompany());
        chatSession.setTelePhone(AppApplication.getDistributor()
                .getTelePhone());
        chatSession.setTime(time);
        chatSession.setLastword(msg);
        chatSession.setMsgCount(0);
        chatSession.setNameTag(AppApplication.getDistributor()
                .getAliance());
        chatSession.setIsV(AppApplication.getDistributor()
                .getIsV());
    }

    /**
     * The same fields, filled from the peer's profile in cs. This is the copy stored locally by
     * sendMessage and sendCertificationMessage, so the local session list shows the peer's name.
     */
    private ChatSession myChatSession(String msg, String time) {
        ChatSession chatSession1 = new ChatSession();
        chatSession1.setSessionId(cs.getSessionId());
        chatSession1.setToUserId(toUserId);
        chatSession1.setName(cs.getName());
        chatSession1.setCompanyName(cs.getCompanyName());
        chatSession1.setTelePhone(cs.getTelePhone());
        chatSession1.setTime(time);
        chatSession1.setLastword(msg);
        chatSession1.setMsgCount(0);
        chatSession1.setNameTag(cs.getNameTag());
        chatSession1.setIsV(cs.getIsV());
        return chatSession1;
    }


    /**
     * Called from mHandler once a picked image is known. It builds and stores the image message
     * but does not send it; the message waits in ImageMessages until the upload-done message
     * (what=3) sends it.
     */
    private void sendImageMessage(String messageId, String imageHeight, String imageWidth, String imagePath, String resource) {
        String time = Utils.formatTime(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss");
        fillChatSession("【图片】", time);
        if (chatSession != null) {
            chatSession.setImagePath(imagePath);
            chatSession.setImageHeight(imageHeight);
            chatSession.setImageWidth(imageWidth);
            chatSession.setIsImage("1");
            chatSession.setMessageId(messageId);
            // Content text type 1 marks an image; sendRecorderMessage uses 3 for voice.
            chatSession.setContentTextType(1);
            chatSession.setCertification(certification);

        }
        // The body is a fallback text for clients that cannot show images. The remote URL, size
        // and local path travel in separate fields.
        final ChatMessage chatMessage = new ChatMessage(
                "您有一张新的图片,请更新到最新版本", userId, toUserId, chatSession.getSessionId(), time, 0);
        chatMessage.setImagePath(imagePath);
        chatMessage.setImageHeight(imageHeight);
        chatMessage.setImageWidth(imageWidth);
        chatMessage.setIsImage("1");
        chatMessage.setMessageId(messageId);
        chatMessage.setContentTextType(1);
        // Keeps the local file path so a resend can upload the same file again.
        chatMessage.setLocalImage(resource);
        chatMessage.setCertification(certification);
        Log.w("yang", chatMessage.getSessionId() + "   ddddd");
        // A pending shared moment is attached once and then cleared, so only this message carries
        // it, with content type 2.
        boolean temp = false;
        if (moment != null) {
            temp = true;
            chatSession.shareDict = moment;
            moment = null;
            chatSession.setContentType(2);
            chatMessage.setContentType(2);
        }
        // Serialized before setContent, so the stored content is the payload JSON without itself
        // nested inside it.
        String sendMsg = new Gson().toJson(chatSession); // 封装
        if (temp) {
            chatSession.setContent(sendMsg);
            chatMessage.setContent(sendMsg);
        }

        chatMessages.add(chatMessage);
        Log.w("yang", chatMessages.size() + "    size.....");
        Log.w("yang", sendMsg + "   sendMsg");
        ChatSessionDBHelper.getInstance().addChatSessionData(chatSession, true); // 数据库这里有内容
        ChatMsgDBHelper.getInstance().addChatMsgData(chatMessage, true);
        UploadImageInfoEntity u = new UploadImageInfoEntity(chatMessage, sendMsg);
        // Cleared first, so only this latest image waits for the next upload completion.
        ImageMessages.clear();
        ImageMessages.add(u);
        scrollToBottom();

    }

    /**
     * Voice counterpart of sendImageMessage: it stores the message and queues it in ImageMessages
     * until the upload-done message sends it.
     */
    private void sendRecorderMessage(String messageId, String voicePath, String resource, float voiceTime) {
        String time = Utils.formatTime(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss");
        fillChatSession("【语音】", time);
        if (chatSession != null) {
            chatSession.setVoicePath(voicePath);
            // The duration is cut to whole seconds: 3.7 seconds becomes "3".
            chatSession.setVoiceTime((int) voiceTime + "");
            // The payload marks the clip unheard for the receiver, while the local copy (isRead
            // "1") counts the sender's own clip as heard.
            chatSession.setIsRead("0");
            chatSession.setMessageId(messageId);
            chatSession.setContentTextType(3);
            chatSession.setCertification(certification);

        }
        final ChatMessage chatMessage = new ChatMessage(
                "[语音] \n\n\n\n\n(请更新到最新版本查看消息)", userId, toUserId, chatSession.getSessionId(), time, 0);
        chatMessage.setVoicePath(voicePath);
        chatMessage.setMessageId(messageId);
        chatMessage.setContentTextType(3);
        chatMessage.setLocalImage(resource);
        chatMessage.setVoiceTime((int) voiceTime + "");
        chatMessage.setIsRead("1");
        chatMessage.setCertification(certification);
        Log.w("yang", chatMessage.getSessionId() + "   ddddd");
        boolean temp = false;
        if (moment != null) {
            temp = true;
            chatSession.shareDict = moment;
            moment = null;
            chatSession.setContentType(2);
            chatMessage.setContentType(2);
        }
        String sendMsg = new Gson().toJson(chatSession); // 封装
        if (temp) {
            chatSession.setContent(sendMsg);
            chatMessage.setContent(sendMsg);
        }
        chatMessages.add(chatMessage);
        Log.w("yang", chatMessages.size() + "    size.....");
        Log.w("yang", sendMsg + "   sendMsg");
        ChatSessionDBHelper.getInstance().addChatSessionData(chatSession, true); // 数据库这里有内容
        ChatMsgDBHelper.getInstance().addChatMsgData(chatMessage, true);
        UploadImageInfoEntity u = new UploadImageInfoEntity(chatMessage, sendMsg);
        ImageMessages.clear();
        ImageMessages.add(u);
        scrollToBottom();

    }

    /**
     * 发送的微聊界面
     *
     * @param msg
     */
    private void sendMessage(String msg) {
        // The string concatenation turns a null msg into the text "null" instead of throwing.
        String s = "" + msg;
        s = s.trim();
        String time = Utils.formatTime(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss");
        fillChatSession(s, time);

        // 拼出消息
        final ChatMessage chatMessage = new ChatMessage(s, userId, toUserId,
                chatSession.getSessionId(), time, 0);
        // Carries the current certification state so the receiving side can show it.
        chatMessage.setCertification(certification);
        Log.w("yang", chatMessage.getSessionId() + "   ddddd");
        boolean temp = false;
        if (moment != null) {
            temp = true;
            chatSession.shareDict = moment;
            moment = null;
            chatSession.setContentType(2);
            chatMessage.setContentType(2);
        }
        chatSession.setCertification(certification);
        String sendMsg = new Gson().toJson(chatSession); // 封装
        if (temp) {
            chatSession.setContent(sendMsg);
            chatMessage.setContent(sendMsg);
        }
        // The id is set after serialization and is carried on chatMessage. onResult finds the
        // message by it when the send result comes back.
        chatMessage.setMessageId(setMessageId());
        chatMessages.add(chatMessage);
        Log.w("yang", chatMessages.size() + "    size.....");
        Log.w("yang", sendMsg + "   sendMsg");
        ChatSession chatSession1 = myChatSession(s, time);
        System.out.println("chatSession1::::" + chatSession1.toString());
        // Stores the peer-profile copy, not the outgoing payload, so the local session row keeps
        // the peer's identity.
        ChatSessionDBHelper.getInstance().addChatSessionData(chatSession1, true); // 数据库这里有内容
        ChatMsgDBHelper.getInstance().addChatMsgData(chatMessage, true);
        // The position passed is the index of the message just appended. mHandler is supplied so
        // the send path can post results to it.
        IceApplication.getIntance(this).sendMessage(sendMsg, chatMessages.size() - 1, chatMessage, this, mHandler);
        scrollToBottom();

    }
    /**
     * Sends a message with empty text that asks the peer to go through certification. The message
     * and the payload both carry the flags the adapter uses to show the certification prompt.
     */
    private void sendCertificationMessage(){
        String time = Utils.formatTime(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss");
        fillChatSession("【去认证】", time);
        // 拼出消息
        final ChatMessage chatMessage = new ChatMessage("", userId, toUserId,
                chatSession.getSessionId(), time, 0);
        chatMessage.setCertification(certification);
        chatMessage.setGotoCertification(1);
        Log.w("yang", chatMessage.getSessionId() + "   ddddd");
        boolean temp = false;
        if (moment != null) {
            temp = true;
            chatSession.shareDict = moment;
            moment = null;
            chatSession.setContentType(2);
            chatMessage.setContentType(2);
        }
        chatSession.setCertification(certification);
        // The payload's goto flag is set to the certification value, which is 1 right after
        // onImageClick sets it.
        chatSession.setGotoCertification(certification);
        String sendMsg = new Gson().toJson(chatSession); // 封装
        if (temp) {
            chatSession.setContent(sendMsg);
            chatMessage.setContent(sendMsg);
        }
        chatMessage.setMessageId(setMessageId());
        chatMessages.add(chatMessage);
        ChatSession chatSession1 = myChatSession("【去认证】", time);
        ChatSessionDBHelper.getInstance().addChatSessionData(chatSession1, true); // 数据库这里有内容
        ChatMsgDBHelper.getInstance().addChatMsgData(chatMessage, true);
        IceApplication.getIntance(this).sendMessage(sendMsg, chatMessages.size() - 1, chatMessage, this, mHandler);
        scrollToBottom();
    }

    /**
     * A big emoticon goes out as a text message with the "[img]" prefix before its icon URI.
     */
    private void OnSendImage(String image) {
        if (!TextUtils.isEmpty(image)) {
            OnSendBtnClick("[img]" + image);
        }
    }

    /**
     * Hands the current list to the adapter and scrolls to the newest message. It returns early
     * while there is no adapter or at most one item, and it does not scroll while position is set
     * by the photo preview.
     */
    private void scrollToBottom() {
        // Requests a layout even when the method returns early, so size changes from the keyboard
        // are applied.
        recyclerView.requestLayout();
        if (chatMsgAdapter == null || chatMsgAdapter.getItemCount() <= 1)
            return;
        chatMsgAdapter.setList(chatMessages);
        if (position == -1) {
            recyclerView.scrollToPosition(chatMessages.size() - 1);

        }
    }

    /**
     * Opening a function panel shrinks the list, so it is scrolled again to keep the newest
     * message visible.
     */
    @Override
    public void OnFuncPop(int height) {
        scrollToBottom();
    }

    @Override
    public void OnFuncClose() {
    }


    /**
     * Closes any open keyboard panel and pauses voice playback; onResume resumes playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ekBar.reset();
        MediaPlayerManager.pause();
    }


    /**
     * 发送消息回调
     */
    @Override
    public void onResult(String id, int position, boolean isSuccess) {
        Log.w("yang", position + "   ....  " + isSuccess + "    " + chatMessages.size());
        System.out.println("id::::" + id + ",position:::" + position + ",isSuccess::::" + isSuccess + ",chatMessages.size():::" + chatMessages.size());
        // The message is found by its id: messages may have come in, or the list been reloaded,
        // since it was sent at that position.
        for (int i = 0; i < chatMessages.size(); i++) {
            if (id.equals(chatMessages.get(i).getMessageId())) {
                chatMessages.get(i).setStatus(isSuccess ? 1 : 2);
            }
        }
        android.os.Message msg = new android.os.Message();
        msg.what = 1;
        msg.obj = id;
        mHandler.sendMessage(msg);
    }


    /**
     * Turns one received message into a session (index 0) and a chat message (index 1) and stores
     * the message. The message goes into this chat's list only if it belongs to the open session;
     * other sessions just get their stored row updated.
     */
    private void doMessage(Message s) {
        List<BaseModel> list = DBMsgUtil.getInstanse().converChatSession(s, 1);
        // Only emptiness is checked, so a non-empty result must contain both the session and the
        // message.
        if (list.isEmpty()) return;
        ChatSession chat = (ChatSession) list.get(0);
        if (chatMsgAdapter != null) {
            chatMsgAdapter.setIsV(chat.getIsV());
        }
        ChatMessage chatMessage = (ChatMessage) list.get(1);
        System.out.println("chatMessage：：：：" + chatMessage);
        ChatMsgDBHelper.getInstance().addChatMsgData(chatMessage);
        if (chat.getSessionId().equals(cs.getSessionId())) {
            // The image fallback text is replaced by a short image label in the session's last
            // word.
            if ("您有一张新的图片,请更新到最新版本".equals(chat.getLastword())) {
                cs.setLastword("[图片]");
            } else {
                cs.setLastword(chat.getLastword());
            }
            String time = Utils.formatTime(System.currentTimeMillis(),
                    "yyyy-MM-dd HH:mm:ss");
            // When the app is in front the peer's message counts as read. Otherwise the unread
            // count grows by one, for example from 2 to 3.
            if (Utils.getTopAppInfoPackageName(ChatActivity1.this).equals(getPackageName())) {
                cs.setMsgCount(0);
            } else {
                cs.setMsgCount(cs.getMsgCount() + 1);
            }
            chatMessages.add(chatMessage);
            ChatSessionDBHelper.getInstance().addChatSessionData(cs, true); // 数据库这里有内容
        } else {
            // Messages for other sessions update their stored row, with false passed as the second
            // argument instead of true.
            ChatSessionDBHelper.getInstance().addChatSessionData(chat, false); // 数据库这里有内容
        }
    }

    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops lower-priority receivers of the ordered broadcast from also handling the
            // message while this screen is registered.
            abortBroadcast();
            String action = intent.getAction();
            Log.w("yang", " chatActivity.....");
            if (action.equals("com.tallavan.travel.receiver.msgacceptreceiver")) {
                Message s = (Message) intent.getSerializableExtra("msg");
                doMessage(s);
            } else if (action.equals("com.tallavan.travel.receiver.msgofflinereceiver")) {
                // Offline delivery brings a batch, and each message goes through the same path as
                // a single live message.
                List<Message> messages = (List<Message>) intent.getSerializableExtra("msgs");
                for (Message s : messages) {
                    doMessage(s);
                }
            }
            // Assumes the adapter exists, which holds once the first load has run.
            chatMsgAdapter.notifyDataSetChanged();
            scrollToBottom();
            EventBusManager.getInstace().getEventBus().postSticky(new RefreshEvent());


        }
    };

    /**
     * Created without an explicit Looper while the activity is being built, so it runs on the main
     * thread. Codes: 0 converts a message, 1 confirms a send, 2 builds an image message, 3 reports
     * an upload and 4 marks the last message failed. Every code ends by posting a RefreshEvent.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            System.out.println("msg:::::" + msg);
            if (msg.what == 0) {
                DBMsgUtil.getInstanse().converChatSession(
                        (Message) msg.obj, 1);
            } else if (msg.what == 1) {
                // Copies the last outgoing payload's summary into the peer session and stores it
                // with the unread count at 0.
                cs.setLastword(chatSession.getLastword());
                cs.setTime(chatSession.getTime());
                cs.setMsgCount(0);
                cs.setContentType(chatSession.getContentType());
                cs.setContent(chatSession.getContent());
                ChatSessionDBHelper.getInstance().addChatSessionData(cs, true);
                // 修改前面消息状态
                ChatMsgDBHelper.getInstance().updateChatMessageforMessageId((String) msg.obj, 1);
                setChatMessageAdapter();

            } else if (msg.what == 2) {
                UploadImageEntity u = (UploadImageEntity) msg.obj;
                // Reads only the image bounds, without loading pixels, to get the width and height
                // sent with the message.
                BitmapFactory.Options options = obtainImage(u.getPath());
                // The remote URL is the upload prefix plus the message id plus ".jpg", the same
                // name setimageUpload gave the uploaded file.
                sendImageMessage(u.getMessageId(), options.outHeight + "", options.outWidth + "", imagePath + u.getMessageId() + ".jpg", u.getPath());

            } else if (msg.what == 3) {
                // A response code of 3 means the upload failed. The newest message, taken to be
                // the one being uploaded, is marked failed in memory and in the database.
                if (msg.arg1 == 3) {
                    // 上传失败
                    chatMessages.get(chatMessages.size() - 1).setStatus(2);
                    ChatMsgDBHelper.getInstance().updateChatMessageforMessageId(chatMessages.get(chatMessages.size() - 1).getMessageId(), 2);
                    chatMsgAdapter.notifyDataSetChanged();
                } else {
                    //上传服务器成功
                    if (!TextUtils.isEmpty(imagePath) && ImageMessages.size() > 0) {
                        for (UploadImageInfoEntity u : ImageMessages) {
                            IceApplication.getIntance(ChatActivity1.this).sendMessage(u.getSendMsg(), chatMessages.size() - 1, u.getImageChatMessage(), ChatActivity1.this);
                        }
                    } else if (!TextUtils.isEmpty(voicePath) && ImageMessages.size() > 0) {
                        for (UploadImageInfoEntity u : ImageMessages) {
                            IceApplication.getIntance(ChatActivity1.this).sendMessage(u.getSendMsg(), chatMessages.size() - 1, u.getImageChatMessage(), ChatActivity1.this);
                        }
                    }
                }
            } else if (msg.what == 4) {
                // A send failure marks the newest message failed; the size check avoids an index
                // of -1 on an empty list.
                if (chatMessages.size() > 0) {
                    chatMessages.get(chatMessages.size() - 1).setStatus(2);
                    ChatMsgDBHelper.getInstance().updateChatMessageforMessageId(chatMessages.get(chatMessages.size() - 1).getMessageId(), 2);
                    chatMsgAdapter.notifyDataSetChanged();
                }

            }
            EventBusManager.getInstace().getEventBus().postSticky(new RefreshEvent());
        }
    };
    private String sendMsg;

    /**
     * The latest request and its response type, replaced by each call to requestNetwork.
     */
    private GsonRequest request;
    private Type DEFAULT_TYPE;

    /**
     * 查询是否已经好友关系
     */
    private void queryUserRelation() {
        DEFAULT_TYPE = new TypeToken<RequestResult<UserRelation>>() {
        }.getType();

        para.clear();
        para.put("toUserId", toUserId);
        para.put("srcUserId", userId);

        requestNetwork("UserRelation", "isUserRelation", para, DEFAULT_TYPE);
    }

    /**
     * 添加好友
     */
    private void addFriend() {
        DEFAULT_TYPE = new TypeToken<RequestResult>() {
        }.getType();

        para.clear();
        para.put("toUserId", toUserId);
        para.put("userId", userId);

        requestNetwork("UserRelation", "save", para, DEFAULT_TYPE, true);
    }

    /**
     * The same request without a progress indicator.
     */
    private void requestNetwork(final String action, final String cmd, final Map<String, String> para, final Type DEFAULT_TYPE) {
        requestNetwork(action, cmd, para, DEFAULT_TYPE, false);
    }

    /**
     * Posts action, command and parameters to Config.BASE_URL and parses the reply with the given
     * type. Code "1" is success and is dispatched by command; any other code shows the server's
     * message. Progress is dismissed on both success and network error.
     */
    private void requestNetwork(final String action, final String cmd, final Map<String, String> para, final Type DEFAULT_TYPE,
                                final boolean isShow) {
        if (isShow)
            showProgress();

        request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("isUserRelation")) {
                        setUserRelation((UserRelation) requestResult.data);
                    } else if (cmd.equals("save")) {
                        showToast(requestResult.message);
                        doAddFriendResult();
                    }
                } else {
                    showToast(requestResult.message);
                }

                if (isShow)
                    dissProgress();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if (isShow)
                    dissProgress();
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);

        AppApplication.addRequest(request, this);
    }

    private void setUserRelation(UserRelation data) {
        // A flag ending in "0" means not linked: "0" gives false and "1" gives true.
        isRelation = !data.getIsRelation().endsWith("0");
    }

    private void doAddFriendResult() {
        isRelation = true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_phone:
                // Dialing requires certification 2; any other state opens the certification dialog
                // instead.
                if (certification != 2) {
                    showCertificationDialog(name);
                } else {
                    if (cs != null) {
                        // ACTION_DIAL only opens the dialer with the peer's number filled in; it
                        // places no call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cs.getTelePhone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_right:
                // Opens the peer's detail screen, keyed by toUserId.
                startActivity(new Intent(ChatActivity1.this, DistributorDetailActivity.class).putExtra("toUserId", toUserId));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(msgReceiver);
        MediaPlayerManager.release();
    }

    @Override
    public void onItemClick(View view, int position, ChatMessage data) {
        Log.w("yang", "onItemClick");
        chatMessages.remove(position);
        chatMsgAdapter.notifyItemRemoved(position);
        if ("1".equals(data.getIsImage())) {
            // 图片文件
            // 先删除历史
            // 再发送最新时间
            setimageUpload(data.getLocalImage(), data.getMessageId());
        } else {
            String time = Utils.formatTime(System.currentTimeMillis(),
                    "yyyy-MM-dd HH:mm:ss");
            data.setMsgTime(time);
            data.setStatus(0);
            chatMessages.add(data);
            fillChatSession(data.getMsgContent(), time);
            JSONObject p = null;
            // For shared content (types 2 and 3) the moment is read back from the "shareDict"
            // object of the stored JSON. A parse error leaves shareDict unset but the type is
            // still applied.
            if (data.getContentType() == 2) {
                String content = data.getContent();
                if (!TextUtils.isEmpty(content)) {
                    try {
                        p = new JSONObject(content);

                        p = p.getJSONObject("shareDict");

                        chatSession.shareDict = gson.fromJson("" + p, Moment.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                chatSession.setContentType(2);
            }
            if (data.getContentType() == 3) {
                String content = data.getContent();
                if (!TextUtils.isEmpty(content)) {
                    try {
                        p = new JSONObject(content);

                        p = p.getJSONObject("shareDict");

                        chatSession.shareDict = gson.fromJson("" + p, Moment.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                chatSession.setContentType(3);
            }
            String sendMsg = new Gson().toJson(chatSession); // 封装
            Log.w("yang", sendMsg + "   sendMsg");
            System.out.println("data::::1::" + data);
            // The position is the index of the re-appended message at the end of the list.
            IceApplication.getIntance(this).sendMessage(sendMsg, chatMessages.size() - 1, data, this, mHandler);
            scrollToBottom();
        }

    }

    /**
     * A moment waiting to be shared; the next send attaches it and sets it back to null.
     */
    private Moment moment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts a normal OK result and also the camera screen's custom result codes, which take
        // the place of RESULT_OK.
        if (resultCode == RESULT_OK || resultCode == TAKE_PHOTO || resultCode == TAKE_PICTURE) {
            // Request code 104 returns a moment to share. It is stored in the field and sent at
            // once with a fixed text.
            if (requestCode == 104 && data != null) {
                moment = data.getParcelableExtra("moment");
                sendMessage(getRS(R.string.msg_moment));
            }
            if (requestCode == TAKE_PICTURE) {
                // A gallery pick gives a content Uri, which is turned into a file path for the
                // upload.
                String path = Utils.getRealFilePath(this, data.getData());
                setimageUpload(path);
            }
            // This branch checks the result code, not the request code: the camera screen reports
            // TAKE_PHOTO and puts a file path in the "bitmap" extra.
            if (resultCode == TAKE_PHOTO) {
                String bitmap = data.getStringExtra("bitmap");
                if (!TextUtils.isEmpty(bitmap)) {
                    setimageUpload(bitmap);
                }
            }
            if (requestCode == ID_CERTIFICATION) {
                String name = data.getStringExtra("name");
                String idCard = data.getStringExtra("idCard");
                // A finished ID check sets the state to 2 and stores it under this peer's id,
                // which enables the dial button on later visits.
                certification = 2;
                SharedPreferenceUtil.setRecordInteger(toUserId, certification);
            }

        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Starts uploading a newly picked image under a fresh message id. It then posts what=2 so the
     * handler builds and stores the message with the image size. The upload name "<id>.jpg"
     * matches the URL built in mHandler.
     */
    private void setimageUpload(String path) {
        UploadUtil u = UploadUtil.getInstance();
        u.setOnUploadProcessListener(ChatActivity1.this);
        imagePath = Config.URL + "fileserver/f?f=" + "/etour/weChat/" + AppApplication.getLoginUser().etour.getUserId() + "/";
        String messageId = setMessageId();
        u.uploadFile(path, messageId + ".jpg", "IMAGE", Config.UPLOAD_URL + "u.jsp", "etour/weChat/" + AppApplication.getLoginUser().etour.getUserId() + "/");
        UploadImageEntity entity = new UploadImageEntity(path, messageId);
        android.os.Message msg = new android.os.Message();
        msg.what = 2;
        msg.obj = entity;
        mHandler.sendMessage(msg);

    }

    /**
     * The resend variant: the caller's message id is reused as the file name and message id
     * instead of a new one.
     */
    private void setimageUpload(String path, String msg) {
        UploadUtil u = UploadUtil.getInstance();
        u.setOnUploadProcessListener(ChatActivity1.this);
        imagePath = Config.URL + "fileserver/f?f=" + "/etour/weChat/" + AppApplication.getLoginUser().etour.getUserId() + "/";
        u.uploadFile(path, msg + ".jpg", "IMAGE", Config.UPLOAD_URL + "u.jsp", "etour/weChat/" + AppApplication.getLoginUser().etour.getUserId() + "/");
        UploadImageEntity entity = new UploadImageEntity(path, msg);
        android.os.Message msgs = new android.os.Message();
        msgs.what = 2;
        msgs.obj = entity;
        mHandler.sendMessage(msgs);

    }


    /**
     * Maps the function grid: 0 opens the camera, 1 the gallery and 2 the voice recorder; other
     * values do nothing.
     */
    @Override
    public void onSelectClick(View view, int num) {

        if (num == 0) {
            photo();
        } else if (num == 1) {
            picture();
        } else if (num == 2) {
            recorder();
        }

    }

    private void recorder() {
        recorder(null, null);
    }

    /**
     * Shows the voice button and sets what happens when a recording finishes. A null id or path
     * means a fresh message id and a URL derived from it.
     */
    private void recorder(final String msgid, final String vPath) {
        ekBar.showVoice();
        ekBar.getBtnVoice().setFinishRecorderCallBack(new AudioRecorderButton.AudioFinishRecorderCallBack() {


            @Override
            public void onFinish(float seconds, String filePath) {
                String messageId = msgid;
                if (TextUtils.isEmpty(messageId)) {
                    messageId = setMessageId();
                }
                UploadUtil u = UploadUtil.getInstance();
                u.setOnUploadProcessListener(ChatActivity1.this);
                voicePath = Config.URL + "fileserver/f?f=" + "/etour/voice/" + AppApplication.getLoginUser().etour.getUserId() + "/";
                // Uploads as "<id>.mp3" under the user's voice folder. The default path below is
                // built from the same prefix and name, so the message points at the uploaded file.
                u.uploadFile(filePath, messageId + ".mp3", "VOICE", Config.UPLOAD_URL + "u.jsp", "etour/voice/" + AppApplication.getLoginUser().etour.getUserId() + "/");
                String path = vPath;
                if (TextUtils.isEmpty(path)) {
                    path = voicePath + messageId + ".mp3";
                }
                sendRecorderMessage(messageId, path, filePath, seconds);
            }
        });
    }


    public void photo() {
        Intent intent = new Intent(ChatActivity1.this, CameraActivity.class);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * A pick intent for any image type; the result returns under TAKE_PICTURE.
     */
    public void picture() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.PICK");
        startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * Passes the upload result to mHandler as what=3 with the response code in arg1, so the list
     * and adapter change on the main thread.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        android.os.Message msg = new android.os.Message();
        msg.what = 3;
        msg.arg1 = responseCode;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    private int height = 0;

    /**
     * With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight. When the file
     * cannot be decoded they are -1.
     */
    private BitmapFactory.Options obtainImage(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        return options;
    }

    /**
     * Joins the current time in milliseconds, the user id and a random number from 0 to 9999 as
     * text. For example, time 1000, user "u1" and random 42 give "1000u142".
     */
    private String setMessageId() {
        Random random = new Random();
        String messageid = System.currentTimeMillis() + AppApplication.getLoginUser().etour.getUserId() + random.nextInt(10000);
        return messageid;
    }

    @Override
    public void onImageClick(View v, int position, String session, String messageId) {
        // The image view opens the preview, the certification link records a request (state 1) and
        // sends the certification message, and the go-to link opens the certification dialog.
        switch (v.getId()) {
            case R.id.iv_msg_image:
                List<ChatMessage> list = ChatMsgDBHelper.getInstance()
                        .getChatMessageListData(session);
                queryImage(position, list, messageId);
                break;
            case R.id.tv_msg_certification:
                certification = 1;
                SharedPreferenceUtil.setRecordInteger(toUserId, certification);
                sendCertificationMessage();
                break;
            case R.id.tv_msg_gotoCertification:
                showCertificationDialog(name);
                break;
            default:
                break;
        }
    }

    /**
     * Collects every image message in the session that has a remote path and opens the preview at
     * the tapped one. indexOf gives -1 when the id is not among them.
     */
    private void queryImage(int position, List<ChatMessage> list, String messageId) {
        List<String> messageIdList = new ArrayList<>();
        List<String> selectedPhotos = new ArrayList<>();
        selectedPhotos.clear();
        messageIdList.clear();
        for (ChatMessage message : list) {
            if ("1".equals(message.getIsImage()) && !TextUtils.isEmpty(message.getImagePath())) {
                messageIdList.add(message.getMessageId());
                selectedPhotos.add(message.getImagePath());
            }
        }
        int num = messageIdList.indexOf(messageId);
        PhotoPreview.builder()
                .setPhotos((ArrayList<String>) selectedPhotos)
                .setCurrentItem(num)
                .setShowDeleteButton(false)
                .start(this);
        // A non-negative position stops scrollToBottom from jumping to the end while the user
        // looks at an image. onResume sets it back to -1.
        this.position = position;
    }

    /**
     * -1 allows scrollToBottom to scroll to the newest message.
     */
    private int position = -1;
    /**
     * Certification state for this peer: 0 none, 1 requested in chat, 2 completed. It is loaded
     * from preferences in initView.
     */
    private int certification = 0;

    /**
     * Shows the certification dialog with the peer's name in its HTML text. Confirming opens the
     * ID check screen under ID_CERTIFICATION, whose result is handled in onActivityResult.
     */
    private void showCertificationDialog(String name) {
        PayDialog payDialog = PayDialog.newInstance("实名认证", Html.fromHtml("为避免交易风险，" + name + "要求你实名认证。<h3><font color='#222222'>认证费用：</font><font color='#ff8543'>¥599／年</font></h3> <h6><font color='#999999'>(全平台仅需认证一次／年，认证将提高您的成交几率)</font></h6>"));
        payDialog.show(getSupportFragmentManager(), PayDialog.TAG);
        payDialog.setOnPayListener(new PayDialog.OnPayListener() {
            @Override
            public void onPay() {
                Intent intent = new Intent(ChatActivity1.this, IDCertificationActivity.class);
                startActivityForResult(intent, ID_CERTIFICATION);
                payDialog.dismiss();
            }
        });

    }

}
