/*
 * Hosts the app's main tabbed screen: a bottom radio group drives a non-swiping pager whose
 * fragment list depends on login state and user type. onCreate finds the views, wires the tab
 * listener, then initData registers for sticky bus events and chat broadcasts, sets up push for
 * the device system, and sends the user, tag, token and audit requests. Volley responses are
 * routed by their cmd string to setUserInfo, setVersion, setDistributor or the add-friend result.
 * Bus events and upload callbacks are turned into messages for mHandler, which does the UI work on
 * the main thread. Static fields such as readCount, priceCount, needRegister and the receiver
 * flags are shared across instances and can be read by other classes.
 */
package com.tallavan.travel.ui;

import Demo.Message;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ViewPagerAdapter;
import com.tallavan.travel.adapter.WelComeViewAdapter;
import com.tallavan.travel.base.BasicActivity;
import com.tallavan.travel.bean.AddFriendEvent;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.bean.GetMesgEvent;
import com.tallavan.travel.bean.IntentSuccessEvent;
import com.tallavan.travel.bean.RedCountEvent;
import com.tallavan.travel.bean.RefreshDistribuorEvent;
import com.tallavan.travel.bean.RefreshEvent;
import com.tallavan.travel.bean.RefreshMomentsEvent;
import com.tallavan.travel.bean.RegisterEvent;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.SendMsgHelper;
import com.tallavan.travel.bean.Token;
import com.tallavan.travel.bean.TravelUser;
import com.tallavan.travel.bean.UserInfo;
import com.tallavan.travel.bean.UserTag;
import com.tallavan.travel.bean.Version;
import com.tallavan.travel.choosephoto.util.ChooseDialog;
import com.tallavan.travel.choosephoto.util.FileUtils;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.dbhelper.ChatSessionDBHelper;
import com.tallavan.travel.fragment.ChatFragment;
import com.tallavan.travel.fragment.HomeFragment1;
import com.tallavan.travel.fragment.InsuranceFragment;
import com.tallavan.travel.fragment.MomentsFragment;
import com.tallavan.travel.fragment.MyFragment;
import com.tallavan.travel.fragment.PriceFragment;
import com.tallavan.travel.http.GsonHeaderRequest;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnChooseImageListener;
import com.tallavan.travel.interfaces.OnLoadFinishListener;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.receiver.IceService;
import com.tallavan.travel.receiver.NetworkConnectChangedReceiver;
import com.tallavan.travel.receiver.ScreenBroadcastReceiver;
import com.tallavan.travel.service.XSService;
import com.tallavan.travel.util.DBMsgUtil;
import com.tallavan.travel.util.SharedPreferenceUtil;
import com.tallavan.travel.util.ToastMsg;
import com.tallavan.travel.util.UpdateManager;
import com.tallavan.travel.util.UploadUtil;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.NoScrollViewPager;
import com.tallavan.travel.widget.dialog.AdvertisingDialog;
import com.tallavan.travel.widget.dialog.ShowDialog;
import com.tallavan.travel.widget.dialog.UpdateDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Implements the upload callbacks, the image-choose callback, the Huawei client connection
 * callbacks and the advertising click listener, so each of those parts reports back to this same
 * activity instance.
 */
public class MainActivity extends BasicActivity implements UploadUtil.OnUploadProcessListener, OnChooseImageListener, HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener,AdvertisingDialog.AdvertisingClickListener {

    /**
     * Time in milliseconds of the last back press that showed the exit toast; dispatchKeyEvent
     * measures the next press against it using a 3000 ms window.
     */
    private long firstime = 0;
    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    /**
     * UPLOAD_INIT through INTENT_SUCCESS are what-codes handled by mHandler, which also treats the
     * literal codes 3 and 4 as plain toast messages, so a new code must not reuse any value from 1
     * to 10.
     */
    private static final int UPLOAD_INIT = 1;
    private static final int UPLOAD_SUCCESS = 2;
    private static final int MSG_REFRESH_MSG = 5;
    private static final int MSG_REFRESH_REDMSG = 6;
    private static final int MSG_ADD_FRIEND = 7;
    private static final int REFRESH_DISTRIBUTOR = 8;
    private static final int REFRESH_MOMENTS = 9;
    private static final int INTENT_SUCCESS = 10;
    /**
     * Request code passed to HuaweiApiAvailability.resolveError and matched again in
     * onActivityResult to learn how the resolution ended.
     */
    private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
    /**
     * Static so the flag outlives a single activity instance: openScreenReceiver registers only
     * while it is false, and onDestroy unregisters and clears it, which keeps each register call
     * paired with one unregister call.
     */
    private static boolean screenBroadFlag = false;//是否注册了屏幕广播
    private static boolean networkConnectFlag = false;//是否注册了网络变化广播
    /**
     * Unread chat count shown on the chat badge. msgReceiver raises it as messages arrive, but
     * refreshMsg then replaces it with the count read from the session database.
     */
    public  static int readCount = 0;
    /**
     * Badge count for the price tab. Each RedCountEvent that arrives while the price page is not
     * showing adds one, and selecting the ask tab resets it to 0.
     */
    public static int priceCount = 0;
    /**
     * Pager index of the current tab, set by the tab listener: travel 0, moments 1, ask 2, chat 3,
     * and the last index for my. mHandler compares it with 1 and 2 to decide whether a visible
     * fragment should reload.
     */
    public int pos = 0;
    private ViewPager welcomeViewPager;
    /**
     * One parameter map shared by all the query methods. Each method clears and refills it before
     * calling requestNetwork.
     */
    private Map<String, String> para = new HashMap<>();
    private GsonRequest request;

    private RadioGroup rg;
    private RadioButton rbAsk,rbTravel;
    private RadioButton rbChat;
    private RadioButton rbMoments;
    public TextView tvMsgCount,tvTravelCount,tvPriceCount,tvMyCount;
    private List<View> views;
    private View viewCenter;
    private ImageView ivCenter;
    /**
     * Name of the selected tab: travel, ask, chat, moments or my. setDistributor opens
     * registration only while it is chat or my, and the center icon is selected only for ask.
     */
    public String  pageSource = "travel";
    private HomeFragment1 homeFragment;
    private InsuranceFragment insuranceFragmentn;
    private MomentsFragment momentsFragment;
    private PriceFragment priceFragment;
    private ChatFragment chatFragment;
    private MyFragment mMyFragment;

