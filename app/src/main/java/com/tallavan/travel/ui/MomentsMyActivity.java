/*
 * Shows a paged list of one distributor's moments, fetched from
 * DistributorShare/listByDistributorId, which is either refreshed from page 1 or extended one page
 * at a time. Every request reuses the inherited para map and DEFAULT_TYPE, and one onResponse
 * branches on cmd, so each request method rebuilds both before sending. Tapping a row opens its
 * view records; swiping right deletes it; an object click records a view and then previews the
 * moment's images or opens a chat. When the "extra" intent value is present the screen works as a
 * picker: a tapped row, or a PostEvent from the photo preview, returns the current moment as the
 * result and finishes.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.MomentsListAdapter;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.RequestActivity;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.Image;
import com.tallavan.travel.bean.Moment;
import com.tallavan.travel.bean.MomentRecord;
import com.tallavan.travel.bean.PostEvent;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.SendMsgHelper;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.interfaces.OnObjClickListener;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.photopicker.PhotoPreview;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.swipelayout.IOnItemRightClickListener;
import com.tallavan.travel.widget.xrecycleview.XRecyclerView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @文件名:MomentsMyActivity.java
 * @描述: 分销号的动态列表
 */
public class MomentsMyActivity extends RequestActivity {
    /**
     * Taken from the intent; initData falls back to the app's own distributor and logged-in user
     * when these are empty, so both are set before the first query.
     */
    private String distributorId;
    private String userId;
    /**
     * page is 1-based. slide 0 means a refresh that replaces the list, and 1 means a load-more
     * that appends. slide also picks which XRecyclerView completion loadFinsh calls.
     */
    private int page = 1, pageSize = 10, slide = 0;
    /**
     * hasMore is cleared while a load-more request is in flight, so repeated scrolling cannot fire
     * duplicates; setMoments sets it again when a page arrives, and a failed list request restores
     * it and clears loadSuccess so the same page is asked for again.
     */
    private boolean hasMore = true, loadSuccess = false;
    /**
     * title comes from the "name" extra. A non-empty extra turns on picker mode in the adapter,
     * the image preview and intentActivity.
     */
    private String title = "", extra = "";
    private boolean isSelf = false;//是否自己的分销号
    /**
     * Index of the row whose delete request is pending; doResult removes that index once the del
     * command succeeds.
     */
    private int delPos = -1;
    /**
     * The moment last acted on through the object click listener; setMomentRecords fills its
     * records, and the PostEvent handler returns it.
     */
    private Moment moment;

