/*
 * Shows a paged list of who viewed one moment, loaded from ShareViewRecord/listByShareId using the
 * shareId and title from the intent. Pull-to-refresh restarts at page 1, and load-more appends the
 * next page, using hasMore and loadSuccess so that duplicate requests are blocked and a failed
 * page is retried. Tapping a viewer opens their distributor detail, and the object click sends
 * them a message quoting the moment title and then opens the chat. The error and empty views both
 * restart from page 1.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.MomentsRecordAdapter;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.RequestActivity;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.bean.MomentRecord;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.SendMsgHelper;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.xrecycleview.XRecyclerView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @文件名:MomentsRecordActivity
 * @描述: 动态浏览记录列表
 */
public class MomentsRecordActivity extends RequestActivity {
    private String shareId, userId, title;
    /**
     * pageNo is 1-based. slide 0 means replace on refresh and 1 means append on load-more, and it
     * also picks the spinner that loadFinsh stops.
     */
    private int pageNo = 1, pageSize = 10, slide = 0;
    /**
     * hasMore is cleared while a load-more is in flight and set again from the page size;
     * loadSuccess decides whether the next load-more moves to the next page.
     */
    private boolean hasMore = true, loadSuccess = false;

    private MultiStateView multiStateView;
    private XRecyclerView recyclerView;
    private List<MomentRecord> momentRecords;
    private MomentsRecordAdapter recordAdapter;
    private ChatSession chatSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_history);

        initView();
        // initView must run before initData, because the response handling started by queryRecord
        // uses multiStateView and recyclerView.
        initData();
        initEvent();
    }

    private void initView() {
        setNavigationIcon(0);
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        recyclerView = (XRecyclerView) findViewById(R.id.xrv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//纵向
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int color = getResources().getColor(R.color.gray_holo_dark);
        recyclerView.setRefreshProgressStyle(-1, color);
        recyclerView.setLoadingMoreProgressStyle(-1, color);
    }

    private void initData() {
        userId = AppApplication.getLoginUser().etour.getUserId();
        Intent intent = getIntent();
        shareId = intent.getStringExtra("shareId");
        title = intent.getStringExtra("title");
        setTitle(String.format(getRS(R.string.moments_record_title), title));
        // Without a shareId no request is sent, and the screen keeps its initial layout state.
        if (!TextUtils.isEmpty(shareId))
            queryRecord(shareId);
    }

    private void initEvent() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                onRefreshData();
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    hasMore = false;
                    // The page number is advanced only after a successful page; for example, after
                    // page 3 fails, the next scroll requests page 3 again.
                    if (loadSuccess) pageNo++;
                    slide = 1;
                    queryRecord(shareId);
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
        // Both the error and the empty view retry by restarting from page 1.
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

    private void onRefreshData() {
        hasMore = true;
        pageNo = 1;
        slide = 0;
        queryRecord(shareId);
    }

    private void queryRecord(String shareId) {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<MomentRecord>>>() {
        }.getType();
        para.clear();
        para.put("shareId", shareId);
        // The viewer's coordinates are added only when the app has a location.
        if (AppApplication.myLocation != null) {
            para.put("latitude", AppApplication.myLocation.getLatitude() + "");
            para.put("longitude", AppApplication.myLocation.getLongitude() + "");
        }
        para.put("pageNo", pageNo + "");
        para.put("pageSize", pageSize + "");
        requestNetwork("ShareViewRecord", "listByShareId", para, DEFAULT_TYPE);
    }

    @Override
    public void onResponse(RequestResult response) {
        super.onResponse(response);
        // Non-success responses show the error state on refresh; a failed page can be retried.
        if (response.code.equals("1")) {
            setMomentsRecord((List<MomentRecord>) response.data);
        } else {
            // A failed load-more keeps the rows already shown and re-arms paging on the same page;
            // a failed refresh switches to the error view.
            if (slide == 1) {
                loadSuccess = false;
                hasMore = true;
            } else {
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
            loadFinsh();
        }
    }

    private void setMomentsRecord(List<MomentRecord> data) {
        if (momentRecords == null)
            momentRecords = new ArrayList<>();

        this.loadSuccess = true;
        // With pageSize 10, a page of 10 rows allows another load-more, while 4 rows ends paging.
        this.hasMore = data.size() >= pageSize;
        recyclerView.setNoMore(!hasMore);
        // Besides showing the no-more footer, load-more is switched off entirely, so onLoadMore is
        // not triggered again until data arrives with a full page.
        recyclerView.setLoadingMoreEnabled(hasMore);
        if (slide == 0) {
            momentRecords.clear();
            momentRecords.addAll(data);
            multiStateView.setViewState((momentRecords.size() > 0) ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY);
        } else {
            // Later pages are appended after the existing rows.
            momentRecords.addAll(momentRecords.size(), data);
        }
        setRecordAdapter();
    }

    private void setRecordAdapter() {
        // The adapter holds this same momentRecords list, so the in-place changes made above are
        // what it displays.
        if (recordAdapter == null) {
            recordAdapter = new MomentsRecordAdapter(this, momentRecords);
            recordAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The row's distributor supplies both the user id and the distributor id for
                    // the detail screen.
                    Distributor distributor = momentRecords.get(position).distributor;
                    startActivity(new Intent(MomentsRecordActivity.this, DistributorDetailActivity.class).putExtra("toUserId", distributor.getUserId()).putExtra("distributorId", distributor.getDistributorId()));
                }
            });
            recordAdapter.setOnItemObjClickListener(new OnItemObjClickListener<MomentRecord>() {
                @Override
                public void onItemClick(View view, int position, MomentRecord data) {
                    chatSession = new ChatSession();
                    chatSession.setToUserId(data.distributor.getUserId());
                    // The session id joins the viewer's user id and the current user id with "_".
                    chatSession.setSessionId(data.distributor.getUserId() + "_" + userId);
                    chatSession.setName(data.distributor.getDistributorName());
                    chatSession.setCompanyName(data.distributor.getBelongCompany());
                    chatSession.setTelePhone(data.distributor.getTelePhone());
                    chatSession.setMsgCount(0);
                    chatSession.setNameTag(data.distributor.getAliance());
                    chatSession.setIsV(data.distributor.getIsV());
                    // title is the moment text passed in by the caller, so the message sent to the
                    // viewer quotes that moment.
                    String sendMsg = "动态：" + title;

                    SendMsgHelper sendMsgHelper = new SendMsgHelper(AppApplication.getDistributor().getBelongCompany(),
                            AppApplication.getDistributor().getDistributorName(),
                            String.format(getResources().getString(R.string.msg_resource), sendMsg), null,
                            AppApplication.getDistributor().getTelePhone(), data.distributor.getUserId(), userId,
                            AppApplication.getDistributor().getAliance(), AppApplication.getDistributor().getIsV(), 1,
                            String.format(getResources().getString(R.string.msg_resource), sendMsg), "");
                    sendMsgHelper.sendMsg();
                    startActivity(new Intent(MomentsRecordActivity.this, ChatActivity.class).putExtra("chatSession", chatSession).putExtra("needCheck", true));

                }
            });
            recyclerView.setAdapter(recordAdapter);
        }
        // The whole list is rebound after each refresh or append, and then the matching spinner is
        // stopped.
        recordAdapter.notifyDataSetChanged();
        loadFinsh();
    }

    private void loadFinsh() {
        // Ends the refresh spinner for slide 0, or the load-more footer otherwise.
        if (slide == 0)
            recyclerView.refreshComplete();
        else
            recyclerView.loadMoreComplete();
    }
}
