/*
 * Runs one chat conversation with a single peer: it shows stored messages from the local database,
 * sends text, emoticon images, photos, voice clips and shared moments over the Ice messaging
 * layer, and shows incoming messages that arrive as ordered broadcasts. Every outgoing message
 * goes through the same path. A ChatSession payload is built, serialized with Gson, stored with
 * the message, then sent, and the send result comes back through onResult and mHandler, which
 * update status and the database on the main thread. Photos and voice clips are uploaded first,
 * and the upload-done callback triggers the actual send. Alongside the chat it asks the server for
 * both users' real-name verification state, shows or hides a banner to match, and can start a paid
 * verification through the WeChat payment SDK, resuming into the verification screen on return.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ChatMsgAdapter;
import com.tallavan.travel.base.BaseActivity;
import com.tallavan.travel.bean.BatchQueryEntity;
import com.tallavan.travel.bean.ChatMessage;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.CheckValidateCostPay;
import com.tallavan.travel.bean.Moment;
import com.tallavan.travel.bean.PayValidateCost;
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
import com.tallavan.travel.paywx.WXPayUtil;
import com.tallavan.travel.photopicker.PhotoPreview;
import com.tallavan.travel.util.DBMsgUtil;
import com.tallavan.travel.util.UploadUtil;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.SimpleAppsGridView;
import com.tallavan.travel.widget.dialog.CustomerDialog;
import com.tallavan.travel.widget.dialog.MenuDialog;
import com.tallavan.travel.widget.dialog.PayDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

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

public class ChatActivity extends BaseActivity implements FuncLayout.OnFuncKeyBoardListener, OnSendCallback, View.OnClickListener, OnItemObjClickListener<ChatMessage>, SimpleAppsGridView.OnSelectClickLintence, UploadUtil.OnUploadProcessListener, ChatMsgAdapter.OnClickImageListener {
    private Toolbar toolbar;
    private XhsEmoticonsKeyBoard ekBar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Payment status from checkValidateCostPay, kept as text; it stays "-1" until that request
     * answers. "3" makes showCertificationDialog skip payment and open verification directly.
     */
    private String status = "-1";
    private List<ChatMessage> chatMessages;
    /**
     * Messages waiting for their upload to finish. The send helpers clear it and add one entry,
     * and the upload-done branch of mHandler sends whatever is here.
     */
    private List<UploadImageInfoEntity> ImageMessages;

    /**
     * Message handed in through the "chatMessage" extra. loadData appends it after the first page
     * only, so it shows once at the bottom and not again with older pages.
     */
    private ChatMessage cm = null;

    private SwipeRefreshLayout swipeRefreshLayout;
    private Gson gson = new Gson();
    private String copyText = "";
    private MenuDialog menuDialog;
    private CustomerDialog customerDialog;
    private PayDialog payDialog;


    /**
     * Row offset into the stored messages, not a page number: each pull-to-refresh adds limit,
     * giving offsets 0, 30, 60 and so on.
     */
    private int page = 0;
    private int limit = 30;

    /**
     * True when the last query filled a whole page. With 30 rows there may be older ones; with 29
     * the refresh gesture just stops the spinner.
     */
    private boolean hasMore = true;
    private boolean needScroll = true;
    private Map<String, String> para = new HashMap<>();

    private boolean isRelation = false;
    /**
     * Spinner colours for the SwipeRefreshLayout, applied in initView.
     */
    protected final int[] ints = new int[]{R.color.white, R.color.material_blue};

    /**
     * Outgoing payload rebuilt by fillChatSession for every send. It carries this user's own name,
     * company and phone, because it is what the peer receives, and mHandler copies its last word,
     * time and content into cs after a send result.
     */
    private ChatSession chatSession;
    private String sendMsg;
    private String toUserId, userId;
    /**
     * Target type for Gson parsing. Each request method overwrites it before calling
     * requestNetwork, so it only describes the request being built at that moment.
     */
    private Type DEFAULT_TYPE;
    private int height = 0;
    private GsonRequest request;
    /**
     * Moment to share, set by the result for request 104. Whichever send helper runs next attaches
     * it as shareDict and then clears it, so only one message carries it.
     */
    private Moment moment;
    /**
     * Remote base address of uploaded chat images for this user. The image's file name, messageId
     * plus ".jpg", is appended to it, and the upload-done branch checks that it is not empty
     * before sending queued entries.
     */
    private String imagePath = "";
    /**
     * Remote base address of uploaded voice clips, completed with messageId plus ".mp3" in
     * recorder.
     */
    private String voicePath = "";
    public static final int TAKE_PICTURE = 100;
    public static final int TAKE_PHOTO = 200;
    private TextView tvChatLeft, tvChatRight;
    private RelativeLayout rl_chat;

    private ImageView ivRight;
    /**
     * Verification result from batchQuery. Index 0 is this user and index 1 is the peer, in the
     * order the request lists them. It stays null until the first answer arrives.
     */
    private List<BatchQueryEntity> batchQuery;

    private String name;
    private String mobile;
    private String company;
    private IWXAPI iwxapi;
    private PayValidateCost payValidateCost;
    /**
     * Intended request code for the certification screen. The shown code starts that screen with
     * ID_SUCESS, and onActivityResult watches for the result code ID_SUCESS.
     */
    public static final int ID_CERTIFICATION = 101;
    public static final int ID_SUCESS = 1;


    /**
     * Registers the message receiver only after the views and session exist, because doMessage
     * uses cs and chatMsgAdapter. Priority 5 and the permission argument decide which ordered
     * broadcasts reach it and in what order compared with other receivers; onDestroy unregisters
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initView();
        initEvent();
        Log.w("Neon", "::::::verifyMoney:" + AppApplication.verifyMoney);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tallavan.travel.receiver.msgacceptreceiver");
        intentFilter.addAction("com.tallavan.travel.receiver.msgofflinereceiver");
        intentFilter.setPriority(5);
        registerReceiver(msgReceiver, intentFilter, Config.MESSAGE_PERMISSION, null);
    }

    /**
     * Each time the screen returns to the front it refreshes the verification and payment state
     * from the server. It then reloads the message list from offset 0 into a new list, so messages
     * stored while paused appear. The unread count is only cleared when this app is the top app.
     */
    @Override
    protected void onResume() {
        idCertificationQuery();
        checkValidateCostPay();

        cm = (ChatMessage) getIntent().getSerializableExtra("chatMessage");
        chatMessages = new ArrayList<>();
        page = 0;
        MediaPlayerManager.resume();
        super.onResume();
        if (cs != null && Utils.getTopAppInfoPackageName(this).equals(getPackageName())) {
            cs.setMsgCount(0);
            ChatSessionDBHelper.getInstance().clickChatSessionData(cs);
            EventBusManager.getInstace().getEventBus().postSticky(new RefreshEvent());
            chatMessages.clear();
            loadData(true);
            scrollToBottom();
        }
        // Reset only after the reload and scroll above. When returning from the photo preview,
        // queryImage has set position, so that one scroll is skipped and the list stays where the
        // user left it; later scrolls work again.
        position = -1;
        // WXPayMark is set to "ChatActivity" just before the payment request is sent in toWXPay.
        // Seeing it here means the user is back from the payment app, so the mark is cleared to
        // run this once, and the certification screen is opened.
        if (WXPayUtil.WXPayMark.equals("ChatActivity")) {
            WXPayUtil.WXPayMark = "";
            Intent intent = new Intent();
            intent.setClass(ChatActivity.this, IDCertificationActivity2.class);
            startActivityForResult(intent, ID_SUCESS);
        }
    }

    /**
     * Wires up the toolbar, refresh layout, list and emoticon keyboard. userId must be set before
     * initData and the later requests, and name only exists after initData, which is why the
     * banner text is set at the end.
     */
    private void initView() {
        tvChatLeft = (TextView) findViewById(R.id.tv_chat_left);
        tvChatRight = (TextView) findViewById(R.id.tv_chat_right);
        rl_chat = (RelativeLayout) findViewById(R.id.rl_chat);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.view_refresh);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setColorSchemeResources(ints);
        ekBar = (XhsEmoticonsKeyBoard) findViewById(R.id.ek_bar);
        recyclerView = (RecyclerView) findViewById(R.id.rv_chat);

        // A vertical linear layout lists messages top to bottom; loadData and scrollToBottom drive
        // scrolling through this manager.
        layoutManager = new LinearLayoutManager(ChatActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        initEmoticonsKeyBoardBar();
        initListView();
        userId = AppApplication.getLoginUser().etour.getUserId();
        initMenuDialog();
        ImageMessages = new ArrayList<>();
        initData();
        if (name != null)
            tvChatLeft.setText("为避免交易风险，请要求" + name + "实名认证");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        customerDialog = CustomerDialog.newInstance("确定重发?");
    }

    /**
     * Reads the session passed by the caller and takes the peer's id, display name, phone and
     * company from it. The "needCheck" extra additionally runs the session helper's check on the
     * stored session.
     */
    private void initData() {

        cs = (ChatSession) getIntent().getSerializableExtra("chatSession");
        System.out.println("cs::::::" + cs.toString());
        boolean needCheck = getIntent().getBooleanExtra("needCheck", false);
        if (cs != null) {
            toUserId = cs.getToUserId();
            name = Utils.getDistributorName(cs.getNameTag(), cs.getName());
            mobile = cs.getTelePhone();
            company = cs.getCompanyName();
            ((TextView) findViewById(R.id.tv_title)).setText(name);
            cs.setMsgCount(0);
            if (needCheck) {
                ChatSessionDBHelper.getInstance().chaeckChatSessionData(cs);
            }
        }
        // A global flag from the application object closes the chat straight away when set.
        if (AppApplication.unUse) {
            finish();
        }

    }

    private ChatSession cs;

    /**
     * Reads one page of up to limit rows at offset page for this session. Each row is inserted at
     * index 0, so the batch lands ahead of the messages already shown, in the reverse of the order
     * the helper returned them.
     */
    private void loadData(boolean isRefresh) {
        List<ChatMessage> data = ChatMsgDBHelper.getInstance().
                getChatMessageListData(cs.getSessionId(),
                        page, limit);
        hasMore = data.size() >= limit ? true : false;
        if (chatMessages == null) {
            chatMessages = new ArrayList<>();
        }
        for (int i = 0; i < data.size(); i++) {
            chatMessages.add(0, data.get(i));
        }

        if (cm != null && page == 0) {
            chatMessages.add(cm);
        }
        // The list's measured height is recorded once, on the first load that finds it non-zero.
        if (height == 0)
            height = recyclerView.getMeasuredHeight();
        setChatMessageAdapter();
        refreshFinish();
        // After older rows are prepended, the row that used to be first now sits at data.size().
        // For example, 30 older rows put it at position 30, and scrolling there with a 5 pixel
        // offset keeps the reader's place instead of jumping.
        if (isRefresh) {
            layoutManager.scrollToPositionWithOffset(data.size(), 5);
        }

    }

    /**
     * Connects the toolbar buttons, the certification banner button, pull-to-refresh paging, the
     * keyboard's dial button that opens voice recording, and a touch listener on the list.
     */
    private void initEvent() {
        findViewById(R.id.iv_right).setOnClickListener(this);
        findViewById(R.id.iv_right_phone).setOnClickListener(this);
        findViewById(R.id.tv_chat_right).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down loads the next older page by moving the offset forward by one page
                // size. Without more rows it only hides the spinner.
                if (hasMore) {
                    page += limit;
                    loadData(true);
                } else {
                    refreshFinish();
                }
            }
        });
        ekBar.setOnDialClickListener(new XhsEmoticonsKeyBoard.OnDialClickListener() {
            @Override
            public void onClick(View v) {
                recorder();
            }
        });
        // Touching the list closes the emoticon or function panel. Returning false lets the list
        // still scroll on the same touch.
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
     * Sets up the emoticon keyboard: emoticon parsing in the input field, the emoticon pages, the
     * function panel with photo, camera and voice entries, and the send button.
     */
    private void initEmoticonsKeyBoardBar() {
        /**
         * 绑定默认的表情
         */

        SimpleCommonUtils.initEmoticonsEditText(ekBar.getEtChat());
        ekBar.setAdapter(SimpleCommonUtils.getCommonAdapter(this, emoticonClickListener));
        ekBar.addOnFuncKeyBoardListener(this);
        SimpleAppsGridView simpleAppsGridView = new SimpleAppsGridView(this);
        simpleAppsGridView.setLintence(this);
        ekBar.addFuncView(simpleAppsGridView);
        // The input field grows as text wraps; scrolling on each size change keeps the newest
        // message visible above it.
        ekBar.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                scrollToBottom();
            }
        });
        // Sends the trimmed text and then empties the field. Empty or blank input is dropped by
        // OnSendBtnClick, yet the field is still cleared.
        ekBar.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSendBtnClick(ekBar.getEtChat().getText().toString().trim());
                ekBar.getEtChat().setText("");
            }
        });
    }


    /**
     * One shared menu dialog whose only item copies copyText, which the adapter's long-click
     * handler fills before showing it.
     */
    private void initMenuDialog() {
        menuDialog = MenuDialog.newInstance();
        menuDialog.setOnMenuItemClickListener(new MenuDialog.OnMenuItemClickListener() {
            @Override
            public void itemClick() {
                Utils.copyText(ChatActivity.this, copyText);
                menuDialog.dismiss();

            }
        });
    }


    /**
     * Handles taps on the emoticon pages: delete, a large image, or an inline emoticon.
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
                // Large images are not inserted into the field; they go out at once as a text
                // message of the form "[img]" followed by the image URI, through OnSendImage.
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
                    // Inline emoticons are inserted at the cursor rather than appended, so editing
                    // in the middle of the text keeps its place.
                    int index = ekBar.getEtChat().getSelectionStart();
                    Editable editable = ekBar.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
        }
    };

    /**
     * Receives single live messages ("msg") and batches of offline messages ("msgs") for any
     * session. Each message is stored through doMessage, then the list is redrawn, scrolled and a
     * sticky RefreshEvent is posted so other screens refresh their session lists.
     */
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Aborting the ordered broadcast stops receivers with lower priority from also
            // handling these messages while this screen is registered.
            abortBroadcast();
            String action = intent.getAction();
            Log.w("yang", " chatActivity.....");
            if (action.equals("com.tallavan.travel.receiver.msgacceptreceiver")) {
                Message message = (Message) intent.getSerializableExtra("msg");
                doMessage(message);
            } else if (action.equals("com.tallavan.travel.receiver.msgofflinereceiver")) {
                List<Message> messages = (List<Message>) intent.getSerializableExtra("msgs");
                for (Message message : messages) {
                    doMessage(message);
                }
            }
            chatMsgAdapter.notifyDataSetChanged();
            scrollToBottom();
            EventBusManager.getInstace().getEventBus().postSticky(new RefreshEvent());

        }

    };
    /**
     * Moves work onto the main thread, switched on what. 0 converts and stores a message, 1
     * finishes a send result, 2 builds an image message after an upload starts, 3 reacts to a
     * finished upload, and 4 marks the newest message as failed. Message status 0 is sending, 1
     * sent and 2 failed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            System.out.println("msg:::::" + msg);
            if (msg.what == 0) {
                DBMsgUtil.getInstanse().converChatSession((Message) msg.obj, 1);
            } else if (msg.what == 1) {
                // Copies the last word, time and content of the most recent outgoing payload into
                // the open session, clears its unread count and saves it. The message row with the
                // id from onResult is then updated in the database.
                cs.setLastword(chatSession.getLastword());
                cs.setTime(chatSession.getTime());
                cs.setMsgCount(0);
                cs.setContentType(chatSession.getContentType());
                cs.setContent(chatSession.getContent());
                ChatSessionDBHelper.getInstance().addChatSessionData(cs, true);
                ChatMsgDBHelper.getInstance().updateChatMessageforMessageId((String) msg.obj, 1);
                setChatMessageAdapter();
            } else if (msg.what == 2) {
                // Reads only the picture's bounds to get its width and height, then creates the
                // image message. Its remote address is imagePath plus messageId plus ".jpg", the
                // same name setimageUpload gave the upload.
                UploadImageEntity path = (UploadImageEntity) msg.obj;
                BitmapFactory.Options options = obtainImage(path.getPath());
                sendImageMessage(path.getMessageId(), options.outHeight + "", options.outWidth + "",
                        imagePath + path.getMessageId() + ".jpg", path.getPath());
            } else if (msg.what == 3) {
                // A response code of 3 from the uploader marks the newest message as failed, both
                // in memory and in the database.
                if (msg.arg1 == 3) {
                    chatMessages.get(chatMessages.size() - 1).setStatus(2);
                    ChatMsgDBHelper.getInstance().updateChatMessageforMessageId(chatMessages.get(chatMessages.size() - 1).getMessageId(), 2);
                    chatMsgAdapter.notifyDataSetChanged();
                } else if (!TextUtils.isEmpty(imagePath) && ImageMessages.size() > 0) {
                    for (UploadImageInfoEntity entity : ImageMessages) {
                        IceApplication.getIntance(ChatActivity.this).sendMessage(entity.getSendMsg(), chatMessages.size() - 1, entity.getImageChatMessage(), ChatActivity.this);
                    }
                } else if (!TextUtils.isEmpty(voicePath) && ImageMessages.size() > 0) {
                    for (UploadImageInfoEntity entity : ImageMessages) {
                        IceApplication.getIntance(ChatActivity.this).sendMessage(entity.getSendMsg(), chatMessages.size() - 1, entity.getImageChatMessage(), ChatActivity.this);
                    }
                }

            } else if (msg.what == 4) {
                if (chatMessages.size() > 0) {
                    chatMessages.get(chatMessages.size() - 1).setStatus(2);
                    ChatMsgDBHelper.getInstance().updateChatMessageforMessageId(chatMessages.get(chatMessages.size() - 1).getMessageId(), 2);
                    chatMsgAdapter.notifyDataSetChanged();
                }
            }
            EventBusManager.getInstace().getEventBus().postSticky(new RefreshEvent());
        }

        ;
    };

    /**
     * In full-screen mode the emoticon keyboard gets the key event first, for example Back closing
     * its panel, and the normal dispatch only runs if it did not consume the event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatchKeyEventInFullScreen;
        if (EmoticonsKeyboardUtils.isFullScreen(this)) {
            dispatchKeyEventInFullScreen = ekBar.dispatchKeyEventInFullScreen(event);
            return dispatchKeyEventInFullScreen || super.dispatchKeyEvent(event);
        }
        dispatchKeyEventInFullScreen = super.dispatchKeyEvent(event);
        return dispatchKeyEventInFullScreen;
    }

    private ChatMsgAdapter chatMsgAdapter;

    private void initListView() {

    }

    /**
     * Creates the adapter once, on the first load, and binds it to chatMessages. Later calls only
     * redraw. Long-pressing a text bubble stores its text in copyText and opens the copy menu;
     * returning false leaves the event unconsumed.
     */
    private void setChatMessageAdapter() {
        if (chatMsgAdapter == null) {
            chatMsgAdapter = new ChatMsgAdapter(this, chatMessages, layoutManager, cs.getIsV(), batchQuery);
            recyclerView.setAdapter(chatMsgAdapter);
            chatMsgAdapter.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyText = (((TextView) v).getText() + "").trim();
                    menuDialog.show(getFragmentManager(), MenuDialog.TAG);
                    return false;
                }
            });
            chatMsgAdapter.setOnClickImageListener(this);
            chatMsgAdapter.setOnItemObjClickListener(this);
        }
        chatMsgAdapter.notifyDataSetChanged();
    }

    /**
     * Blank strings never reach sendMessage; callers trim first.
     */
    private void OnSendBtnClick(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            sendMessage(msg);
            scrollToBottom();

        }
    }

    /**
     * Builds the payload the peer receives, describing this user from the distributor profile in
     * AppApplication: name, company, phone, tag and V flag. It shares the open session's id and
     * target id. It replaces the chatSession field, so the most recent send defines what mHandler
     * later copies into cs.
     */
    private void fillChatSession(String msg, String time) {
        chatSession = new ChatSession();
        chatSession.setSessionId(cs.getSessionId());
        chatSession.setToUserId(toUserId);
        chatSession.setName(AppApplication.getDistributor().getDistributorName());
        chatSession.setCompanyName(AppApplication.getDistributor().getBelongCompany());
        chatSession.setTelePhone(AppApplication.getDistributor().getTelePhone());
        chatSession.setTime(time);
        chatSession.setLastword(msg);
        chatSession.setMsgCount(0);
        chatSession.setNameTag(AppApplication.getDistributor().getAliance());
        chatSession.setIsV(AppApplication.getDistributor().getIsV());
    }

    /**
     * Builds the local session record for the conversation list. Unlike fillChatSession, it keeps
     * the peer's name, company, phone, tag and V flag from cs, so the list shows who this user is
     * talking to.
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
     * Adds an image message and queues it. The message and payload are built and stored now with
     * status 0, but the send waits for the upload to finish in the upload-done branch of mHandler.
     */
    private void sendImageMessage(String messageId, String imageHeight, String imageWidth, String imagePath, String resource) {
        String time = Utils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        fillChatSession("【图片】", time);
        if (chatSession != null) {
            chatSession.setImagePath(imagePath);
            chatSession.setImageHeight(imageHeight);
            chatSession.setImageWidth(imageWidth);
            chatSession.setIsImage("1");
            chatSession.setMessageId(messageId);
            chatSession.setContentTextType(1);
        }

        // The plain-text body says a new picture has arrived and asks the reader to update to the
        // latest version. The image itself travels in the image fields set below.
        final ChatMessage chatMessage = new ChatMessage("您有一张新的图片,请更新到最新版本",
                userId, toUserId, chatSession.getSessionId(), time, 0);
        chatMessage.setImagePath(imagePath);
        chatMessage.setImageHeight(imageHeight);
        chatMessage.setImageWidth(imageWidth);
        chatMessage.setIsImage("1");
        chatMessage.setMessageId(messageId);
        chatMessage.setContentTextType(1);
        chatMessage.setLocalImage(resource);
        Log.w("yang", chatMessage.getSessionId() + "   ddddd");
        boolean needSetContent = false;
        if (moment != null) {
            needSetContent = true;
            chatSession.shareDict = moment;
            moment = null;
            chatSession.setContentType(2);
            chatMessage.setContentType(2);
        }
        // Serialized before the content is set, so the JSON placed into content does not contain
        // itself. The same string is the payload sent to the peer.
        String sendMsg = new Gson().toJson(chatSession);
        if (needSetContent) {
            chatSession.setContent(sendMsg);
            chatMessage.setContent(sendMsg);
        }
        chatMessages.add(chatMessage);
        Log.w("yang", chatMessages.size() + "    size.....");
        Log.w("yang", sendMsg + "   sendMsg");

        ChatSessionDBHelper.getInstance().addChatSessionData(chatSession, true);
        ChatMsgDBHelper.getInstance().addChatMsgData(chatMessage, true);
        UploadImageInfoEntity entity = new UploadImageInfoEntity(chatMessage, sendMsg);
        // Only one pending upload is kept: starting another image or voice send replaces the
        // queued entry.
        ImageMessages.clear();
        ImageMessages.add(entity);
        scrollToBottom();

    }

    /**
     * Same flow as sendImageMessage for a voice clip. It stores the remote path, whole seconds
     * (2.7 seconds becomes "2") and content text type 3, and keeps the local file in the message's
     * local-image field for playback and resend.
     */
    private void sendRecorderMessage(String messageId, String voicePath, String resource, float seconds) {
        String time = Utils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        fillChatSession("【语音】", time);
        if (chatSession != null) {
            chatSession.setVoicePath(voicePath);
            chatSession.setVoiceTime("" + (int) seconds);
            chatSession.setIsRead("0");
            chatSession.setMessageId(messageId);
            chatSession.setContentTextType(3);
        }

        final ChatMessage chatMessage = new ChatMessage("[语音] \n\n\n\n\n(请更新到最新版本查看消息)",
                userId, toUserId, chatSession.getSessionId(), time, 0);
        chatMessage.setVoicePath(voicePath);
        chatMessage.setMessageId(messageId);
        chatMessage.setContentTextType(3);
        chatMessage.setLocalImage(resource);
        chatMessage.setVoiceTime("" + (int) seconds);
        // The payload marks the clip unread ("0") for the receiver, while the sender's own copy is
        // marked read ("1").
        chatMessage.setIsRead("1");
        Log.w("yang", chatMessage.getSessionId() + "   ddddd");
        boolean needSetContent = false;
        if (moment != null) {
            needSetContent = true;
            chatSession.shareDict = moment;
            moment = null;
            chatSession.setContentType(2);
            chatMessage.setContentType(2);
        }
        String sendMsg = new Gson().toJson(chatSession);
        if (needSetContent) {
            chatSession.setContent(sendMsg);
            chatMessage.setContent(sendMsg);
        }
        chatMessages.add(chatMessage);
        Log.w("yang", chatMessages.size() + "    size.....");
        Log.w("yang", sendMsg + "   sendMsg");

        ChatSessionDBHelper.getInstance().addChatSessionData(chatSession, true);
        ChatMsgDBHelper.getInstance().addChatMsgData(chatMessage, true);
        UploadImageInfoEntity entity = new UploadImageInfoEntity(chatMessage, sendMsg);
        ImageMessages.clear();
        ImageMessages.add(entity);
        scrollToBottom();

    }

    /**
     * Sends a text message right away: it builds the payload, appends the message, stores a
     * session row with the peer's details, stores the message, and passes its list index to the
     * Ice layer. The result later arrives in onResult.
     */
    private void sendMessage(String msg) {

        String s = msg + "";
        s = s.trim();
        String time = Utils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        fillChatSession(s, time);
        final ChatMessage chatMessage = new ChatMessage(s,
                userId, toUserId, chatSession.getSessionId(), time, 0);
        Log.w("yang", chatMessage.getSessionId() + "   ddddd");
        boolean needSetContent = false;
        if (moment != null) {
            needSetContent = true;
            chatSession.shareDict = moment;
            moment = null;
            chatSession.setContentType(2);
            chatMessage.setContentType(2);
        }
        String sendMsg = new Gson().toJson(chatSession);
        if (needSetContent) {
            chatSession.setContent(sendMsg);
            chatMessage.setContent(sendMsg);
        }

        // A fresh id is assigned after the payload JSON was produced, so the id is set on the
        // local message object but is not part of the serialized payload string.
        chatMessage.setMessageId(setMessageId());
        chatMessages.add(chatMessage);
        Log.w("yang", chatMessages.size() + "    size.....");
        Log.w("yang", sendMsg + "   sendMsg");

        ChatSession chatSession1 = myChatSession(s, time);

        System.out.println("chatSession1::::" + chatSession1.toString());
        ChatSessionDBHelper.getInstance().addChatSessionData(chatSession1, true);
        ChatMsgDBHelper.getInstance().addChatMsgData(chatMessage, true);
        IceApplication.getIntance(this).sendMessage(sendMsg, chatMessages.size() - 1, chatMessage, this, mHandler);
        scrollToBottom();
    }


    private void OnSendImage(String image) {
        if (!TextUtils.isEmpty(image)) {
            OnSendBtnClick("[img]" + image);
        }

    }

    /**
     * Hands the current list to the adapter and scrolls to the last row. Nothing moves while the
     * adapter is missing or holds at most one item, or while position records a return from the
     * photo preview.
     */
    private void scrollToBottom() {
        recyclerView.requestLayout();
        if (chatMsgAdapter != null) {
            if (chatMsgAdapter.getItemCount() > 1) {
                chatMsgAdapter.setList(chatMessages);
                if (position == -1)
                    recyclerView.scrollToPosition(chatMessages.size() - 1);
            }
        }

    }

    @Override
    public void OnFuncPop(int height) {
        scrollToBottom();
    }

    @Override
    public void OnFuncClose() {
    }

    /**
     * Leaving the screen collapses the emoticon keyboard and pauses any voice clip that is
     * playing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ekBar.reset();
        MediaPlayerManager.pause();
    }

    @Override
    public void onResult(String id, int position, boolean isSuccess) {
        Log.w("yang", position + "   ....  " + isSuccess + "    " + chatMessages.size());
        System.out.println("id::::" + id + ",position:::" + position +
                ",isSuccess::::" + isSuccess + ",chatMessages.size():::" + chatMessages.size());
        // The message is found by its id: messages may have come in, or the list been reloaded,
        // since it was sent at that position.
        for (int i = 0; i < chatMessages.size(); i++) {
            if (id.equals(chatMessages.get(i).getMessageId())) {
                chatMessages.get(i).setStatus(isSuccess ? 1 : 2);
            }
        }
        // Database and session updates are posted to mHandler as what 1 with the id, so they run
        // on the main thread after the in-memory status is set.
        android.os.Message msg = new android.os.Message();
        msg.what = 1;
        msg.obj = id;
        mHandler.sendMessage(msg);
    }


    /**
     * Stores one incoming message. The converter returns the session at index 0 and the message at
     * index 1, or an empty list when there is nothing to add. Only messages for the open session
     * join the visible list.
     */
    private void doMessage(Message message) {
        List<BaseModel> data = DBMsgUtil.getInstanse().converChatSession(message, 1);
        if (data.isEmpty()) return;
        ChatSession chat = (ChatSession) data.get(0);
        if (chatMsgAdapter != null) {
            chatMsgAdapter.setIsV(chat.getIsV());
        }
        ChatMessage chatMessage = ((ChatMessage) data.get(1));
        // Two fixed texts trigger a fresh verification query: the peer's request that this user
        // verify, and the notice that verification is done. These are the same texts this screen
        // sends after seveValidNotice succeeds and after certification returns.
        if (chatMessage.getMsgContent().equals("为避免交易风险，要求你实名认证")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    idCertificationQuery();
                }
            });
        }
        if (chatMessage.getMsgContent().equals("实名认证已完成")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    idCertificationQuery();
                }
            });
        }
        ChatMsgDBHelper.getInstance().addChatMsgData(chatMessage);
        // For the open session the preview text is updated; an image's fallback body becomes the
        // short picture tag. The unread count stays 0 while this app is on top and grows by one
        // otherwise.
        if (chat.getSessionId().equals(cs.getSessionId())) {
            if ("您有一张新的图片,请更新到最新版本".equals(chat.getLastword())) {
                cs.setLastword("[图片]");
            } else {
                cs.setLastword(chat.getLastword());
            }
            String time = Utils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            if (Utils.getTopAppInfoPackageName(this).equals(getPackageName())) {
                cs.setMsgCount(0);
            } else
                cs.setMsgCount(cs.getMsgCount() + 1);
            chatMessages.add(chatMessage);
            ChatSessionDBHelper.getInstance().addChatSessionData(cs, true);
        } else {
            ChatSessionDBHelper.getInstance().addChatSessionData(chat, false);
        }
    }


    /**
     * Asks the server whether the two users are related; setUserRelation stores the answer.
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
     * Saves a relation between the two users, showing progress while it runs; a successful reply
     * shows the server message and sets isRelation.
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
     * Gets this user's payment status for verification; the reply's status field goes into status.
     */
    private void checkValidateCostPay() {
        DEFAULT_TYPE = new TypeToken<RequestResult<CheckValidateCostPay>>() {
        }.getType();
        para.clear();
        para.put("userId", userId);
        requestNetwork("UserValidate", "checkValidateCostPay", para, DEFAULT_TYPE);
    }

    /**
     * Requests a prepaid order for the verification fee in AppApplication.verifyMoney. A
     * successful reply carries the signed payment fields in payMap, which toWXPay uses.
     */
    private void payValidateCost() {
        DEFAULT_TYPE = new TypeToken<RequestResult<PayValidateCost>>() {
        }.getType();
        para.clear();
        para.put("payAmount", AppApplication.verifyMoney);
        para.put("userId", userId);
        requestNetwork("UserValidate", "payValidateCost", para, DEFAULT_TYPE);
    }

    /**
     * Records on the server that this user asks the peer to verify. On success a fixed text
     * message with that request is also sent into the chat.
     */
    private void idCertification() {
        DEFAULT_TYPE = new TypeToken<RequestResult>() {
        }.getType();
        para.clear();
        para.put("toUserId", toUserId);
        para.put("userId", userId);
        Log.w("Neon", "toUserId:" + toUserId + "userId:" + userId);
        requestNetwork("UserValidate", "seveValidNotice", para, DEFAULT_TYPE);
    }


    /**
     * Sends both ids as a JSON array, own id first and the peer second, which is the order the
     * batchQuery handler relies on when it reads index 0 and 1.
     */
    private void idCertificationQuery() {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<BatchQueryEntity>>>() {
        }.getType();
        para.clear();
        String[] strings = {userId, toUserId};
        Gson g = new Gson();
        String jsonString = g.toJson(strings);
        para.put("users", jsonString);
        requestNetwork("UserValidate", "batchQuery", para, DEFAULT_TYPE);
    }

    /**
     * Shortcut that runs the request without the progress indicator.
     */
    private void requestNetwork(final String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        requestNetwork(action, cmd, para, DEFAULT_TYPE, false);
    }

    /**
     * Posts action, cmd and parameters to the single base URL and parses the reply into
     * DEFAULT_TYPE. One listener branches on cmd to handle each request's result. Code "1" counts
     * as success; anything else is only logged. When isShow is true, progress is hidden on both
     * success and network error.
     */
    private void requestNetwork(final String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE, final boolean isShow) {
        if (isShow) {
            showProgress();
        }
        request = new GsonRequest<>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("isUserRelation")) {
                        setUserRelation((UserRelation) requestResult.data);
                    } else if (cmd.equals("save")) {
                        showToast(requestResult.message);
                        doAddFriendResult();
                    } else if (cmd.equals("seveValidNotice")) {
                        Log.w("Neon", "::::::" + requestResult.message);
                        sendMessage("为避免交易风险，要求你实名认证");
                    } else if (cmd.equals("batchQuery")) {
                        Log.w("Neon", "::::::" + requestResult);
                        batchQuery = (List<BatchQueryEntity>) requestResult.data;
                        //batchQuery的data列表第一个为你userId的实名状态，第二个为对方userId实名状态

                        if (batchQuery.get(0).validState.equals("1") && batchQuery.get(1).validState.equals("1")) {//双方都认证过了
                            Log.w("Neon", "::::::::::双方认证成功隐藏");
                            rl_chat.setVisibility(View.GONE);
                        } else if (batchQuery.get(1).validState.equals("1")) {//对方认证过了
                            Log.w("Neon", "::::::::::对方认证成功隐藏");
                            rl_chat.setVisibility(View.GONE);
                        }

                        // The peer has asked this user to verify when this user's first notice is
                        // addressed to this user's own id; the banner then offers to go and
                        // verify.
                        if (batchQuery.get(0).notices != null && batchQuery.get(0).notices.size() != 0 && batchQuery.get(0).userId.equals(batchQuery.get(0).notices.get(0).toUserId)) {
                            //你未通过，对方已发送
                            Log.w("Neon", "::::::::::对方要求你去实名认证");
                            rl_chat.setVisibility(View.VISIBLE);
                            tvChatLeft.setText("为避免交易风险，" + name + "要求你实名认证");
                            tvChatRight.setText("去认证");
                        }
                        // This user is verified and the peer is not: the banner offers to send the
                        // peer a request. For example, states "1" and "0" skip the hiding branches
                        // above and end here.
                        if (batchQuery.get(0).validState.equals("1") && !batchQuery.get(1).validState.equals("1")) {
                            Log.w("Neon", "::::::::::对方未实名认证");
                            //显示（未发送）要求对方实名验证，自己可以点击某个按钮提醒一下
                            rl_chat.setVisibility(View.VISIBLE);
                            tvChatLeft.setText("为避免交易风险，请要求" + name + "实名认证");
                            tvChatRight.setText("发送要求");
                        }


                        // The adapter also gets both states; this call expects the adapter to
                        // exist already, which it does once loadData has run from onResume.
                        chatMsgAdapter.setBatchQuery(batchQuery);
                    } else if (cmd.equals("checkValidateCostPay")) {
                        // The numeric status is stored as text so showCertificationDialog can
                        // compare it with "3".
                        int statusInt = requestResult.status;
                        status = String.valueOf(statusInt);
                    } else if (cmd.equals("payValidateCost")) {
                        payValidateCost = (PayValidateCost) requestResult.payMap;

                        System.out.println("+:" + payValidateCost.appid + "+:"
                                + payValidateCost.noncestr + "+:" + payValidateCost.partnerid + "+:"
                                + payValidateCost.prepayid + "+:" + payValidateCost.sign);

                        toWXPay();
                    }

                } else {
                    System.out.println(":::::::::::::::::::::::::" + requestResult.message);
                }
                if (isShow) {
                    dissProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if (isShow) {
                    dissProgress();
                }
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    private void setUserRelation(UserRelation userRelation) {
        // Any value not ending in "0" counts as related, so "1" and "10" both give true.
        isRelation = !userRelation.getIsRelation().endsWith("0");
    }

    private void doAddFriendResult() {
        isRelation = true;
    }

    /**
     * The phone button dials only after this user's own state (index 0) is "1", and otherwise
     * opens the verification dialog. The profile button opens the peer's detail page. The banner
     * button either starts verification or sends the peer a request, matching what the banner text
     * offered.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_phone:
                if (cs != null) {
                    if (batchQuery != null && batchQuery.get(0).validState.equals("1")) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cs.getTelePhone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        showCertificationDialog(name);
                    }

                }
                break;

            case R.id.iv_right:
                startActivity(new Intent(this, DistributorDetailActivity.class).putExtra("toUserId", toUserId));
                break;
            case R.id.tv_chat_right:
                // Same test as in the batchQuery handler: when the peer has asked this user, the
                // banner shows "go verify" and the tap opens the dialog; otherwise it shows "send
                // request" and the tap sends it.
                if (batchQuery.get(0).notices != null && batchQuery.get(0).notices.size() != 0 && batchQuery.get(0).userId.equals(batchQuery.get(0).notices.get(0).toUserId)) {
                    //你未通过，对方已发送 去认证
                    showCertificationDialog(name);

                } else {
                    idCertification();
                }

                break;
        }
    }


    /**
     * Undoes the receiver registration from onCreate and frees the voice player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(msgReceiver);
        MediaPlayerManager.release();
    }

    @Override
    public void onItemClick(View view, int position, ChatMessage data) {
        Log.w("yang", "onItemClick");
        chatMessages.remove(position);
        chatMsgAdapter.notifyItemRemoved(position);
        if ("1".equals(data.getIsImage())) {
            setimageUpload(data.getLocalImage(), data.getMessageId());
            return;
        }
        String time = Utils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        data.setMsgTime(time);
        data.setStatus(0);
        chatMessages.add(data);
        fillChatSession(data.getMsgContent(), time);
        // Messages of content type 2 or 3 get their shareDict read back from the stored content
        // JSON into the new payload. If the JSON cannot be parsed, the message is still sent
        // without it.
        if (data.getContentType() == 2) {
            String content = data.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject object = new JSONObject(content).getJSONObject("shareDict");
                    chatSession.shareDict = gson.fromJson("" + object, Moment.class);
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
                    JSONObject object = new JSONObject(content).getJSONObject("shareDict");
                    chatSession.shareDict = gson.fromJson("" + object, Moment.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            chatSession.setContentType(3);
        }
        String sendMsg = new Gson().toJson(chatSession);
        Log.w("yang", sendMsg + "   sendMsg");

        System.out.println("data::::1::" + data);
        IceApplication.getIntance(this).sendMessage(sendMsg, chatMessages.size() - 1, data, this, mHandler);
        scrollToBottom();
    }

    /**
     * Index of the message whose picture was opened in the preview, or -1. Any value other than -1
     * stops scrollToBottom from jumping while returning from the preview.
     */
    private int position = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The certification screen reports success with result code ID_SUCESS. A fixed text tells
        // the peer verification is done, and the banner state is fetched again.
        if (resultCode == ID_SUCESS) {
            System.out.println(":::::::::::::::::::::::::实名认证已完成1");
            sendMessage("实名认证已完成");
            idCertificationQuery();
        }


        if (resultCode == RESULT_OK || resultCode == TAKE_PICTURE || resultCode == TAKE_PHOTO) {
            // Request 104 returns a moment to share; it is stored in moment and sent along with a
            // fixed text string.
            if (requestCode == 104 && data != null) {
                moment = data.getParcelableExtra("moment");
                sendMessage(getRS(R.string.msg_moment));
            }
            // A picture from the gallery comes back as a content URI, which is turned into a file
            // path before the upload.
            if (requestCode == TAKE_PICTURE) {
                String path = Utils.getRealFilePath(this, data.getData());
                setimageUpload(path);
            }
            // The camera screen is recognised by its result code TAKE_PHOTO, and its file path is
            // read from the "bitmap" extra.
            if (resultCode == TAKE_PHOTO) {
                String bitmap = data.getStringExtra("bitmap");
                if (!TextUtils.isEmpty(bitmap)) {
                    setimageUpload(bitmap);
                }
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts uploading a new picture under a fresh id as messageId plus ".jpg" in this user's chat
     * folder, then posts what 2 so the handler builds the message. imagePath is set first because
     * that step reads it.
     */
    private void setimageUpload(String path) {
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(ChatActivity.this);
        imagePath = Config.URL + "fileserver/f?f=/etour/weChat/" + AppApplication.getLoginUser().etour.getUserId() + "/";
        String messageId = setMessageId();
        uploadUtil.uploadFile(path, messageId + ".jpg",
                "IMAGE", Config.UPLOAD_URL + "u.jsp", "etour/weChat/" + AppApplication.getLoginUser().etour.getUserId() + "/");
        UploadImageEntity entity = new UploadImageEntity(path, messageId);
        android.os.Message msg = new android.os.Message();
        msg.what = 2;
        msg.obj = entity;
        mHandler.sendMessage(msg);
    }

    /**
     * Same as the one-argument version but keeps an existing id, so a resent image reuses its
     * remote file name and stored message.
     */
    private void setimageUpload(String path, String messageId) {
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(ChatActivity.this);
        imagePath = Config.URL + "fileserver/f?f=/etour/weChat/" + AppApplication.getLoginUser().etour.getUserId() + "/";
        uploadUtil.uploadFile(path, messageId + ".jpg",
                "IMAGE", Config.UPLOAD_URL + "u.jsp", "etour/weChat/" + AppApplication.getLoginUser().etour.getUserId() + "/");
        UploadImageEntity entity = new UploadImageEntity(path, messageId);
        android.os.Message msg = new android.os.Message();
        msg.what = 2;
        msg.obj = entity;
        mHandler.sendMessage(msg);
    }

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
     * Switches the keyboard to voice mode and registers what happens when a recording finishes.
     * msgid and vPath may be null, and then a new id and remote path are created. The upload is
     * started and the message queued, and the upload-done branch sends it.
     */
    private void recorder(String msgid, String vPath) {
        ekBar.showVoice();
        ekBar.getBtnVoice().setFinishRecorderCallBack(new AudioRecorderButton.AudioFinishRecorderCallBack() {
            @Override
            public void onFinish(float seconds, String filePath) {
                String messageId = msgid;
                if (TextUtils.isEmpty(messageId))
                    messageId = setMessageId();
                UploadUtil uploadUtil = UploadUtil.getInstance();
                uploadUtil.setOnUploadProcessListener(ChatActivity.this);
                voicePath = Config.URL + "fileserver/f?f=/etour/voice/" + AppApplication.getLoginUser().etour.getUserId() + "/";
                uploadUtil.uploadFile(filePath, messageId + ".mp3",
                        "VOICE", Config.UPLOAD_URL + "u.jsp", "etour/voice/" + AppApplication.getLoginUser().etour.getUserId() + "/");
                String path = vPath;
                if (TextUtils.isEmpty(path)) {
                    // The remote path is built as voicePath plus messageId plus ".mp3", matching
                    // the name just given to the upload.
                    path = voicePath + messageId + ".mp3";
                }
                sendRecorderMessage(messageId, path, filePath, seconds);
            }
        });
    }

    public void photo() {
        Intent intent = new Intent(this, CameraActivity.class);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    public void picture() {
        Intent intent = new Intent();
        intent.setType("image/*");//照片类型
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, TAKE_PICTURE);
    }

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

    /**
     * inJustDecodeBounds makes decodeFile fill in only outWidth and outHeight without loading
     * pixels. If the file cannot be decoded, BitmapFactory leaves both at -1.
     */
    private BitmapFactory.Options obtainImage(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        //Returns null, sizes are in the options variable
        BitmapFactory.decodeFile(url, options);
        return options;
    }

    /**
     * Builds an id by joining the current milliseconds, this user's id and a random number from 0
     * to 9999. For example, time 123456, user 77 and random 9 give "123456779". Ids differ only as
     * long as the time or random part differ.
     */
    private String setMessageId() {
        Random random = new Random();
        String messageid = System.currentTimeMillis() + AppApplication.getLoginUser().etour.getUserId() + random.nextInt(10000);
        return messageid;
    }

    @Override
    public void onImageClick(View v, int position, String session, String messageId) {
        List<ChatMessage> list = ChatMsgDBHelper.getInstance().getChatMessageListData(session);
        queryImage(position, list, messageId);
    }

    /**
     * Collects the remote addresses of all image messages that have one, in list order, and opens
     * the preview at the tapped id. The tapped list position is kept so the return does not scroll
     * the chat.
     */
    private void queryImage(int position, List<ChatMessage> list, String messageId) {
        List<String> messageIdList = new ArrayList<>();
        List<String> selectedPhotos = new ArrayList<>();
        selectedPhotos.clear();
        messageIdList.clear();
        for (ChatMessage message : list) {
            if ("1".equals(message.getIsImage())
                    && !TextUtils.isEmpty(message.getImagePath())) {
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
        this.position = position;
    }

    /**
     * Shows the verification dialog. With status "3" it says the fee is already paid, and
     * confirming opens the certification screen; otherwise confirming requests a payment order,
     * and the payment flow leads to that screen through onResume.
     */
    private void showCertificationDialog(String name) {

        Double moneyInt = Double.parseDouble(AppApplication.verifyMoney) / 100;

        String yuan = String.valueOf(moneyInt);
        if (status.equals("3")) {
            payDialog = PayDialog.newInstance("实名认证",Html.fromHtml("为避免交易风险，" + name + "要求你实名认证。<h2><font color='#000000'>您已支付过认证费用</font></h2> <h6><font color='#999999'>(全平台仅需认证一次／年，认证将提高您的成交几率)</font></h6>"));

        } else {
            payDialog = PayDialog.newInstance();
        }
        payDialog.show(getSupportFragmentManager(), PayDialog.TAG);
        payDialog.setOnPayListener(new PayDialog.OnPayListener() {
            @Override
            public void onPay() {

                if (status.equals("3")) {
                    Intent intent = new Intent();
                    intent.setClass(ChatActivity.this, IDCertificationActivity2.class);
                    startActivityForResult(intent, ID_SUCESS);
                    payDialog.dismiss();
                } else {
                    payValidateCost();
                    payDialog.dismiss();
                }
            }
        });
    }

    //微信支付
    private void toWXPay() {

        // The API object is registered with the app id before any request is sent through it.
        iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");

        // Fills the payment request from the server-signed order fields; "Sign=WXPay" is the fixed
        // package value the SDK expects for app payments. The mark is set just before sending so
        // onResume knows the return comes from payment.
        Runnable payRunnable = new Runnable() {


            @Override
            public void run() {

                PayReq request = new PayReq();
                request.appId = payValidateCost.appid;
                request.partnerId = payValidateCost.partnerid;
                request.prepayId = payValidateCost.prepayid;
                request.packageValue = "Sign=WXPay";
                request.nonceStr = payValidateCost.noncestr;
                request.timeStamp = payValidateCost.timestamp;
                request.sign = payValidateCost.sign;
                WXPayUtil.WXPayMark = "ChatActivity";
                iwxapi.sendReq(request);
            }
        };

        // The payment request is sent on a separate thread rather than the main thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
}