    private MultiStateView multiStateView;
    private XRecyclerView mRecyclerView;
    private MomentsListAdapter momentsAdapter;
    /**
     * The adapter is built around this same list instance, so it is only cleared and appended to,
     * never replaced.
     */
    private List<Moment> moments;//动态列表数据
    private ChatSession chatSession;
    private List<String> selectedPhotos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_my);

        initView();
        initEvent();
    }

    private void initView() {
        setNavigationIcon(0);
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mRecyclerView = (XRecyclerView) findViewById(R.id.xrv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//纵向
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        int color = getResources().getColor(R.color.gray_holo_dark);
        mRecyclerView.setRefreshProgressStyle(-1, color);
        mRecyclerView.setLoadingMoreProgressStyle(-1, color);

        // initData must run first because queryMyMoments reads distributorId and userId.
        initData();
        onRefreshData();
    }

    private void initData() {
        // Sticky registration delivers a PostEvent even if it was posted before this activity
        // registered; onDestroy unregisters.
        EventBusManager.getInstace().getEventBus().registerSticky(this);
        Intent intent = getIntent();
        distributorId = intent.getStringExtra("distributorId");
        userId = intent.getStringExtra("userId");
        extra = intent.getStringExtra("extra");
        title = intent.getStringExtra("name");
        // An empty name means the user is viewing their own moments, so the title becomes "我".
        if (TextUtils.isEmpty(title)) {
            title = "我";
            isSelf = true;
        }
        if (TextUtils.isEmpty(distributorId)) {
            distributorId = AppApplication.getDistributor().getDistributorId();
        }
        if (TextUtils.isEmpty(userId)) {
            userId = AppApplication.getLoginUser().etour.getUserId();
        }
        setTitle(title + "的动态");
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
                    // The page advances only if the previous list request succeeded. For example,
                    // if page 2 fails, loadSuccess is false and the next scroll asks for page 2
                    // again instead of 3.
                    if (loadSuccess) page++;
                    slide = 1;
                    queryMyMoments();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
        // Tapping the error view shows the loading state and restarts from page 1.
        multiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                onRefreshData();
            }
        });
    }

    /**
     * Resets paging to the first page in replace mode. hasMore is set true so that load-more works
     * again after the list had reached its end.
     */
    private void onRefreshData() {
        hasMore = true;
        page = 1;
        slide = 0;
        queryMyMoments();
    }

    /**
     * 分销号动态查询接口
     * param distributorId		分销号id
     * param userId				用户id
     * param latitude			纬度
     * param longitude			经度
     * param pageNo				页码
     * param pageSize			每页显示数据
     */
    private void queryMyMoments() {
        // The response type is set here because DEFAULT_TYPE is shared with the record and delete
        // requests, and onResponse casts response.data to List<Moment> for this command.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<Moment>>>() {
        }.getType();
        para.clear();
        para.put("distributorId", distributorId);
        para.put("userId", userId);
        // Coordinates are sent only when a location is known; otherwise the request simply omits
        // them.
        if (AppApplication.myLocation != null) {
            para.put("latitude", AppApplication.myLocation.getLatitude() + "");
            para.put("longitude", AppApplication.myLocation.getLongitude() + "");
        }
        para.put("pageNo", page + "");
        para.put("pageSize", pageSize + "");
        requestNetwork("DistributorShare", "listByDistributorId", para, DEFAULT_TYPE);
    }

    /**
     * 保存动态浏览记录
     * param shareId		分销号动态编号
     * param distributorId	分销号id
     */
    private void shareViewRecord(String shareId) {
        // The save command returns the moment's updated view records, which onResponse passes to
        // setMomentRecords.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<MomentRecord>>>() {
        }.getType();
        para.clear();
        para.put("shareId", shareId);
        // The view is saved under the app user's own distributor id, not the distributorId of the
        // list being shown.
        para.put("distributorId", AppApplication.getDistributor().getDistributorId());
        requestNetwork("ShareViewRecord", "save", para, DEFAULT_TYPE);
    }

    /**
     * 删除动态
     * param distributorId	分销号id
     * param shareId		动态编号
     */
    private void delMoment(String shareId) {
        DEFAULT_TYPE = new TypeToken<RequestResult>() {
        }.getType();
        para.clear();
        para.put("distributorId", distributorId);
        para.put("shareId", shareId);
        requestNetwork("DistributorShare", "del", para, DEFAULT_TYPE, true);
    }

    @Override
    public void onResponse(RequestResult response) {
        super.onResponse(response);
        // Only code "1" counts as success, and the branch then depends on which command was sent
        // last.
        if (response.code.equals("1")) {
            if (cmd.equals("listByDistributorId")) {
                setMoments((List<Moment>) response.data);
            } else if (cmd.equals("del")) {
                showToast(response.message);
                doResult();
            } else if (cmd.equals("save")) {
                setMomentRecords((List<MomentRecord>) response.data);
            }
        } else {
            // On failure of the list command, the paging flags are restored and the spinner is
            // stopped, so the same page can be requested again.
            showToast(response.message);
            if (cmd.equals("listByDistributorId")) {
                hasMore = true;
                loadSuccess = false;
                loadFinsh();
            }
            // The error view replaces the list only for a first-page refresh that has nothing to
            // show. A failed load-more, or a failure when rows already exist, leaves the list
            // visible.
            if (slide == 0 && page == 1 && (moments == null || moments.size() == 0)) {
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // The same recovery is applied for transport errors, and equals is called on the literal
        // so a null cmd does not throw.
        if ("listByDistributorId".equals(cmd)) {
            hasMore = true;
            loadSuccess = false;
            loadFinsh();
        }
        if (slide == 0 && page == 1 && (moments == null || moments.size() == 0)) {
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    private void doResult() {
        // Removes the row recorded by onRightClick when the delete succeeded, then redraws in
        // refresh mode and shows the empty state if this was the last row.
        moments.remove(delPos);
        momentsAdapter.onRefresh(0);
        multiStateView.setViewState((moments.size() > 0) ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY);
    }

    private void setMoments(List<Moment> data) {
        if (moments == null)
            moments = new ArrayList<>();

        this.loadSuccess = true;
        // A full page means more may exist. With pageSize 10, a page of 10 keeps load-more on,
        // while a page of 7 sets hasMore false and shows the no-more footer.
        this.hasMore = data.size() >= pageSize;
        mRecyclerView.setNoMore(!hasMore);
        if (slide == 0) {
            moments.clear();
            moments.addAll(data);
            multiStateView.setViewState((moments.size() > 0) ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY);
        } else {
            // Load-more appends at the end, keeping the rows already loaded.
            moments.addAll(moments.size(), data);
        }
        setMomentsAdapter();
    }

    private void setMomentRecords(List<MomentRecord> data) {
        if (data != null) {
            // The records list is created on first use and then refilled in place, so the adapter
            // redraws it through onRefreshRecord.
            if (moment.records == null)
                moment.records = new ArrayList<>();

            moment.records.clear();
            moment.records.addAll(data);
            momentsAdapter.onRefreshRecord();
        }
    }

    private void queryImage(int position, Moment moment) {
        if (selectedPhotos == null) selectedPhotos = new ArrayList<>();
        selectedPhotos.clear();
        for (Image image : moment.imgs) {
            // Each image name becomes a file-server URL under Config.URL.
            selectedPhotos.add(Config.URL + "fileserver/f?f=" + image.getName());
        }
        // The URLs are sorted, so position indexes the sorted list rather than the order in
        // moment.imgs.
        Collections.sort(selectedPhotos);

        PhotoPreview.PhotoPreviewBuilder photoPreviewBuilder = PhotoPreview.builder();
        photoPreviewBuilder.setPhotos((ArrayList<String>) selectedPhotos);
        photoPreviewBuilder.setCurrentItem(position);
        photoPreviewBuilder.setShowDeleteButton(false);
        // In picker mode the preview offers a post button; the resulting PostEvent is handled by
        // onEventMainThread.
        if (!TextUtils.isEmpty(extra)) {
            photoPreviewBuilder.setShowPostButton(true);
        }
        photoPreviewBuilder.start(this);
    }

    public void setMomentsAdapter() {
        // The adapter and its listeners are created once, on the first successful page, and later
        // pages only trigger onRefresh.
        if (momentsAdapter == null) {
            momentsAdapter = new MomentsListAdapter(this, moments);
            momentsAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    intentActivity(moments.get(position));
                }
            });
            momentsAdapter.setmListener(new IOnItemRightClickListener() {
                @Override
                public void onRightClick(View v, int position) {
                    // The index is stored before the request, because the del response does not
                    // say which row it was.
                    delPos = position;
                    delMoment(moments.get(position).getShareId());
                }
            });
            if (!TextUtils.isEmpty(extra)) {
                momentsAdapter.setNormal(false);
            }
            momentsAdapter.setOnObjClickListener(new OnObjClickListener<Moment>() {
                @Override
                public void onItemClick(View view, int position, Moment data, int tag) {
                    // Each object click first records a view; tag 1 opens a chat, and any other
                    // tag opens the image preview.
                    moment = data;
                    shareViewRecord(data.getShareId());
                    if (tag == 1) {
                        chatSession = new ChatSession();
                        chatSession.setToUserId(data.distributor.getUserId());
                        // The session id is the moment owner's user id, "_" and the current
                        // userId, for example "u1_u2".
                        chatSession.setSessionId(data.distributor.getUserId() + "_" + userId);
                        chatSession.setName(data.distributor.getDistributorName());
                        chatSession.setCompanyName(data.distributor.getBelongCompany());
                        chatSession.setTelePhone(data.distributor.getTelePhone());
                        chatSession.setMsgCount(0);
                        chatSession.setNameTag(data.distributor.getAliance());
                        chatSession.setIsV(data.distributor.getIsV());

                        String sendMsg = "动态：" + data.getShareContext();

                        // A message quoting the moment's text through the msg_resource format is
                        // sent to the owner before the chat screen opens.
                        SendMsgHelper sendMsgHelper = new SendMsgHelper(AppApplication.getDistributor().getBelongCompany(),
                                AppApplication.getDistributor().getDistributorName(),
                                String.format(getResources().getString(R.string.msg_resource), sendMsg), null,
                                AppApplication.getDistributor().getTelePhone(), data.distributor.getUserId(), userId,
                                AppApplication.getDistributor().getAliance(), AppApplication.getDistributor().getIsV(), 1,
                                String.format(getResources().getString(R.string.msg_resource), sendMsg), "");
                        sendMsgHelper.sendMsg();

                        startActivity(new Intent(MomentsMyActivity.this, ChatActivity.class).putExtra("chatSession", chatSession).putExtra("needCheck", true));
                    } else {
                        queryImage(position, data);
                    }
                }
            });
            mRecyclerView.setAdapter(momentsAdapter);
        }
        // slide tells the adapter whether this was a replace or an append, and loadFinsh then
        // stops the matching spinner.
        momentsAdapter.onRefresh(slide);
        loadFinsh();
    }

    private void loadFinsh() {
        // Stops the pull-to-refresh spinner for slide 0, or the load-more footer otherwise.
        if (slide == 0)
            mRecyclerView.refreshComplete();
        else
            mRecyclerView.loadMoreComplete();
    }

    private void intentActivity(Moment moment) {
        // Without extra, the row opens its view-record list, passing the moment text as the title.
        // In picker mode the moment is returned as RESULT_OK and the activity finishes.
        if (TextUtils.isEmpty(extra)) {
            startActivity(new Intent(this, MomentsRecordActivity.class).putExtra("shareId", moment.getShareId()).putExtra("title", moment.getShareContext()));
        } else {
            Intent intent = new Intent();
            intent.putExtra("moment", moment);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Message 0 returns the moment that was last clicked, through intentActivity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                intentActivity(moment);
        }
    };

    public void onEventMainThread(PostEvent postEvent) {
        if (postEvent != null) {
            // The sticky event is removed so that it is not delivered again on a later
            // registration, and the handler then completes the selection.
            EventBusManager.getInstace().getEventBus().removeStickyEvent(postEvent);
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus that initData registered with.
        EventBusManager.getInstace().getEventBus().unregister(this);
    }
}
