/*
 * Shows a paged feed of moments in a pull-to-refresh list inside MainActivity, where a user can
 * start a chat with a poster, preview images, mark a moment as not interesting, delete one, or
 * share an invite link. Every server call goes through requestNetwork. It sends a GsonRequest to
 * Config.BASE_URL and routes the reply by its cmd and action strings to setMoments,
 * setMomentRecords, doResult or the batch identity lookup. The paging fields page, slide, hasMore
 * and loadSuccess are shared by the load listener, setMoments and the failure branches. Each query
 * builder resets the shared para map and DEFAULT_TYPE field before it calls requestNetwork.
 */
package com.tallavan.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.MomentsAdapter;
import com.tallavan.travel.base.BaseFragment;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.bean.BatchQueryEntity;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.Image;
import com.tallavan.travel.bean.Moment;
import com.tallavan.travel.bean.MomentRecord;
import com.tallavan.travel.bean.RegisterEvent;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.SendMsgHelper;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnCanClicklistener;
import com.tallavan.travel.interfaces.OnObjClickListener;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.photopicker.PhotoPreview;
import com.tallavan.travel.ui.ChatActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.MomentsMyActivity;
import com.tallavan.travel.ui.MomentsSendActivity;
import com.tallavan.travel.util.ShareSdkUtils;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.dialog.CustomerDialog;
import com.tallavan.travel.widget.dialog.ShareMoneyDialog;
import com.tallavan.travel.widget.xrecycleview.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for its own header views and as the ShareMoneyDialog listener, so the
 * dialog's choice comes back through onShareMoney.
 */
public class MomentsFragment extends BaseFragment implements View.OnClickListener, ShareMoneyDialog.OnShareMoneyListener {
    private MainActivity activity;
    private View view;
    private CustomerDialog customerDialog;
    private MultiStateView multiStateView;
    private XRecyclerView mRecyclerView;
    private TextView tv_youshang;
    private List<Moment> moments;
    private List<BatchQueryEntity> batchQuerys;
    private MomentsAdapter momentsAdapter;
    /**
     * lazyLoad and onResume act only when MainActivity's pos equals this value.
     */
    private int thisPos = 1;
    /**
     * Position of the moment waiting for an unlike or delete confirmation; -1 means none, and
     * doResult resets it to -1 after removing that item.
     */
    private int checkPos = -1;
    private GsonRequest<RequestResult> request;
    private Type DEFAULT_TYPE;
    private Map<String, String> para = new HashMap<>();
    private List<String> selectedPhotos;
    private Moment moment;
    private ChatSession chatSession;
    private OnCanClicklistener onCanClicklistener;
    /**
     * 0 marks a refresh and 1 a load-more; it picks refreshComplete or loadMoreComplete and
     * decides whether setMoments replaces or appends.
     */
    private int slide = 0;
    /**
     * Also a guard: onLoadMore sets it false before querying, so a second load-more trigger while
     * a page is in flight only ends the spinner.
     */
    private boolean hasMore = true;
    /**
     * Decides whether the next load-more advances the page; after a failed load it stays false and
     * the same page is asked for again.
     */
    private boolean loadSuccess = false;
    private int page = 1;
    private int pageSize = 10;
    private boolean isPrepared;
    /**
     * Set after the first successful list reply; from then on a failing first page leaves the
     * shown list instead of switching to ERROR.
     */
    private boolean mHasLoadedOnce;
    private boolean needRegister = true;
    private String userId;

