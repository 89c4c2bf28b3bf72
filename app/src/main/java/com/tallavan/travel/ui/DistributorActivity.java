/*
 * Shows a paged list of distributors in group mode ("组团") or local mode ("地接"), chosen by the
 * "isDistributor" intent extra. Rows are fetched with Volley GsonRequest posts
 * ("Distributor"/"list") that carry the user's location. The first load waits for the location
 * permission: it runs at once if the permission is already granted, runs with saved or fixed
 * coordinates if it is denied, and runs when a sticky LocationEvent arrives. The fields pageNo,
 * slide, hasMore and loadSuccess tie pull-to-refresh and load-more to the request callbacks.
 * Tapping a row opens a chat or a detail screen, and tapping an item widget posts an
 * AddFriendEvent.
 */
package com.tallavan.travel.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.DistributorAdapter;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.AddFriendEvent;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.bean.LocationEvent;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.SendMsgHelper;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.interfaces.OnLoadFinishListener;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.xrecycleview.XRecyclerView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分销商
 */
public class DistributorActivity extends TitleActivity implements OnItemObjClickListener<Distributor> {
    private XRecyclerView recyclerView;
    private DistributorAdapter distributorAdapter;
    private List<Distributor> distributors;
    private MultiStateView multiStateView;
    /**
     * Overwritten by each query before the request is built, so it always holds the response type
     * of the most recent call.
     */
    private Type DEFAULT_TYPE;
    private GsonRequest request;
    /**
     * One map shared by every request builder; each builder clears it before filling it.
     */
    private Map<String, String> para = new HashMap();
    private String userId;
    /**
     * Index of the row whose add-friend action was last triggered; it stays -1 until onItemClick
     * sets it, and doAddResult and the AddFriendEvent callback index with it.
     */
    private int checkPos = -1;
    /**
     * 页码和每页条数
     */
    private int pageNo = 1, pageSize = 10;
    //0下拉刷新  1上拉加载更多
    private int slide = 0;
    // 是否有更多数据
    private boolean hasMore = true;
    //是否加载成功
    private boolean loadSuccess = false;
    //是否组团
    private boolean isDistributor=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor);
        initView();
        initEvent();
        // Sticky registration delivers a LocationEvent that was posted before this screen existed,
        // and onEventMainThread then starts the query.
        EventBusManager.getInstace().getEventBus().registerSticky(this);
    }

    /**
     * 初始化
     */
    private void initView() {
        setNavigationIcon(0);
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        recyclerView = (XRecyclerView) findViewById(R.id.xrv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int defColor = getResources().getColor(R.color.gray_holo_dark);
        recyclerView.setRefreshProgressStyle(-1, defColor);
        recyclerView.setLoadingMoreProgressStyle(-1, defColor);
        // Must run before the permission check, because queryDistributors reads isDistributor and
        // AppApplication.myLocation.
        initData();
        chheckLocationPermissions();
    }

    /**
     * 初始化
     */
    private void initData() {
        // A missing extra means group mode.
        isDistributor=getIntent().getBooleanExtra("isDistributor",true);
        setTitle(isDistributor ? "组团" : "地接");
        // Cached for building chat session ids on row taps.
        userId = (AppApplication.getLoginUser().etour.getUserId());
        setLocation();
    }

    /**
     * Fills the shared location only when none exists yet. A saved "LocationJSON" string is read
     * as "longitude,latitude", so "114.03,22.52" gives longitude 114.03 and latitude 22.52; with
     * nothing saved, fixed coordinates are used.
     */
    private void setLocation() {
        if (AppApplication.myLocation == null) {
            String loc = Utils.getJson(this, "LocationJSON");
            if (TextUtils.isEmpty(loc)) {
                AppApplication.myLocation = new AMapLocation("");
                AppApplication.myLocation.setLatitude(22.524915);
                AppApplication.myLocation.setLongitude(114.035694);
            } else {
                AppApplication.myLocation = new AMapLocation("");
                String[] location = loc.split(",");
                AppApplication.myLocation.setLongitude(Utils.StringToDouble(location[0]));
                AppApplication.myLocation.setLatitude(Utils.StringToDouble(location[1]));
            }
        }
    }

    /**
     * 检查权限
     */
    private void chheckLocationPermissions() {
        if (!Utils.selfPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Log.w("yang", "  ContextCompat ");
            // Request code 12 must match the case in onRequestPermissionsResult. Without the
            // permission, no query is made here. The list is loaded later when a LocationEvent
            // arrives, or with the fallback coordinates if the permission is denied.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 12);
        } else {
            queryDistributors();
        }
    }

    /**
     * 监听事件
     */
    private void initEvent() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                onRefreshData();
            }

            @Override
            public void onLoadMore() {
                // hasMore is cleared before the request so repeated load-more gestures don't start
                // more requests; the response sets it again. pageNo advances only after a
                // successful load, so if page 2 failed, the next load-more asks for page 2 again.
                if (hasMore) {
                    hasMore = false;
                    if (loadSuccess)
                        pageNo = pageNo + 1;
                    slide = 1;
                    queryDistributors();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
        // Tapping the error or empty view reloads from page 1.
        multiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshData();
            }
        });
        multiStateView.getView(MultiStateView.ViewState.EMPTY).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshData();
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void onRefreshData() {
        // Resets paging so setDistributors replaces the list instead of appending to it.
        hasMore = true;
        pageNo = 1;
        slide = 0;
        queryDistributors();
    }

    /**
     * 查询团信息
     */
    private void queryDistributors() {
        // Sends paging and the current coordinates; isDistributor and isApply are always opposite
        // flags: "1"/"0" in group mode and "0"/"1" in local mode.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<Distributor>>>() {
        }.getType();
        para.clear();
        para.put("distributorId", AppApplication.getDistributor().getDistributorId());
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        para.put("pageNo", pageNo + "");
        para.put("pageSize", pageSize + "");
        para.put("latitude", AppApplication.myLocation.getLatitude() + "");
        para.put("longitude", AppApplication.myLocation.getLongitude() + "");
        para.put("isDistributor", isDistributor ? "1" : "0");
        para.put("isApply",isDistributor ? "0" :"1");

        requestNetwork("Distributor", "list", para, DEFAULT_TYPE);
    }

    /**
     * 加好友
     */
    private void addFriend(String toUserId) {
        // A successful "save" response goes through doAddResult, which marks the row at checkPos,
        // so checkPos must point at the right row first.
        DEFAULT_TYPE = new TypeToken<RequestResult>() {
        }.getType();
        para.clear();
        para.put("toUserId", toUserId);
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());

        requestNetwork("UserRelation", "save", para, DEFAULT_TYPE, true);
    }

    /**
     * 删除好友
     */
    private void delFriend(String toUserId) {
        // The response handler has no "del" branch, so on success only the progress dialog is
        // dismissed.
        DEFAULT_TYPE = new TypeToken<RequestResult>() {
        }.getType();
        para.clear();
        para.put("toUserId", toUserId);
        para.put("srcUserId", AppApplication.getLoginUser().etour.getUserId());

        requestNetwork("UserRelation", "del", para, DEFAULT_TYPE, true);
    }

    /**
     * 发送请求
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        // List loads pass isShow false and show no progress dialog; the list's own refresh and
        // load-more indicators are used instead.
        requestNetwork(action, cmd, para, DEFAULT_TYPE, false);
    }

    /**
     * 发送请求
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE, final boolean isShow) {
        if (isShow)
            showProgress();
        // The listener is typed for a list result, but Gson parses with the type passed in, so for
        // "save" only code and message are read.
        request = new GsonRequest<RequestResult<List<Distributor>>>(Config.BASE_URL, new Response.Listener<RequestResult<List<Distributor>>>() {
            @Override
            public void onResponse(RequestResult<List<Distributor>> requestResult) {
                // Code "1" is success. On any other code a failed list load makes load-more
                // possible again and shows the error view on page 1. Code "0" then shows the
                // alert_un_use dialog, and other codes show the server message as a toast.
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("list")) {
                        setDistributors(requestResult.data);
                    } else if (cmd.equals("save")) {
                        showToast(requestResult.message);
                        doAddResult();
                    }
                } else {
                    if (cmd.equals("list")) {
                        hasMore = true;
                        loadSuccess = false;
                        loadFinsh();
                        if (pageNo == 1)
                            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                    if (requestResult.code.equals("0")) {
                        showCustomerDialog(getResources().getString(R.string.alert_un_use));
                    } else {
                        showToast(requestResult.message);
                    }
                }
                // Dismissed after handling for both success and failure codes.
                if (isShow)
                    dissProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error follows the same list recovery as a failure code, but no dialog
                // or toast is shown.
                error.printStackTrace();
                if (isShow)
                    dissProgress();
                if (cmd.equals("list")) {
                    loadSuccess = false;
                    hasMore = true;
                    loadFinsh();
                    if (pageNo == 1)
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }

            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    /**
     * 设置新增加的数据
     */
    private void setDistributors(List<Distributor> data) {
        // A full page means more may exist: with pageSize 10, a 10-row reply keeps load-more on,
        // and a 7-row reply sets no-more and disables load-more.
        if (distributors == null)
            distributors = new ArrayList<>();
        loadSuccess = true;
        hasMore = data.size() >= pageSize;
        recyclerView.setNoMore(!hasMore);
        recyclerView.setLoadingMoreEnabled(hasMore);
        // A refresh replaces the rows and picks the content or empty view; a load-more appends the
        // rows at the end.
        if (slide == 0) {//下拉刷新
            distributors.clear();
            distributors.addAll(data);
            multiStateView.setViewState(distributors.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY);
        } else {
            distributors.addAll(distributors.size(), data);
        }
        setPriceInfoAdapter();
    }

    /**
     * 操作添加好友后的结果
     */
    private void doAddResult() {
        // Marks the row as related so the next tap on it opens a chat instead of the detail
        // screen.
        distributors.get(checkPos).setIsRelation("1");
        distributorAdapter.notifyDataSetChanged();
    }

    /**
     * 设置Adapter
     */
    private void setPriceInfoAdapter() {
        // The adapter is created once over the same distributors list, so later clear and addAll
        // calls reach it through notifyDataSetChanged; that is why setDistributors changes the
        // list in place.
        if (distributorAdapter == null) {
            distributorAdapter = new DistributorAdapter(this, distributors);
            distributorAdapter.setOnItemObjClickListener(this);
            distributorAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Distributor distributor = distributors.get(position);
                    // Rows with relation "1" open a chat whose session id is "<their userId>_<my
                    // userId>", for example "u2_u1"; other rows open the detail screen with their
                    // user and distributor ids.
                    if (distributor.getIsRelation().equals("1")) {
                        ChatSession chatSession = new ChatSession();
                        chatSession.setToUserId(distributor.getUserId());
                        chatSession.setSessionId(distributor.getUserId() + "_" + userId);
                        chatSession.setName(distributor.getDistributorName());
                        chatSession.setCompanyName(distributor.getBelongCompany());
                        chatSession.setTelePhone(distributor.getTelePhone());
                        chatSession.setMsgCount(0);
                        startActivity(new Intent(DistributorActivity.this, ChatActivity.class).putExtra("chatSession", chatSession)
                                .putExtra("needCheck", true));
                    } else {
                        startActivity(new Intent(DistributorActivity.this, DistributorDetailActivity.class).putExtra("toUserId", distributor.getUserId())
                                .putExtra("distributorId", distributor.getDistributorId()));
                    }
                }
            });
            recyclerView.setAdapter(distributorAdapter);
        }
        distributorAdapter.notifyDataSetChanged();
        // Stops whichever indicator the current request started.
        loadFinsh();
    }

    /**
     * 加载完成
     */
    private void loadFinsh() {
        // slide records which gesture started the request: 0 for refresh and 1 for load-more.
        if (slide == 0) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * 控件点击事件回调 添加为好友
     */
    @Override
    public void onItemClick(View view, int position, Distributor data) {
        // The position is remembered because the callback below runs later. The progress dialog
        // stays up until that callback runs, whatever the result.
        checkPos = position;
        showProgress();
        SendMsgHelper sendMsgHelper = new SendMsgHelper(AppApplication.getDistributor().getBelongCompany(),
                AppApplication.getDistributor().getDistributorName(), "", null,
                AppApplication.getDistributor().getTelePhone(), data.getUserId(),
                AppApplication.getLoginUser().etour.getUserId(), data.getAliance(), data.getIsV(),"");
        // The sticky AddFriendEvent is handled outside this class, which reports the result
        // through loadFinish; on success the row is marked related.
        EventBusManager.getInstace().getEventBus().postSticky(new AddFriendEvent(sendMsgHelper, new OnLoadFinishListener() {
            @Override
            public void loadFinish(boolean isSuccess) {
                dissProgress();
                if (isSuccess) {
                    distributors.get(checkPos).setIsRelation("1");
                    distributorAdapter.notifyDataSetChanged();
                }
            }
        }));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // When the permission is granted, location is restarted and the list loads once the
            // resulting LocationEvent arrives. When it is denied, the list loads right away with
            // the coordinates from setLocation.
            case 12://权限返回之后再重新启动定位
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppApplication.getInstance().startLocation();
                    Log.w("yang", "已获取权限");

                } else {
                    // Permission Denied
                    Log.w("yang", "权限被拒绝");
                    queryDistributors();
                }
                break;
            default:
                break;
        }
    }

    // 在主线程里面处理获得的事件
    public void onEventMainThread(LocationEvent locationEvent) {
        // Removing the sticky event keeps it from being delivered again on a later sticky
        // registration; the query is then started through mHandler with message 0.
        if (locationEvent != null) {
            EventBusManager.getInstace().getEventBus().removeStickyEvent(locationEvent);
            mHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Message 0 is the only one handled; it starts a list query with the current paging state.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                queryDistributors();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the sticky registration in onCreate so no further events reach a destroyed
        // activity.
        EventBusManager.getInstace().getEventBus().unregister(this);
    }
}