    public List<Fragment> fragments;
    private ViewPagerAdapter viewPagerAdapter;
    private NoScrollViewPager viewPager;
    public int code = 1;
    private String userHead = "";
    private UploadUtil uploadUtil;
    private GsonHeaderRequest gsonHeaderRequest;
    private ChooseDialog chooseDialog;
    private ScreenBroadcastReceiver screenBroadcastReceiver;
    private NetworkConnectChangedReceiver networkConnectChangedReceiver;
    /**
     * True while the distributor record is unsaved, rejected or disabled. setDistributor and the
     * RegisterEvent handler set it, and checkNeedRegisterNoGotoActivity exposes it statically.
     */
    public static boolean needRegister = true;
    /**
     * Writes null fields as well. Used to restore the saved user JSON and to save the distributor
     * JSON, while mGson is used to save the user.
     */
    private Gson gson = new GsonBuilder().serializeNulls().create();
    public String distributorId = "";//分销员ID
    /**
     * Passed to RegisterDistributorActivity as needBack. When request code 105 returns while it is
     * true, onActivityResult switches back to the travel tab.
     */
    private boolean neddBack = false;
    private UpdateManager updateManager;
    public Distributor distributor;
    /**
     * Keeps setDistributor from starting RegisterDistributorActivity a second time while one is
     * pending. Choosing the chat or my tab clears it.
     */
    private boolean isIntent = false;
    /**
     * Captured from an AddFriendEvent together with onLoadFinishListener. The "save" response uses
     * them to send the pending message and to report success or failure.
     */
    private SendMsgHelper sendMsgHelper;
    private UpdateDialog updateDialog;
    private OnLoadFinishListener onLoadFinishListener;
    private View viewContanier;
    private ShowDialog showDialog;
    private Gson mGson;
    private String userId;
    /**
     * Huawei API client. setHWPush replaces it, onConnected uses it to fetch the token, and
     * onDestroy disconnects it.
     */
    private HuaweiApiClient client;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initView fills the view and receiver fields that initEvent, initData
        // and the two receiver-opening methods use next.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initEvent();
        initData(savedInstanceState);
        // Starts XSService on every creation. Calling startService on a service that is already
        // running only delivers another start command.
        Intent service = new Intent(this, XSService.class);
        startService(service);
        openReceiver();
        openScreenReceiver();
    }

    /***
     * 打开屏幕监听
     */
    private void openScreenReceiver() {
        // Registers the screen-on, screen-off and user-present actions once across all instances;
        // the static flag blocks a duplicate registration.
        if(!screenBroadFlag) {
            screenBroadFlag = true;
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(screenBroadcastReceiver, screenFilter);
        }
    }
    /***
     * 打开网络监听
     */
    private void openReceiver() {
        // Same once-only registration pattern for Wi-Fi state, network state and connectivity
        // changes.
        if(!networkConnectFlag) {
            networkConnectFlag = true;
            IntentFilter intent = new IntentFilter();
            intent.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intent.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkConnectChangedReceiver, intent);
        }
    }
    /**
     * 华为手机推送
     */
    public void setHWPush() {
        // Any earlier client is disconnected before it is replaced. connect() runs asynchronously
        // and reports to onConnected or onConnectionFailed.
        if (client != null) client.disconnect();
        client = new HuaweiApiClient.Builder(this)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        client.connect();
    }

    /*
* 异步接口获取push token
* 开始点
* */
    @SuppressWarnings("unchecked")
    private void getTokenAsyn() {
        // When the client is not connected, this shows and logs the reason and starts another
        // connect. onConnected calls this method again, so the token request is retried once the
        // connection is up.
        if (!client.isConnected()) {
            ToastMsg.showToastMsg(this,"获取token失败，原因：HuaweiApiClient未连接");
            Log.i(TAG, "获取token失败，原因：HuaweiApiClient未连接");
            client.connect();
            return;
        }
        Log.i(TAG, "异步接口获取push token");
        // Asks HMS for the push token through the connected client; the pending result completes
        // asynchronously into the callback below.
        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
        tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult result) {

            }
        });
    }
    /**
     * ICE链接开始点
     */
    public static void runClient() {
        // Static entry point, so the ICE connection can be started without an activity instance.
        startICE();
    }
    /***
     * 开始连接ICE
     */
    private static void startICE() {
        try {
            // IceService is started with the user id only when the network check passes and the
            // logged-in user has etour details. With no network, isConnectICE is set to -1
            // instead. Any exception thrown here is caught and discarded.
            if (Utils.checkNet(AppApplication.getAppContext())) {
                if(AppApplication.getLoginUser() != null &&  AppApplication.getLoginUser().etour != null){
                    Log.w("yang","  startICE");
                    Intent intent = new Intent(AppApplication.getAppContext(), IceService.class);
                    intent.putExtra("id", AppApplication.getLoginUser().etour.getUserId());
                    AppApplication.getAppContext().startService(intent);
                }
            } else {
                AppApplication.isConnectICE = -1;
            }
        } catch (Exception e) {}
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this new intent rather than the one that
        // first created the activity.
        setIntent(intent);
        // The push tag is read before initDataLogin because initDataLogin calls getPos again, and
        // that call finds the tag already reset to "0". The tab switch below therefore depends on
        // this first read.
        int pushPos = getPos();
        Log.w("neon", "::::::::::::::::::::::::::::::::onNewIntent");
        initDataLogin();
        if (pushPos == 2) {
            rbAsk.setChecked(true);//询价
        } else if (pushPos == 3) {
            rbChat.setChecked(true);
        }
        super.onNewIntent(intent);
    }

    private int getPos() {
        // Reads the stored push tag, cancels every notification, and stores "0" so each tag is
        // consumed once. For example, a stored "3" returns 3 and the next call returns 0.
        String pushPos = Utils.getJson(this, "PushTag");
        Log.w("yang", pushPos + "     pushPos");
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        Utils.saveJson(MainActivity.this, "0", "PushTag");
        return Utils.StringToInt(pushPos);
    }

    private void initView() {
        // Plain Gson used by setUserInfo to save the logged-in user.
        mGson = new Gson();
        welcomeViewPager = (ViewPager) findViewById(R.id.welcomeViewPager);
        viewContanier = findViewById(R.id.activity_hometab_rootRl);
        // setViewPager needs welcomeViewPager and viewContanier, so they are found first.
        setViewPager();
        // The receivers are only constructed here. openReceiver and openScreenReceiver register
        // them later in onCreate.
        screenBroadcastReceiver = new ScreenBroadcastReceiver();
        networkConnectChangedReceiver = new NetworkConnectChangedReceiver();//设置网络改变监听
        tvTravelCount=(TextView)findViewById(R.id.tv_travel_msg_count);//提示个数
        tvPriceCount=(TextView)findViewById(R.id.tv_price_msg_count);//提示个数
        tvMsgCount = (TextView) findViewById(R.id.tv_msg_count);//聊天提示个数
        tvMyCount = (TextView) findViewById(R.id.tv_my_msg_count);//我的提示个数
        rg = (RadioGroup) findViewById(R.id.rg_bottom);
        rbTravel=(RadioButton)findViewById(R.id.rb_main_travel);
        rbMoments =(RadioButton)findViewById(R.id.rb_main_moments);
        rbAsk= (RadioButton)findViewById(R.id.rb_main_ask);
        rbChat = (RadioButton) findViewById(R.id.rb_main_chat);
        viewCenter = findViewById(R.id.view_center);
        ivCenter = (ImageView) findViewById(R.id.iv_center);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_main);
        chooseDialog = new ChooseDialog(this);
    }

    /***
     * 设置引导页
     */
    private void setViewPager() {
        //引导页
        views = new ArrayList<>();
        // When INSURANCE_AUDIT is 1, the guide pages are skipped and the main content shows
        // directly; showAdvertisingDialog then shows nothing for that same value. Otherwise, a
        // stored isShowWelCome of true is reset to false and the guide pager stays as laid out, so
        // the guide appears once. A false value goes straight to the main content.
        if(Config.INSURANCE_AUDIT == 1) {
            //不显示引导页
            viewContanier.setVisibility(View.VISIBLE);
            welcomeViewPager.setVisibility(View.GONE);
            showAdvertisingDialog();
        } else {
            boolean isShow = SharedPreferenceUtil.getRecordBoolean("isShowWelCome", false);
            if (isShow) {
                SharedPreferenceUtil.setRecordBoolean("isShowWelCome", false);
            } else {
                viewContanier.setVisibility(View.VISIBLE);
                welcomeViewPager.setVisibility(View.GONE);
                showAdvertisingDialog();
            }
        }
        // The three guide pages are inflated and given an adapter even when the guide pager is
        // hidden.
        LayoutInflater inflater = getLayoutInflater();
        View view1 = inflater.inflate(R.layout.view_image1, null);
        View view2 = inflater.inflate(R.layout.view_image2, null);
        View view3 = inflater.inflate(R.layout.view_image3, null);
        // Both touch targets on the last page close the guide the same way: hide the pager, show
        // the main content, then offer the advertising dialog.
        view3.findViewById(R.id.bt_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                welcomeViewPager.setVisibility(View.GONE);
                viewContanier.setVisibility(View.VISIBLE);
                showAdvertisingDialog();
            }
        });
        view3.findViewById(R.id.rl_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                welcomeViewPager.setVisibility(View.GONE);
                viewContanier.setVisibility(View.VISIBLE);
                showAdvertisingDialog();
            }
        });
        views.add(view1);
        views.add(view2);
        views.add(view3);
        WelComeViewAdapter adapter = new WelComeViewAdapter(views);
        welcomeViewPager.setAdapter(adapter);
    }

    /**
     * Shows a ShowDialog built from the message. unUse calls it to show the disabled-account
     * alert.
     */
    private void showDialog(String message) {
        showDialog = ShowDialog.newInstance(message);
        showDialog(showDialog,ShowDialog.TAG);
    }

    private void initData(Bundle savedInstanceState) {
        // A sticky registration delivers events posted before this point, such as RegisterEvent,
        // to the onEventMainThread overloads. Each overload removes its sticky event so it is not
        // delivered again.
        EventBusManager.getInstace().getEventBus().registerSticky(this);
        //订阅一对一消息服务
        IntentFilter intentFilter = new IntentFilter();
        // The two actions bring single chat messages and batches of offline messages to
        // msgReceiver.
        intentFilter.addAction("com.tallavan.travel.receiver.msgacceptreceiver");
        intentFilter.addAction("com.tallavan.travel.receiver.msgofflinereceiver");
        // Priority 3 orders this receiver among receivers of the same ordered broadcast. The
        // permission argument accepts broadcasts only from senders that hold
        // Config.MESSAGE_PERMISSION.
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter, Config.MESSAGE_PERMISSION, null);
        // With no stored distributor or an empty distributor id, only the pager is built and the
        // travel tab is selected. Otherwise the same steps as initDataLogin run: location, push
        // target, user restore, push setup, badge and requests.
        if (AppApplication.getDistributor() == null || TextUtils.isEmpty(AppApplication.getDistributor().getDistributorId())) {
            setViewPagerAdapter();
            rbTravel.setChecked(true);
        } else {
                setLocation();
                int pushPos = getPos();
                if (AppApplication.getLoginUser() == null) {
                    // Restores the user from the UserJSON that setUserInfo saved when none is held
                    // in memory.
                    String json = Utils.getJson(this, "UserJSON");
                    if (!TextUtils.isEmpty(json))
                        AppApplication.getInstance().setUserInfo(gson.fromJson(json, UserInfo.class));
                }
                MiPushClient.clearNotification(AppApplication.getAppContext());
                if (AppApplication.getLoginUser() != null && AppApplication.getLoginUser().etour != null) {
                    userId = AppApplication.getLoginUser().etour.getUserId();
                    String userType = AppApplication.getLoginUser().etour.getUserType();
                    // An empty user type defaults to "0", both locally and on the stored user, so
                    // the equals("1") check below and setViewPagerAdapter always compare against a
                    // value.
                    if(TextUtils.isEmpty(userType)) {
                        AppApplication.getLoginUser().etour.setUserType("0");
                        userType = "0";
                    }
                    setViewPagerAdapter();
                    // User type "1" keeps only the travel and my tabs, which matches
                    // setViewPagerAdapter building a two-page list for that type.
                    if(AppApplication.getLoginUser().etour.getUserType().equals("1")) {
                        rbAsk.setVisibility(View.GONE);
                        rbChat.setVisibility(View.GONE);
                        rbMoments.setVisibility(View.GONE);
                        viewCenter.setVisibility(View.GONE);
                        rbTravel.setChecked(true);
                    } else {
                        // Other user types start ICE and register for push by device system. When
                        // the stored push flag is false, "*" is registered instead of the user id.
                        // The flag defaults to true.
                        runClient();//ICE链接
                        boolean isPush = Utils.getBooleanJson(this, "PushJSON", true);
                        switch (AppApplication.getSystem()) {
                            case "sys_miui":
                                MiPushClient.setAlias(this, isPush ? userId : "*", null);
                                MiPushClient.setUserAccount(this, isPush ? userId : "*", null);
                                break;
                            case "sys_emui":
                                setHWPush();//设置华为Push
                                break;
                            default:
                                XGPushManager.registerPush(this, isPush ? userId : "*");
                                Intent service = new Intent(this, XGPushService.class);
                                startService(service);
                                break;
                        }

                        // The chat badge starts from the unread count in the session database for
                        // this user.
                        readCount = ChatSessionDBHelper.getInstance().getChatSessionUnRead(userId);
                        setMsgCount(tvMsgCount, readCount);
                        // Travel is checked first so a tab is always selected. A push tag of 2 or
                        // 3 then moves on to ask or chat.
                        rbTravel.setChecked(true);
                        if (pushPos == 2) {
                            rbAsk.setChecked(true);//询价
                        } else if (pushPos == 3) {
                            rbChat.setChecked(true);
                        }
                    }
                    // User info is requested for every logged-in user, but the tag list only when
                    // the user type is not "0".
                    queryUserInfo(userId);
                    if(!userType.equals("0"))
                        queryUserTag(userId);
                }
                request();
                // The false argument runs the audit request without a progress animation.
                checkAuditStatus(false);
                AppApplication.isAppOpen = true;
        }
        // When the stored push flag reads false or is missing, it is written back as true, so
        // later reads with either default return true.
        if (!Utils.getBooleanJson(this, "PushJSON", false))
            Utils.saveBooleanJson(this, true, "PushJSON");
    }

    /**
     * 当登陆成功后 再调用这个方法
     */
    public void initDataLogin() {
        // Repeats the distributor branch of initData. It is called after a login and from
        // onNewIntent, so each call rebuilds the pager and registers push again.
        Log.w("neon", "::::::::::::::::::::::::::::::::initDataLogin");
        setLocation();
        int pushPos = getPos();
        if (AppApplication.getLoginUser() == null) {
            String json = Utils.getJson(this, "UserJSON");
            if (!TextUtils.isEmpty(json))
                AppApplication.getInstance().setUserInfo(gson.fromJson(json, UserInfo.class));
        }
        MiPushClient.clearNotification(AppApplication.getAppContext());
        if (AppApplication.getLoginUser() != null && AppApplication.getLoginUser().etour != null) {
            userId = AppApplication.getLoginUser().etour.getUserId();
            String userType = AppApplication.getLoginUser().etour.getUserType();
            if(TextUtils.isEmpty(userType)) {
                AppApplication.getLoginUser().etour.setUserType("0");
                userType = "0";
            }
            setViewPagerAdapter();
            if(AppApplication.getLoginUser().etour.getUserType().equals("1")) {
                rbAsk.setVisibility(View.GONE);
                rbChat.setVisibility(View.GONE);
                rbMoments.setVisibility(View.GONE);
                viewCenter.setVisibility(View.GONE);
                rbTravel.setChecked(true);
            } else {
                runClient();//ICE链接
                boolean isPush = Utils.getBooleanJson(this, "PushJSON", true);
                switch (AppApplication.getSystem()) {
                    case "sys_miui":
                        MiPushClient.setAlias(this, isPush ? userId : "*", null);
                        MiPushClient.setUserAccount(this, isPush ? userId : "*", null);
                        break;
                    case "sys_emui":
                        setHWPush();//设置华为Push
                        break;
                    default:
                        XGPushManager.registerPush(this, isPush ? userId : "*");
                        Intent service = new Intent(this, XGPushService.class);
                        startService(service);
                        break;
                }

                readCount = ChatSessionDBHelper.getInstance().getChatSessionUnRead(userId);
                setMsgCount(tvMsgCount, readCount);
                rbTravel.setChecked(true);
                if (pushPos == 2) {
                    rbAsk.setChecked(true);//询价
                } else if (pushPos == 3) {
                    rbChat.setChecked(true);
                }
            }
            queryUserInfo(userId);
            if(!userType.equals("0"))
                queryUserTag(userId);
        }
        request();
        checkAuditStatus(false);
        AppApplication.isAppOpen = true;
    }
    /**
     * Each call rebuilds the fragment list with new instances. The adapter is created only on the
     * first call, with this list, and is set on the pager again every time.
     */
    private void setViewPagerAdapter() {
        viewPager.setOffscreenPageLimit(1);
        if (fragments == null) fragments = new ArrayList<>();
        fragments.clear();
        insuranceFragmentn = InsuranceFragment.newInstance();
        momentsFragment = MomentsFragment.newInstance();
        priceFragment = PriceFragment.newInstance(true);
        chatFragment = ChatFragment.newInstance();
        mMyFragment = MyFragment.newInstance();
        fragments.add(insuranceFragmentn);
        // The page order is insurance 0, moments 1, price 2, chat 3, my 4, which matches the pos
        // values in the tab listener. User type "1" gets only insurance 0 and my 1.
        if (AppApplication.getLoginUser() == null) {
            fragments.add(momentsFragment);
            fragments.add(priceFragment);
            fragments.add(chatFragment);
        } else if(!AppApplication.getLoginUser().etour.getUserType().equals("1")){
            fragments.add(momentsFragment);
            fragments.add(priceFragment);
            fragments.add(chatFragment);
        }
        fragments.add(mMyFragment);
        if (viewPagerAdapter == null)
            viewPagerAdapter = new ViewPagerAdapter(fragments, null, getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Shows the count and hides the badge when the count is 0 or less. The launcher icon badge
     * follows only the chat count view.
     */
    public void setMsgCount(TextView tv, int count) {
        tv.setText(count + "");
        tv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (tv == tvMsgCount) {
            ShortcutBadger.applyCount(this, count);
        } else if (tv == tvMsgCount && readCount == 0) {
            ShortcutBadger.applyCount(this, count);
        }
    }

    /**
     * Convenience overload that redraws the chat badge from the current readCount.
     */
    public void setMsgCount() {
        setMsgCount(tvMsgCount, readCount);
    }

    /**
     * Asks for coarse location with request code 10, which onRequestPermissionsResult matches.
     */
    private void chheckLoactionPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
    }

    /***
     * 设置位置信息
     */
    private void setLocation() {
        // Runs only when no location is held in memory. The stored LocationJSON is
        // "longitude,latitude": "10.5,20.25" gives longitude 10.5 and latitude 20.25. An empty
        // value falls back to fixed coordinates.
        if (AppApplication.myLocation == null) {
            String location = Utils.getJson(this, "LocationJSON");
            if (TextUtils.isEmpty(location)) {
                AppApplication.myLocation = new AMapLocation("");
                AppApplication.myLocation.setLatitude(22.524915);
                AppApplication.myLocation.setLongitude(114.035694);
            } else {
                AppApplication.myLocation = new AMapLocation("");
                String[] loc = location.split(",");
                AppApplication.myLocation.setLongitude(Utils.StringToDouble(loc[0]));
                AppApplication.myLocation.setLatitude(Utils.StringToDouble(loc[1]));
            }
        }
    }

    /**
     * The onEventMainThread handlers are delivered on the main thread. Each one removes its sticky
     * event and passes the work to mHandler as a message.
     */
    public void onEventMainThread(RefreshEvent refreshEvent) {
        if (refreshEvent != null) {
            EventBusManager.getInstace().getEventBus().removeStickyEvent(refreshEvent);
            mHandler.sendEmptyMessage(MSG_REFRESH_MSG);
        }
    }

    public void onEventMainThread(RefreshDistribuorEvent refreshDistribuorEvent) {
        if (refreshDistribuorEvent != null) {
            EventBusManager.getInstace().getEventBus().removeStickyEvent(refreshDistribuorEvent);
            android.os.Message msg = new android.os.Message();
            msg.what = REFRESH_DISTRIBUTOR;
            // The event's path is sent as msg.obj, and REFRESH_DISTRIBUTOR passes it as a string
            // to MyFragment.refreshHead.
            msg.obj = refreshDistribuorEvent.getPath();
            mHandler.sendMessage(msg);
        }
    }
    //询价消息计数
    public void onEventMainThread(RedCountEvent redCountEvent) {
        if (redCountEvent != null) {
            EventBusManager.getInstace().getEventBus().removeStickyEvent(redCountEvent);
            mHandler.sendEmptyMessage(MSG_REFRESH_REDMSG);
        }
    }
    public void onEventMainThread(IntentSuccessEvent intentSuccessEvent) {
        if (intentSuccessEvent != null) {
            EventBusManager.getInstace().getEventBus().removeStickyEvent(intentSuccessEvent);
            mHandler.sendEmptyMessage(INTENT_SUCCESS);
        }
    }
    public void onEventMainThread(RefreshMomentsEvent refreshMomentsEvent) {
        if (refreshMomentsEvent != null) {
            EventBusManager.getInstace().getEventBus().removeStickyEvent(refreshMomentsEvent);
            mHandler.sendEmptyMessage(REFRESH_MOMENTS);
        }
    }

    /**
     * The helper and listener are stored before the message is queued, so addFriend and the "save"
     * response can read them later.
     */
    public void onEventMainThread(AddFriendEvent addFriendEvent) {
        if (addFriendEvent != null) {
            sendMsgHelper = addFriendEvent.sendMsgHelper;
            onLoadFinishListener = addFriendEvent.onLoadFinishListener;
            EventBusManager.getInstace().getEventBus().removeStickyEvent(addFriendEvent);
            mHandler.sendEmptyMessage(MSG_ADD_FRIEND);
        }
    }


    /**
     * True registers the MiPush account and XG tag "-1"; false removes them. setDistributor posts
     * this event too, and when it posts on the main thread this handler runs first, so
     * setDistributor's later neddBack assignment wins.
     */
    public void onEventMainThread(RegisterEvent event) {
        Log.w("yang", "RegisterEvent");
        if (event != null) {
            needRegister = event.getIsNeed();//分销员信息未保存 || 审核不通过
            if(needRegister){
                MiPushClient.setUserAccount(this,"-1", null);
                XGPushManager.setTag(this, "-1");
            }else{
                MiPushClient.unsetUserAccount(this,"-1", null);
                XGPushManager.deleteTag(this, "-1");
            }
            neddBack = event.getIsNeed();
            EventBusManager.getInstace().getEventBus().removeStickyEvent(event);
        }
    }

    /***
     * 刷新消息个数
     */
    private void refreshMsg() {
        // Replaces the counted readCount with the database value. It then posts a sticky
        // GetMesgEvent carrying an empty Message so subscribers can reload.
        readCount = ChatSessionDBHelper.getInstance().getChatSessionUnRead(userId);
        setMsgCount(tvMsgCount, readCount);
        EventBusManager.getInstace().getEventBus().postSticky(new GetMesgEvent(new Message()));
    }

    /**
     * Created on the main thread during field initialisation, so messages posted from callbacks on
     * other threads are handled on the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPLOAD_INIT:
                    showProgress();
                    break;
                case UPLOAD_SUCCESS:
                    // arg1 carries the upload response code: 3 is treated as a failure, and any
                    // other value runs uploadSuccess.
                    if (msg.arg1 == 3) {
                        dissProgress();
                        showToast("上传图片失败");
                    } else {
                        uploadSuccess();
                    }
                    break;
                case 3:
                    showToast("" + msg.obj);
                    break;
                case 4:
                    showToast("" + msg.obj);
                    break;
                case MSG_REFRESH_MSG:
                    refreshMsg();//刷新消息个数
                    break;
                case MSG_REFRESH_REDMSG:
                    // The price page reloads only when it is visible and the ask tab is current.
                    // Otherwise the badge counts up, so two events while on travel show 2 until
                    // ask is selected.
                    if(priceFragment != null &&priceFragment.isVisible() && pos == 2) {
                        priceFragment.loadData();
                    } else {
                        priceCount++;
                        setMsgCount(tvPriceCount, priceCount);
                    }
                    break;
                case MSG_ADD_FRIEND:
                    addFriend();
                    break;
                case REFRESH_DISTRIBUTOR:
                    if(mMyFragment!=null){
                        mMyFragment.refreshHead(msg.obj+"");
                    }
                    break;
                case REFRESH_MOMENTS:
                    // Moments refreshes only when it is visible on index 1; the event is dropped
                    // otherwise.
                    if(momentsFragment.isVisible() && pos == 1) {
                        momentsFragment.onRefreshData();
                    }
                    break;
                case INTENT_SUCCESS:
                    rbTravel.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    };
    private void initEvent() {
        // The chat, moments and my tabs need a login. Without one, ShowActivity1 starts in a new
        // task and travel is checked again, which calls this listener a second time with the
        // travel id. The return skips the page change for the rejected tab.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_main_travel: //旅标
                        pageSource = "travel";
                        pos = 0;
                        break;
                    case R.id.rb_main_ask: //询价
                        pageSource = "ask";
                        pos = 2;
                        priceCount = 0;
                        setMsgCount(tvPriceCount, priceCount);
                        break;
                    case R.id.rb_main_chat: //聊天
                        if(AppApplication.getLoginUser() == null) {
                            Intent intent = new Intent(AppApplication.getAppContext(), ShowActivity1.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppApplication.getAppContext().startActivity(intent);
                            rbTravel.setChecked(true);
                            return;
                        }
                        isIntent = false;
                        pageSource = "chat";
                        pos = 3;
                        break;
                    case R.id.rb_main_moments: //朋友圈
                        if(AppApplication.getLoginUser() == null) {
                            Intent intent = new Intent(AppApplication.getAppContext(), ShowActivity1.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppApplication.getAppContext().startActivity(intent);
                            rbTravel.setChecked(true);
                            return;
                        }

                        pageSource = "moments";
                        pos = 1;
                        break;
                    case R.id.rb_main_my: //我
                        if(AppApplication.getLoginUser() == null) {
                            Intent intent = new Intent(AppApplication.getAppContext(), ShowActivity1.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppApplication.getAppContext().startActivity(intent);
                            rbTravel.setChecked(true);
                            return;
                        }
                        isIntent = false;
                        pageSource = "my";
                        // The my page is the last entry: index 4 with five pages, or index 1 for
                        // user type "1".
                        pos = fragments.size() - 1;
                        break;
                }
                // Passing false to setCurrentItem switches pages without the scroll animation.
                ivCenter.setSelected(pageSource.equals("ask"));
                viewPager.setCurrentItem(pos, false);//去掉动画
            }
        });
    }


    /**
     * Overwritten by every query method. requestNetwork receives its value as an argument at call
     * time, so each request keeps the type it was sent with.
     */
    private Type DEFAULT_TYPE;
    /***
     * 请求用户行业
     * @param userId
     */
    private void queryUserInfo(String userId) {
        // Coordinates are added only when a location exists and its latitude is not 0.0. The
        // "userInit" response is passed to setUserInfo.
        if(!TextUtils.isEmpty(userId)) {
            DEFAULT_TYPE = new TypeToken<RequestResult<TravelUser>>() {}.getType();
            para.clear();
            para.put("userId", userId);
            if(AppApplication.myLocation == null) setLocation();
            if(AppApplication.myLocation != null && !(AppApplication.myLocation.getLatitude() == 0.0f)) {
                para.put("latitude", AppApplication.myLocation.getLatitude() + "");
                para.put("longitude", AppApplication.myLocation.getLongitude() + "");
            }
            requestNetwork("User", "userInit", para, DEFAULT_TYPE);
        }
    }

    /***
     * 请求用户标签
     * @param userId
     */
    private void queryUserTag(String userId) {
        if(!TextUtils.isEmpty(userId)) {
            // Asks for the user's tag list, parsed as a list of UserTag.
            DEFAULT_TYPE = new TypeToken<RequestResult<List<UserTag>>>() {}.getType();
            para.clear();
            para.put("userId", userId);
            requestNetwork("UserRelation", "listAliance", para, DEFAULT_TYPE);
        }
    }

    /***
     * 获取app最新版本
     */
    private void getNewsVersion() {
        // Asks for the app configuration; requestNetwork passes the "androidConfig" result to
        // setVersion.
        DEFAULT_TYPE = new TypeToken<RequestResult<Version>>() {}.getType();
        para.clear();
        requestNetwork("Util", "androidConfig", para, DEFAULT_TYPE);
    }

    private void request() {
        // Does nothing without a logged-in user. Otherwise it posts the unionid to the token
        // endpoint and saves the returned token as TOKENJSON.
        if (AppApplication.getLoginUser() == null || AppApplication.getLoginUser().etour == null) return;
        DEFAULT_TYPE = new TypeToken<RequestResult<Token>>() {}.getType();
        para.clear();
        para.put("unionid", AppApplication.getLoginUser().etour.getUnionid());
        gsonHeaderRequest = new GsonHeaderRequest<RequestResult>(Config.BASE_URL + "rest/Token/create",
                new Response.Listener<RequestResult>() {
                    @Override
                    public void onResponse(RequestResult response) {
                        Utils.saveJson(AppApplication.getAppContext(), ((Token)response.data).token, "TOKENJSON");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, DEFAULT_TYPE);
        gsonHeaderRequest.addRequestMap(para);
        AppApplication.addRequest(gsonHeaderRequest, this);
    }

    /***
     * 请求用户审核接口
     */
    public void checkAuditStatus(boolean isShow) {
        // isShow controls the progress animation. Nothing is sent without a logged-in user, and
        // the result goes to setDistributor.
        DEFAULT_TYPE = new TypeToken<RequestResult<Distributor>>() {}.getType();
        para.clear();
        if(AppApplication.getLoginUser() != null && AppApplication.getLoginUser().etour != null) {
            para.put("userId", AppApplication.getLoginUser().etour.getUserId());
            para.put("unionId", AppApplication.getLoginUser().etour.getUnionid());
            requestNetwork("Distributor", "auditStatus", para, DEFAULT_TYPE, isShow);
        }
    }
    /**
     * Sends a friend request for the target user of the helper captured from AddFriendEvent; it
     * does nothing when no helper was captured.
     */
    public void addFriend() {
        if (sendMsgHelper != null)
            addFriend(sendMsgHelper.getToUserId());
    }
    private void addFriend(String toUserId) {
        // The "save" command. On a "1" code the response shows the message, sends the pending chat
        // message and calls loadFinish(true).
        DEFAULT_TYPE = new TypeToken<RequestResult>() {}.getType();
        para.clear();
        para.put("toUserId", toUserId);
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        requestNetwork("UserRelation", "save", para, DEFAULT_TYPE);
    }
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        requestNetwork(action, cmd, para, DEFAULT_TYPE, false);
    }
    /**
     * A response code of "1" means success, and the result is passed on by cmd. Any other code
     * shows the server message and, for "save", reports loadFinish(false). A network error shows a
     * generic toast and also reports false for "save".
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE, final boolean isShow) {
        if(isShow)
            showProgress();//加载动画
        request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                if ("1".equals(requestResult.code)) {
                    if(cmd.equals("userInit")) {
                        setUserInfo((TravelUser)requestResult.data);
                    } else if(cmd.equals("androidConfig")) {
                        setVersion((Version) requestResult.data);
                    } else if(cmd.equals("auditStatus")) {
                        setDistributor((Distributor) requestResult.data,isShow);
                    } else if(cmd.equals("save")) {
                        showToast(requestResult.message);
                        if(sendMsgHelper != null)
                            sendMsgHelper.sendMsg();
                        if(onLoadFinishListener != null)
                            onLoadFinishListener.loadFinish(true);
                    }
                } else {
                    showToast(requestResult.message);
                    if(cmd.equals("matchByModel")) {

                    } else if (cmd.equals("save")) {
                        if (onLoadFinishListener != null)
                            onLoadFinishListener.loadFinish(false);
                    }
                }
                if (isShow)
                    dissProgress();//加载动画
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                showToast("数据加载失败,请稍后再试");
                if (cmd.equals("save") && onLoadFinishListener != null)
                    onLoadFinishListener.loadFinish(false);
            }
        }, DEFAULT_TYPE);
        // action and cmd select the server operation, and BASE_URL is the only endpoint used.
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    /***
     * 设置分销员
     * @param distributor
     */
    private void setDistributor(Distributor distributor, boolean isShow) {
        // Audit status cases: empty means not saved yet, so registration is needed and
        // distributorId is kept. "-1" means rejected, and "-2" means disabled: the account is
        // flagged, msg becomes non-empty, and unUse shows the alert. Any other non-empty status
        // clears needRegister.
        this.distributor = distributor;
        String msg = "";
        // The disabled flags are cleared before the cases are evaluated, so a disabled state from
        // earlier does not carry over.
        AppApplication.unUse = false;
        if (AppApplication.getDistributor() != null) AppApplication.getDistributor().setUnUse(false);
        if (TextUtils.isEmpty(distributor.getAuditStatus())) {//未保存信息
            needRegister = true;
            distributorId = distributor.getDistributorId();
        } else {
            AppApplication.getInstance().setDistributor(distributor);
            needRegister = false;
            if (distributor.getAuditStatus().equals("-1")) {//审核不通过
                needRegister = true;
            } else if (distributor.getAuditStatus().equals("-2")) {//已停用
                needRegister = true;
                AppApplication.getDistributor().setUnUse(true);
                msg = "msg";
                AppApplication.unUse = true;
                unUse();
            }
        }
        // Saves the distributor as DistributorJSON and posts a sticky RegisterEvent. This
        // activity's own RegisterEvent handler also receives it and updates the push tags.
        Utils.saveJson(this, gson.toJson(AppApplication.getDistributor()), "DistributorJSON");
        EventBusManager.getInstace().getEventBus().postSticky(new RegisterEvent(needRegister));

        neddBack = false;
        // Registration opens only on the chat or my tab, when registration is needed and the
        // account is not disabled. isIntent stops a second launch before the first returns.
        if ((pageSource.equals("chat") || pageSource.equals("my")) && needRegister && TextUtils.isEmpty(msg)) {
            if(!TextUtils.isEmpty(distributor.getAuditReason()))
                showToast(distributor.getAuditReason());
            neddBack = true;
            if(!isIntent) {
                isIntent = true;
                Intent intent = new Intent(this, RegisterDistributorActivity.class);
                intent.putExtra("distributor", distributor);
                intent.putExtra("needBack", neddBack);
                startActivityForResult(intent, 105);
            }
        }
    }
    /**
     * The file server value S from the configuration becomes the prefix of every resource URL; for
     * example, HEAD_URL becomes S followed by the 100x100 thumbnail query.
     */
    private void setVersion(Version version) {
        AppApplication.common = version.common;
        Config.RESOURCE_URL = version.common.getFileServer() + "f?isThumb=1&f=/etour/type//";
        Config.PICRETHUMBSOURCE_URL = version.common.getFileServer() + "f?isThumb=1&width=700&height=300&f=/etour/line/";
        Config.PICRESOURCE_URL = version.common.getFileServer() + "f?f=/etour/line/";
        Config.HEAD_URL = version.common.getFileServer() + "f?isThumb=1&width=100&height=100&f=/etour/wx/head/";
        Config.IMAGERESOURCE_URL = version.common.getFileServer() + "f?f=/";
        Config.UPLOAD_URL = version.common.getFileServer();
        Config.INSADVBEGIN = version.common.getInsAdvBegin();//保险广告开始时间
        Config.INSADVEND = version.common.getInsAdvEnd();//保险广告开始结束时间
        Config.INSADVPERIOD = version.common.getInsAdvPeriod();//保险广告开始间隔时间
        Config.INSURANCE_AUDIT = version.common.getInsuranceAudit();//保险审核开关
        // The stored VersionJSON is "code,flag". With a newer version 12, the dialog is skipped
        // only for "12,true"; "11,true" and "12,false" both show it. When the installed version is
        // current, the downloaded update file for it is deleted.
        if(!TextUtils.isEmpty(version.androidVersion)) {
            int androidVersion = Integer.parseInt(version.androidVersion);
            if (androidVersion > AppApplication.versionCode) {
                String json = Utils.getJson(this, "VersionJSON");
                if (!TextUtils.isEmpty(json)) {
                    String[] strs = json.split(",");
                    if (!strs[1].equals("true") || Integer.parseInt(strs[0]) != androidVersion) {
                        showUpdataDialog(version);
                    }
                } else {
                    showUpdataDialog(version);
                }
            } else {//已是最新版本
                String path = Utils.getRootFilePath() + "dgwUpdate_" + AppApplication.versionCode + ".apk";
                File file = new File(path);
                if (file.exists())
                    file.delete();
            }
        }
    }
    /**
     * The UpdateManager is created on the first call only, so later calls reuse the version it was
     * first given.
     */
    private void showUpdataDialog(Version version) {
        //弹出更新对话框
        if (updateManager == null)
            updateManager = new UpdateManager(this, version);
        updateManager.checkUpdateInfo(Utils.getRootFilePath());
    }
    /**
     * Replaces the in-memory user with a new UserInfo that holds the returned etour data. It then
     * saves it as the UserJSON that initData and initDataLogin restore.
     */
    private void setUserInfo(TravelUser travelUser) {
        UserInfo userInfo = new UserInfo();
        AppApplication.getInstance().setUserInfo(userInfo);
        AppApplication.getLoginUser().setEtour(travelUser);
        Utils.saveJson(this, mGson.toJson(AppApplication.getLoginUser()), "UserJSON");
    }
    /**
     * A single message adds 1 and an offline batch adds its size. Both are written to the database
     * before refreshMsg recomputes readCount from it.
     */
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.tallavan.travel.receiver.msgacceptreceiver")) {
                Message message = (Message) intent.getSerializableExtra("msg");
                readCount++;
                DBMsgUtil.getInstanse().insertMsg(message, 1);
            } else if (action.equals("com.tallavan.travel.receiver.msgofflinereceiver")) {
                List<Message> messages = (List<Message>) intent.getSerializableExtra("msgs");
                readCount += messages.size();
                DBMsgUtil.getInstanse().insertMsgList(messages, 1);
            }
            refreshMsg();
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        Log.w("yang", "onResume");
        // Clears all notifications each time the screen comes to the front.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }
    @SuppressLint("ParserError")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first back-key down event counts, not repeats. Starting with firstime 0, a
        // press at 10000 ms shows the toast; a press at 11500 ms is 1500 ms later and exits; a
        // press at 14000 ms would show the toast again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            long secondtime = System.currentTimeMillis();
            if(secondtime - firstime > 3000) {
                showToast("再按一次返回键退出");
                firstime = System.currentTimeMillis();
                return true;
            } else {
                finish();
                AppApplication.getInstance().AppExit();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 (gallery) and code 200 (camera) both go to the cropper. Code 300 reads the
        // cropped bitmap from the "data" extra and saves it under a name made from the current
        // milliseconds. It is uploaded only if saving returned a path.
        if (resultCode == RESULT_OK) {
            String path = "";
            if (requestCode == 100) {// 图库
                clipPhoto(data.getData());
            } else if (requestCode == 200) {// 照相
                clipPhoto(chooseDialog.getPath());
            } else if (requestCode == 300) {// 剪切
                String fileName = String.valueOf(System.currentTimeMillis());
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bm = (Bitmap) bundle.get("data");
                    if (bm != null) {
                        path = FileUtils.saveBitmap(bm, fileName);
                    }
                }
                if (!TextUtils.isEmpty(path)) {
                    uploadImage(path);
                }
            }
        }
        // Runs whatever the result code. When registration was opened with needBack true, the user
        // returns to the travel tab, and isIntent stays true.
        if (requestCode == 105 && neddBack) {
            rbTravel.setChecked(true);
            isIntent = true;
        }
        if (requestCode == REQUEST_HMS_RESOLVE_ERROR) {
            if (resultCode == RESULT_OK) {
                // Result 0 reconnects unless a connection is already in progress or open. The
                // other codes are only logged.
                int result = data.getIntExtra(EXTRA_RESULT, 0);
                if (result == 0) {
                    Log.i(TAG, "错误成功解决");
                    if (!client.isConnecting() && !client.isConnected()) {
                        client.connect();
                    }
                } else if (result == 13) {
                    Log.i(TAG, "解决错误过程被用户取消");
                } else if (result == 8) {
                    Log.i(TAG, "发生内部错误，重试可以解决");
                } else {
                    Log.i(TAG, "未知返回码");
                }
            } else {
                Log.i(TAG, "调用解决方案发生错误");
            }
            Log.w("yang","ssssssssss");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void uploadImage(String path) {
        // userHead is kept so uploadSuccess can decode the same file into the avatar once the
        // upload is done.
        userHead = path;
        uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);
        // Uploads the file as "1.jpg" to u.jsp on the file server, into a folder named after the
        // user id.
        uploadUtil.uploadFile(path, "1.jpg", "IMAGE", Config.UPLOAD_URL + "u.jsp", "etour/user/" + AppApplication.getLoginUser().etour.getUserId() + "/");
    }
    /**
     * Because return-data is true, the cropped 150x150 bitmap comes back in the "data" extra that
     * the request code 300 branch reads.
     */
    public void clipPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面.
        intent.putExtra("aspectX", 1);// 这两项为裁剪框的比例.
        intent.putExtra("aspectY", 1);// x:y=1:1
        intent.putExtra("outputX", 150);//图片输出大小
        intent.putExtra("outputY", 150);
        intent.putExtra("outputFormat", "JPEG");//图片格式
        intent.putExtra("noFaceDetection", true);//取消人脸识别
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 300);
    }
    @Override
    public void onUploadDone(int responseCode, String message) {
        // Upload callbacks are passed through mHandler so the progress and toast UI runs on the
        // main thread.
        android.os.Message msg = new android.os.Message();
        msg.what = UPLOAD_SUCCESS;
        msg.arg1 = responseCode;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onUploadProcess(int uploadSize) {
    }

    @Override
    public void initUpload(int fileSize) {
        android.os.Message msg = new android.os.Message();
        msg.what = UPLOAD_INIT;
        mHandler.sendMessage(msg);
    }
    private void uploadSuccess() {
        // Needs both a saved path and MyFragment. inSampleSize 2 halves each dimension, so the
        // 150x150 crop decodes to 75x75.
        if (!TextUtils.isEmpty(userHead) && mMyFragment != null) {
            dissProgress();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;//把图片压缩成原图的1/2
            System.out.println("userHead::::" + userHead);
            mMyFragment.setImageViewBitmap(BitmapFactory.decodeFile(userHead, options));
        }
    }
    @Override
    public void chooseImage() {
        // Shows the picker anchored to the main container view.
        chooseDialog.setIntentTag(1);
        chooseDialog.show(viewContanier);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The event bus and message receiver are undone unconditionally, and the other two
        // receivers only when their static flags show they are registered. The flags are cleared
        // so the next instance registers again.
        EventBusManager.getInstace().getEventBus().unregister(this);
        unregisterReceiver(msgReceiver);
        if(screenBroadFlag) {
            screenBroadFlag = false;
            unregisterReceiver(screenBroadcastReceiver);
        }
        if(networkConnectFlag) {
            networkConnectFlag = false;
            unregisterReceiver(networkConnectChangedReceiver);
        }
        if (client != null) client.disconnect();
    }

    /**
     * Static access to the chat unread count for code without an activity reference.
     */
    public static int getReadCount() {
        return readCount;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 10 comes from chheckLoactionPermissions; the outcome is only logged.
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.w("yang", "已获取权限");
                } else {
                    Log.w("yang", "权限被拒绝");
                }
        }
    }

    /***
     * 判断是否停用
     * @return
     */
    public boolean unUse() {
        // When the held distributor is flagged disabled, this shows the alert, returns to the
        // travel tab and reports true.
        if(AppApplication.getDistributor() != null && AppApplication.getDistributor().isUnUse()) {
            showDialog(getResources().getString(R.string.alert_un_use));
            rbTravel.setChecked(true);
            return true;
        }
        return false;
    }
    public boolean checkNeedRegister() {
        // Opens registration only when it is needed and the account is not disabled. It returns
        // needRegister in either case, so callers can block the action.
        if (needRegister && !unUse()) {
            Intent intent = new Intent(this, RegisterDistributorActivity.class);
            intent.putExtra("distributor", distributor);
            intent.putExtra("needBack", neddBack);
            startActivityForResult(intent, 105);
        }
        return needRegister;
    }
    public static boolean checkNeedRegisterNoGotoActivity() {
        return needRegister;
    }
    @Override
    public void onConnected() {
        // A successful connection goes straight on to the token request.
        Log.i(TAG, "HuaweiApiClient  链接成功:::::::");
        getTokenAsyn();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects after a suspension unless the activity is finishing or destroyed. isDestroyed
        // needs API 17, hence the TargetApi annotation.
        if (!isDestroyed() && !isFinishing()) {
            client.connect();
        }
        Log.i(TAG, "HuaweiApiClient 连接断开");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
        // Only errors the user can resolve are handed to the resolution UI. It is posted to the
        // main looper and its result returns under REQUEST_HMS_RESOLVE_ERROR.
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode())) {
            final int errorCode = connectionResult.getErrorCode();
            new Handler(this.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HuaweiApiAvailability.getInstance().resolveError(MainActivity.this, errorCode, REQUEST_HMS_RESOLVE_ERROR);
                }
            });
        }
    }

    private void showAdvertisingDialog(){
        // No advertising dialog while INSURANCE_AUDIT is 1.
        if(Config.INSURANCE_AUDIT != 1) {
            AdvertisingDialog dialog = AdvertisingDialog.newInstance();
            dialog.setListener(this);
            dialog.show(getFragmentManager(), AdvertisingDialog.TAG);
        }
    }

    @Override
    public void onAdvertisingClick() {
        // Moves to the first page and the travel tab. Ask is explicitly unchecked as well.
        viewPager.setCurrentItem(0);
        rbTravel.setChecked(true);
        rbAsk.setChecked(false);
    }

    /**
     * Checking travel runs the tab listener, which sets pos to 0 and shows the first page.
     */
    public void setTravelChecked() {
        rbTravel.setChecked(true);
    }
}
