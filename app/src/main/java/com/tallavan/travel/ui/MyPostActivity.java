/*
 * Lists the current user's price inquiries, sent with their location, in a paged, pull-to-refresh
 * list. Tapping an item asks the server to set its show type to "1". Both calls go through
 * requestNetwork, which builds a Volley GsonRequest to Config.BASE_URL and routes the reply by
 * cmd: "myPriceChat" goes to setPriceInfos and "setShowType" goes to doResult. The fields page,
 * slide, hasMore and loadSuccess carry paging state between the loading listener and the response
 * callbacks, while position carries the tapped index from onItemClick to doResult. A checkbox
 * switches the toolbar title and saves its checked state under "PushJSON".
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.MyPriceAdapter;
import com.tallavan.travel.base.BaseActivity;
import com.tallavan.travel.bean.PostRefreshEvent;
import com.tallavan.travel.bean.PriceInfo;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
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

public class MyPostActivity extends BaseActivity implements OnItemObjClickListener<PriceInfo> {

    private Toolbar toolbar;
    private MultiStateView multiStateView;
    /**
     * Reassigned before each request to the type the reply JSON is parsed into.
     */
    private Type DEFAULT_TYPE;
    /**
     * One map shared by both requests and cleared before each is filled.
     */
    private Map<String, String> para = new HashMap<>();
    private XRecyclerView mRecyclerView;
    private int page = 1;
    private int pageSize = 10;
    /**
     * 0 for a refresh, which replaces the list, and 1 for a load-more, which appends; it also
     * picks which indicator loadFinsh stops.
     */
    private int slide = 0;
    /**
     * Cleared by onLoadMore before requesting, so overlapping load-mores are refused until a reply
     * or error sets it again.
     */
    private boolean hasMore = true;
    /**
     * Page is advanced only when the previous list request succeeded, so a failed page is
     * requested again with the same number.
     */
    private boolean loadSuccess = false;
    private GsonRequest request;
    private MyPriceAdapter adapter;
    /**
     * Created on the first successful list reply and handed to the adapter; after that it is only
     * cleared and appended, never reassigned.
     */
    private List<PriceInfo> priceInfos;
    private CheckBox cbPush;
    /**
     * -1 means no show-type change is pending; otherwise it is the index doResult updates.
     */
    private int position = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        initView();
        initEvent();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mRecyclerView = (XRecyclerView) findViewById(R.id.xrv);
        cbPush = (CheckBox) findViewById(R.id.cb_push_status);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshProgressStyle(-1);
        mRecyclerView.setLoadingMoreProgressStyle(-1);
        // The first page is requested here, before initEvent. The adapter is attached only when
        // the first reply arrives.
        queryMyPost();
        setTitle(true);
        // The text in both the error and empty state views is made white.
        TextView textView = (TextView) multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.tv_txt);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView = (TextView) multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.tv_txt);
        textView.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * True gives the inquiry-list title, and false gives the title about switching off inquiry
     * reminders.
     */
    private void setTitle(boolean showPush) {
        getSupportActionBar().setTitle(showPush ? "我的问价" : "关闭问价提醒");
    }

    private void initEvent() {
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                onRefreshData();
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    hasMore = false;
                    if (loadSuccess) {
                        page += 1;
                    }
                    slide = 1;
                    queryMyPost();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });

        cbPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean showPush) {
                setTitle(showPush);
                Utils.saveBooleanJson(MyPostActivity.this, showPush, "PushJSON");
            }
        });

        multiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefreshData();
            }
        });

        multiStateView.getView(MultiStateView.ViewState.EMPTY).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefreshData();
            }
        });
    }

    /**
     * Unlike the policy screen, the current items are not removed here; setPriceInfos replaces
     * them only when the page-1 reply arrives with slide 0.
     */
    private void onRefreshData() {
        hasMore = true;
        page = 1;
        slide = 0;
        queryMyPost();
    }


    /**
     * 获取当前用户的问价
     */
    private void queryMyPost() {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<PriceInfo>>>() {
        }.getType();
        para.clear();
        // The query carries the coordinates held in AppApplication.myLocation.
        para.put("latitude", "" + AppApplication.myLocation.getLatitude());
        para.put("longitude", "" + AppApplication.myLocation.getLongitude());
        para.put("pageNo", "" + page);
        para.put("pageSize", "" + pageSize);
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        requestNetwork("PriceChat", "myPriceChat", para, DEFAULT_TYPE);
    }

    /**
     * 修改问价列表项显示状态
     */
    private void changeShowType(String priceChatId, String showType) {
        // Parsed as a plain RequestResult because the reply's data is never read for this command.
        DEFAULT_TYPE = new TypeToken<RequestResult>() {
        }.getType();
        para.clear();
        para.put("priceChatId", priceChatId);
        para.put("showType", showType);
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        // isShow true shows a blocking progress dialog for this change, whereas list loads rely on
        // the list's own indicators.
        requestNetwork("PriceChat", "setShowType", para, DEFAULT_TYPE, true);
    }

    private void requestNetwork(final String action, final String cmd, final Map<String, String> para, final Type DEFAULT_TYPE) {
        requestNetwork(action, cmd, para, DEFAULT_TYPE, false);
    }

    /**
     * Success is code "1". On any other code a list request resets its paging flags, and every
     * failure shows the server message as a toast.
     */
    private void requestNetwork(final String action, final String cmd, final Map<String, String> para, final Type DEFAULT_TYPE, final boolean isShow) {
        if (isShow) {
            showProgress();
        }
        request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult jsonString) {
                if (jsonString.code.equals("1")) {
                    if (cmd.equals("myPriceChat")) {
                        setPriceInfos((List<PriceInfo>) jsonString.data);
                    } else if (cmd.equals("setShowType")) {
                        doResult();
                    }
                } else {
                    if (cmd.equals("myPriceChat")) {
                        hasMore = true;
                        loadSuccess = false;
                        loadFinsh();

                        // The error view replaces the list only on page 1, so a failed load-more
                        // keeps the items already shown.
                        if (page == 1) {
                            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        }
                    }
                    showToast(jsonString.message);
                }
                // The dialog is dismissed only if this call showed it.
                if (isShow) {
                    dissProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                // Transport errors reset list paging just like a server-side failure, but no toast
                // is shown.
                if (cmd.equals("myPriceChat")) {
                    loadSuccess = false;
                    hasMore = true;
                    if (page == 1) {
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                    loadFinsh();
                }
                if (isShow) {
                    dissProgress();
                }
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    /**
     * 请求列表成功后的回调，设置适配器
     */
    private void setPriceInfos(List<PriceInfo> priceInfos) {
        // Created lazily so the adapter can be built around this same list later.
        if (this.priceInfos == null) {
            this.priceInfos = new ArrayList<PriceInfo>();
        }
        loadSuccess = true;
        // A full page keeps load-more enabled; e.g. 10 items with pageSize 10 give hasMore true,
        // while 4 give false and the no-more footer.
        hasMore = priceInfos.size() >= pageSize ? true : false;
        mRecyclerView.setNoMore(!hasMore);
        // A refresh replaces the list and switches the state view to CONTENT or EMPTY by size. A
        // load-more only appends at the end and leaves the state view unchanged.
        if (slide == 0) {
            this.priceInfos.clear();
            this.priceInfos.addAll(priceInfos);
            multiStateView.setViewState(this.priceInfos.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY);
        } else {
            this.priceInfos.addAll(this.priceInfos.size(), priceInfos);
        }
        setPriceInfoAdapter();
    }

    private void setPriceInfoAdapter() {
        // The adapter is built once, on the first reply; later replies only notify it, because the
        // list it holds is changed in place.
        if (adapter == null) {
            adapter = new MyPriceAdapter(this, priceInfos);
            adapter.setOnItemObjClickListener(this);
            mRecyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        loadFinsh();
    }

    private void doResult() {
        // Uses the index stored by onItemClick and sets the local item to the same value that was
        // sent, rather than reloading the list. A sticky PostRefreshEvent is then posted, so
        // EventBus subscribers that register later still receive it.
        priceInfos.get(position).setShowType("1");
        adapter.notifyDataSetChanged();
        position = -1;
        EventBusManager.getInstace().getEventBus().postSticky(new PostRefreshEvent());
    }


    private void loadFinsh() {
        if (slide == 0) {
            mRecyclerView.refreshComplete();
        } else {
            mRecyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(View itemView, int position, final PriceInfo data) {
        // The tapped index is kept for doResult; a later tap before the reply overwrites it.
        this.position = position;
        changeShowType(data.getPriceChatId(), "1");
    }
}