    public static MomentsFragment newInstance() {
        MomentsFragment fragment = new MomentsFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered sticky so a RegisterEvent posted before this fragment existed still reaches
        // onEventMainThread; onDestroy unregisters it.
        EventBusManager.getInstace().getEventBus().registerSticky(this);
        // The host must be MainActivity, whose pos, progress, toast and registration checks are
        // used throughout.
        activity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls; when reused it is first detached
        // from its old parent, since an Android view can have only one parent.
        if (multiStateView == null || view == null) {
            view = inflater.inflate(R.layout.fragment_moments, container, false);
            initView();
            initEvent();
            isPrepared = true;
            // Runs here as well as from the base class, but loads only if the visibility and
            // position checks in lazyLoad also pass.
            lazyLoad();
        } else {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private void initView() {
        multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.xrv);
        tv_youshang = (TextView) view.findViewById(R.id.tv_youshang);
        // When Config.INSURANCE_AUDIT is 1 the reward entry is hidden.
        if (Config.INSURANCE_AUDIT == 1) {
            tv_youshang.setVisibility(View.GONE);
        } else {
            tv_youshang.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        int color = getResources().getColor(R.color.gray_holo_dark);
        mRecyclerView.setRefreshProgressStyle(-1, color);
        mRecyclerView.setLoadingMoreProgressStyle(-1, color);
        // userId stays null if no user is logged in when the view is built; nothing else in this
        // class sets it.
        if (AppApplication.getLoginUser() != null)
            userId = AppApplication.getLoginUser().etour.getUserId();
        Utils.viewShaking(tv_youshang);
    }

    /**
     * type 0 confirms an unlike and type 1 a delete; both act on the moment field as it stands
     * when OK is pressed, which the last item click set.
     */
    private void showCustomDialog(final String msg, final int type) {
        customerDialog = CustomerDialog.newInstance(msg);
        customerDialog.setOnOkClickListener(new CustomerDialog.OnOkClickListener() {
            @Override
            public void onOk(boolean isOk) {
                if (isOk) {
                    if (type == 0)
                        unLikeMoment(moment.getShareId());
                    else if (type == 1)
                        delMoment(moment.getShareId());
                }
            }
        });
        customerDialog.show(activity.getFragmentManager(), CustomerDialog.TAG);
    }


    /**
     * Asks for one page of moments, sending pageNo and pageSize and adding latitude and longitude
     * only when a location is known.
     */
    private void queryMoments() {
        // DEFAULT_TYPE is rebuilt before every request because all calls share the field; it is
        // also passed as an argument, so each GsonRequest gets the type current at call time.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<Moment>>>() {
        }.getType();
        para.clear();
        para.put("userId", userId);
        para.put("distributorId", AppApplication.getDistributor().getDistributorId());
        if (AppApplication.myLocation != null) {
            para.put("latitude", "" + AppApplication.myLocation.getLatitude());
            para.put("longitude", "" + AppApplication.myLocation.getLongitude());
        }
        para.put("pageNo", "" + page);
        para.put("pageSize", "" + pageSize);
        requestNetwork("DistributorShare", "list", para, DEFAULT_TYPE);
    }

    /**
     * Records a view of a share; the MomentRecord list in the reply goes to setMomentRecords.
     */
    private void shareViewRecord(String shareId) {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<MomentRecord>>>() {
        }.getType();
        para.clear();
        para.put("shareId", shareId);
        para.put("distributorId", AppApplication.getDistributor().getDistributorId());
        requestNetwork("ShareViewRecord", "save", para, DEFAULT_TYPE);
    }

    /**
     * Sends isInterest -1 with the progress dialog shown; a success reply removes the item at
     * checkPos through doResult.
     */
    private void unLikeMoment(String shareId) {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<MomentRecord>>>() {
        }.getType();
        para.clear();
        para.put("shareId", shareId);
        para.put("isInterest", "-1");
        para.put("userId", userId);
        para.put("distributorId", AppApplication.getDistributor().getDistributorId());
        requestNetwork("DistributorShareRemark", "save", para, DEFAULT_TYPE, true);
    }

    /**
     * Uses the raw RequestResult type because only the code and message of the reply are read.
     */
    private void delMoment(String shareId) {
        DEFAULT_TYPE = new TypeToken<RequestResult>() {
        }.getType();
        para.clear();
        para.put("distributorId", AppApplication.getDistributor().getDistributorId());
        para.put("shareId", shareId);
        requestNetwork("DistributorShare", "del", para, DEFAULT_TYPE, true);
    }

    /**
     * 批量查询动态发布者的身份认证状态
     */
    private void idCertificationQuery() {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<BatchQueryEntity>>>() {
        }.getType();
        para.clear();
        // Holds one poster user id per loaded moment, in list order; for three moments the JSON is
        // a three-element array sent as "users".
        String[] strings = new String[moments.size()];
        Log.w("Neon", ":::::::::::::::list.size():" + moments.size());
        for (int i = 0; i < moments.size(); i++) {
            strings[i] = moments.get(i).distributor.getUserId();
        }
        Gson g = new Gson();
        String json = g.toJson(strings);
        Log.w("Neon", ":::::::::::::users:" + strings.toString());
        para.put("users", json);
        requestNetwork("UserValidate", "batchQuery", para, DEFAULT_TYPE);
    }

    private void initEvent() {
        view.findViewById(R.id.tv_title_left).setOnClickListener(this);
        view.findViewById(R.id.view_moment_send).setOnClickListener(this);
        tv_youshang.setOnClickListener(this);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                onRefreshData();
            }

            @Override
            public void onLoadMore() {
                // With page 2 loaded and loadSuccess true, this asks for page 3; if that fails,
                // loadSuccess is false and hasMore true, so the next load-more asks for page 3
                // again.
                if (hasMore) {
                    hasMore = false;
                    if (loadSuccess)
                        page++;
                    slide = 1;
                    queryMoments();
                } else {
                    // No further pages: only the footer spinner is stopped.
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
        // Tapping the error view shows LOADING and starts a full refresh.
        multiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                onRefreshData();
            }
        });
    }


    /**
     * Clearing momentsAdapter makes the next setMoments build a new adapter; the mRecyclerView
     * check skips calls made before the view exists.
     */
    public void onRefreshData() {
        if (mRecyclerView != null) {
            hasMore = true;
            page = 1;
            slide = 0;
            momentsAdapter = null;
            queryMoments();
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the view is built, the fragment is visible and MainActivity's pos is
        // this fragment's.
        if (!isPrepared || !isVisible || activity.pos != thisPos) {
            return;
        }
        activity.checkAuditStatus(false);
        onRefreshData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // On resume only the audit status is checked again; the list is not reloaded.
        if (isPrepared && isVisible && activity.pos == thisPos) {
            if (AppApplication.getLoginUser() != null)
                activity.checkAuditStatus(false);
        }
    }

    private void requestNetwork(final String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        requestNetwork(action, cmd, para, DEFAULT_TYPE, false);
    }

    /**
     * isShow wraps the call in MainActivity's progress dialog; the request is passed to
     * AppApplication.addRequest together with this fragment.
     */
    private void requestNetwork(final String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE, final boolean isShow) {
        if (isShow)
            activity.showProgress();
        request = new GsonRequest<>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                if (isShow)
                    activity.dissProgress();
                // Code "1" is success; any other code shows the server message as a toast.
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("list")) {
                        mHasLoadedOnce = true;
                        // The unchecked cast relies on queryMoments having set the list type for
                        // this request.
                        setMoments((List<Moment>) requestResult.data);
                    } else if (cmd.equals("save")) {
                        // Two actions share the "save" command, so the action string tells them
                        // apart.
                        if (action.equals("ShareViewRecord"))
                            setMomentRecords((List<MomentRecord>) requestResult.data);
                        else if (action.equals("DistributorShareRemark")) {
                            activity.showToast(requestResult.message);
                            doResult();
                        }
                    } else if (cmd.equals("del")) {
                        activity.showToast(requestResult.message);
                        doResult();
                    } else if (cmd.equals("batchQuery")) {
                        if (batchQuerys == null)
                            batchQuerys = new ArrayList<>();
                        batchQuerys.clear();
                        batchQuerys.addAll((List<BatchQueryEntity>) requestResult.data);
                        // A refresh started before this response clears the adapter, and the
                        // refreshed list sends its own query.
                        if (momentsAdapter != null)
                            momentsAdapter.onRefreshId(batchQuerys);
                    }
                } else {
                    if (cmd.equals("list")) {
                        hasMore = true;
                        loadSuccess = false;
                        loadFinsh();
                        // ERROR is shown only if nothing has ever loaded; otherwise the existing
                        // list stays on screen.
                        if (page == 1 && !mHasLoadedOnce)
                            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                    activity.showToast(requestResult.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors show no toast; for commands other than list only the progress
                // dialog is closed.
                volleyError.printStackTrace();
                if (cmd.equals("list")) {
                    loadSuccess = false;
                    hasMore = true;
                    loadFinsh();
                    if (page == 1 && !mHasLoadedOnce)
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }

                if (isShow)
                    activity.dissProgress();
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    /**
     * Records go to whatever moment the field holds when the reply arrives, and the adapter is
     * told to redraw them.
     */
    private void setMomentRecords(List<MomentRecord> records) {
        if (records != null) {
            if (moment.records == null)
                moment.records = new ArrayList<>();
            moment.records.clear();
            moment.records.addAll(records);
            if (momentsAdapter != null)
                momentsAdapter.onRefreshRecord();
        }
    }

    private void setMoments(List<Moment> moments) {
        if (this.moments == null)
            this.moments = new ArrayList<>();
        loadSuccess = true;
        // With pageSize 10, a reply of 7 gives hasMore false and setNoMore(true); a reply of
        // exactly 10 allows another load-more.
        hasMore = moments.size() >= pageSize ? true : false;
        mRecyclerView.setNoMore(hasMore ? false : true);
        // Only a refresh, or a load-more that asks for page 1 again after a failed refresh, replaces
        // the list and sets CONTENT or EMPTY. Appending keeps the current state.
        if (slide == 0 || page == 1) {
            this.moments.clear();
            this.moments.addAll(moments);
            multiStateView.setViewState(this.moments.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY);
        } else {
            // A load-more page is appended after the items already shown.
            this.moments.addAll(this.moments.size(), moments);
        }
        // Runs after every successful page and covers all loaded moments, not only the new page.
        idCertificationQuery();
        // Builds the adapter on the first call, then passes slide to onRefresh so the adapter
        // knows whether the list was replaced or extended.
        setMomentsAdapter();
    }

    /**
     * The range check makes a stale or unset checkPos do nothing; otherwise the item is removed
     * and the adapter is refreshed with 0.
     */
    private void doResult() {
        if (checkPos > -1 && checkPos < moments.size()) {
            moments.remove(checkPos);
            momentsAdapter.onRefresh(0);
            checkPos = -1;
        }
    }

    /**
     * Builds one file server URL per image name from Config.URL and opens the preview at the
     * clicked position, without a delete button.
     */
    private void queryImage(int position, Moment moment) {
        if (selectedPhotos == null)
            selectedPhotos = new ArrayList<>();
        selectedPhotos.clear();
        for (Image img : moment.imgs) {
            selectedPhotos.add(Config.URL + "fileserver/f?f=" + img.getName());
        }

        // Sorting compares the full URLs, which share a prefix, so the order follows the image
        // names.
        Collections.sort(selectedPhotos);

        PhotoPreview.builder()
                .setPhotos((ArrayList<String>) selectedPhotos)
                .setCurrentItem(position)
                .setShowDeleteButton(false)
                .start(activity);

    }

    /**
     * Listeners are attached only when the adapter is created; later calls only refresh it and end
     * the spinner.
     */
    public void setMomentsAdapter() {
        if (momentsAdapter == null) {
            momentsAdapter = new MomentsAdapter(activity, moments, needRegister);
            momentsAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
            momentsAdapter.setOnObjClickListener(new OnObjClickListener<Moment>() {
                @Override
                public void onItemClick(View view, int position, Moment data, int tag) {
                    // Kept so the confirm dialog and setMomentRecords act on the clicked moment.
                    moment = data;
                    if (tag == 1) { // 咨询
                        if (activity.checkNeedRegister())
                            return;
                        shareViewRecord(data.getShareId());
                        String content = "动态";
                        if (!TextUtils.isEmpty(data.getShareContext())) {
                            content += "：" + data.getShareContext();
                        }
                        chatSession = new ChatSession();
                        chatSession.setToUserId(data.distributor.getUserId());
                        // The session id is the poster's user id, an underscore and the current
                        // userId; poster A and user B give "A_B".
                        chatSession.setSessionId(data.distributor.getUserId() + "_" + userId);
                        chatSession.setName(AppApplication.getDistributor().getDistributorName());
                        chatSession.setCompanyName(AppApplication.getDistributor().getBelongCompany());
                        chatSession.setTelePhone(AppApplication.getDistributor().getTelePhone());
                        chatSession.setMsgCount(0);
                        chatSession.setResource(String.format(getResources().getString(R.string.msg_resource), content));
                        chatSession.setContentTextType(1);
                        chatSession.setNameTag(data.distributor.getAliance());
                        chatSession.setIsV(data.distributor.getIsV());

                        // The message carries the current distributor's own company, name, phone,
                        // aliance and isV, with the poster as receiver and userId as sender.
                        SendMsgHelper sendMsgHelper = new SendMsgHelper(AppApplication.getDistributor().getBelongCompany(),
                                AppApplication.getDistributor().getDistributorName(), String.format(getResources().getString(R.string.msg_resource), content), null,
                                AppApplication.getDistributor().getTelePhone(), data.distributor.getUserId(), userId, AppApplication.getDistributor().getAliance(),
                                AppApplication.getDistributor().getIsV(), 1, String.format(getResources().getString(R.string.msg_resource), content), "");

                        sendMsgHelper.sendMsg(getActivity(), chatSession);
                        // sendMsg is called while the session still holds the current
                        // distributor's name, company and phone; these are then replaced with the
                        // poster's before ChatActivity opens with the session.
                        chatSession.setName(data.distributor.getDistributorName());
                        chatSession.setCompanyName(data.distributor.getBelongCompany());
                        chatSession.setTelePhone(data.distributor.getTelePhone());
                        activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("chatSession", chatSession).putExtra("needCheck", true));

                    } else if (tag == 0) {
                        if (activity.checkNeedRegister())
                            return;
                        shareViewRecord(data.getShareId());
                        queryImage(position, data);
                    } else if (tag == 2) {
                        // Tags 2 and 3 save the position for doResult, then ask for confirmation.
                        checkPos = position;
                        showCustomDialog(activity.getResources().getString(R.string.alert_unlike), 0);
                    } else if (tag == 3) { //删除
                        checkPos = position;
                        showCustomDialog(activity.getResources().getString(R.string.alert_del), 1);
                    } else if (tag == 4) {
                        // Tag 4 only records a view.
                        shareViewRecord(data.getShareId());
                    }
                }
            });
            mRecyclerView.setAdapter(momentsAdapter);
        }
        momentsAdapter.onRefresh(slide);
        loadFinsh();
    }

    @Override
    public void onClick(View v) {
        // Each header action stops early if MainActivity reports that registration is needed.
        switch (v.getId()) {
            case R.id.tv_title_left:
                if (activity.checkNeedRegister())
                    return;
                startActivity(new Intent(activity, MomentsMyActivity.class));
                break;
            case R.id.view_moment_send:
                if (activity.checkNeedRegister())
                    return;
                // Opened for result with request code 103.
                startActivityForResult(new Intent(activity, MomentsSendActivity.class), 103);
                break;
            case R.id.tv_youshang:
                if (activity.checkNeedRegister())
                    return;
                ShareMoneyDialog dialog = ShareMoneyDialog.newInstance();
                dialog.setListener(this);
                dialog.show(activity.getFragmentManager(), ShareMoneyDialog.TAG);
                break;
        }
    }

    /**
     * The same slide value that chose the query mode decides which spinner to stop, so success and
     * failure paths both end the right one.
     */
    private void loadFinsh() {
        if (slide == 0)
            mRecyclerView.refreshComplete();
        else
            mRecyclerView.loadMoreComplete();
    }

    /**
     * The EventBus delivers RegisterEvent on the main thread; the sticky event is removed after
     * use so it is not delivered again.
     */
    public void onEventMainThread(RegisterEvent event) {
        Log.w("yang", "isNeedRegister");
        if (event != null) {
            needRegister = event.getIsNeed();
            EventBusManager.getInstace().getEventBus().removeStickyEvent(event);
        }
    }

    /**
     * The value is copied into an adapter only when one is created, so an existing adapter keeps
     * the value it was given.
     */
    public void setNeedRegister(boolean needRegister) {
        this.needRegister = needRegister;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstace().getEventBus().unregister(this);
    }

    @Override
    public void onShareMoney(int position) {
        // The invite link carries the logged-in user's id; the share title is the distributor name
        // followed by the share_price_title string.
        String url = "https://api.travel.example/userShare/invite.jsp?userId=" + AppApplication.getLoginUser().etour.getUserId();
        ShareSdkUtils shareSdkUtils = new ShareSdkUtils(activity, AppApplication.getDistributor().getDistributorName() + activity.getResources().getString(R.string.share_price_title), activity.getResources().getString(R.string.share_price_content), "1", url);
        // Choice 0 maps to showShareTo(1) and choice 1 to showShareTo(0). Other positions do
        // nothing.
        switch (position) {
            case 0:
                shareSdkUtils.showShareTo(1);
                break;
            case 1:
                shareSdkUtils.showShareTo(0);
                break;
            default:
                break;
        }
    }
}
