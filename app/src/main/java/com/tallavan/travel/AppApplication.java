package com.tallavan.travel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tallavan.travel.bean.Common;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.bean.LocationEvent;
import com.tallavan.travel.bean.TravelCategory;
import com.tallavan.travel.bean.UserInfo;
import com.tallavan.travel.ice.IceApplication;
import com.tallavan.travel.ice.message.Client;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.receiver.XiaoMiPushReceiver;
import com.tallavan.travel.tasks.IceConnectThread;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.util.BdSpeekManager;
import com.tallavan.travel.util.RomUtils;
import com.tallavan.travel.util.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: the logged-in user and distributor (kept as JSON under "UserJSON" and
 * "DistributorJSON"), the Volley queue, location, chat and push state, and the open activities.
 */
public class AppApplication extends Application {
    private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

    private static AppApplication instance;
    public static Context mContext;
    private static RequestQueue requestQueue;
    private static UserInfo loginUser;
    private static Distributor distributor;
    private static String system;
    private static Handler xiaoMiHandler;
    private static AMapLocationClient locationClient;
    private final List<Activity> activities = new ArrayList<>();

    public static AMapLocation myLocation;
    public static Common common;
    /** Chat link: -1 no network, 0 down, 1 connected. */
    public static int isConnectICE = 0;
    public static Client client;
    public static IceApplication iceApplication;
    public static IceConnectThread iceConnectThread;
    /** Real-name certification fee, in cents. */
    public static String verifyMoney = "1000";
    public static int versionCode;
    public static String appVersion = "";
    public static boolean isClose;
    public static boolean isOpen;
    public static boolean unUse;
    public static boolean isAppOpen;
    public static List<TravelCategory> mTravelCategory;
    public static String headerPath = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            appVersion = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
        xiaoMiHandler = new XiaoMiPushReceiver.XiaoMiHandler(mContext);
        if ("sys_miui".equals(getSystem())) {
            MiPushClient.registerPush(mContext, MIPUSH_APP_ID, MIPUSH_APP_KEY);
        }
        BdSpeekManager.getInstance().initSpeech(mContext);
        // Without the permission the screens ask for it and call startLocation once granted.
        if (Utils.selfPermissionGranted(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLocation();
        }
    }

    public static AppApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return mContext;
    }

    /** Queues a request; tag is the screen that sent it. */
    public static void addRequest(Request<?> request, Object tag) {
        if (requestQueue == null) {
            // HurlStack directly: the platform's old Apache client is not taken (SDK 9 and up).
            requestQueue = new RequestQueue(new DiskBasedCache(new File(mContext.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        request.setTag(tag);
        requestQueue.add(request);
    }

    /** The logged-in user, restored from "UserJSON" when not in memory; null when logged out. */
    public static UserInfo getLoginUser() {
        if (loginUser == null) {
            String json = Utils.getJson(mContext, "UserJSON");
            if (!TextUtils.isEmpty(json)) {
                loginUser = new Gson().fromJson(json, UserInfo.class);
            }
        }
        return loginUser;
    }

    /** Sets the user in memory; callers save "UserJSON" themselves. */
    public void setUserInfo(UserInfo userInfo) {
        loginUser = userInfo;
    }

    /** The user's distributor, restored from "DistributorJSON" when not in memory. */
    public static Distributor getDistributor() {
        if (distributor == null) {
            String json = Utils.getJson(mContext, "DistributorJSON");
            if (!TextUtils.isEmpty(json)) {
                distributor = new Gson().fromJson(json, Distributor.class);
            }
        }
        return distributor;
    }

    /** Sets the distributor in memory; callers save "DistributorJSON" themselves. */
    public void setDistributor(Distributor distributor) {
        AppApplication.distributor = distributor;
    }

    /** "sys_miui", "sys_emui" or "sys_other": picks the push service. */
    public static String getSystem() {
        if (system == null) {
            system = RomUtils.isMiui() ? "sys_miui" : RomUtils.isHuawei() ? "sys_emui" : "sys_other";
        }
        return system;
    }

    public static Handler getXiaoMiHandler() {
        return xiaoMiHandler;
    }

    /** Turns the media volume up so spoken pushes are heard. */
    public static void setVolume() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    /**
     * One location fix through AMap: it becomes myLocation, is saved as "lng,lat" under
     * "LocationJSON" and announced with a sticky LocationEvent.
     */
    public void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(mContext);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location != null && location.getErrorCode() == 0) {
                        myLocation = location;
                        Utils.saveJson(mContext, location.getLongitude() + "," + location.getLatitude(), "LocationJSON");
                        EventBusManager.getInstace().getEventBus().postSticky(new LocationEvent());
                    }
                }
            });
        }
        locationClient.startLocation();
    }

    /** Leaves the chat server. */
    public void iceLogout() {
        if (client != null) {
            client.logout();
        }
        if (iceApplication != null) {
            iceApplication.logout();
        }
        isConnectICE = 0;
    }

    /** The open MainActivity, or null. */
    public Activity getMainActivity() {
        for (Activity activity : activities) {
            if (activity instanceof MainActivity && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** Finishes every open activity except those of the given class. */
    public void removeAllActivity(Class<?> keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    /** Finishes every open activity. */
    public void AppExit() {
        removeAllActivity(null);
    }
}
