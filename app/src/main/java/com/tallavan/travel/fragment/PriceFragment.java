/*
 * Shows a paged list of price-inquiry records from the server below a header with supplier data
 * and a post-price button, and turns taps on those records into chats. Loads start from lazyLoad,
 * onResume, pull-to-refresh, the retry views or a sticky PostRefreshEvent. queryPriceOtherInfo and
 * queryAskPrice each fill the shared para map and DEFAULT_TYPE, then call requestNetwork. Its
 * response listener dispatches on the command name to setPriceInfos, setSupplierData, setAskCount
 * or doResult. The paging flags page, slide, hasMore and loadSuccess are shared between the
 * loading listener and the response callbacks. A tap stores the chosen record in priceInfo and
 * checkPosition, which later dialog and response callbacks read.
 */
package com.tallavan.travel.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.PriceInfoAdapter;
import com.tallavan.travel.base.BaseFragment;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.bean.AskCount;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.PostRefreshEvent;
import com.tallavan.travel.bean.PriceInfo;
import com.tallavan.travel.bean.RegisterEvent;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.SendMsgHelper;
import com.tallavan.travel.bean.SupplierData;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnClickListener;
import com.tallavan.travel.interfaces.OnItemClickListener;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.ui.ChatActivity;
import com.tallavan.travel.ui.DistributorActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.MyPostActivity;
import com.tallavan.travel.ui.PostPriceActivity;
import com.tallavan.travel.ui.ShowActivity1;
import com.tallavan.travel.util.ShareSdkUtils;
import com.tallavan.travel.util.SharedPreferenceUtil;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.view.AskHeaderView;
import com.tallavan.travel.view.PostPriceButton;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.dialog.CustomerDialog;
import com.tallavan.travel.widget.dialog.ShareMoneyDialog;
import com.tallavan.travel.widget.dialog.ShowDialog;
import com.tallavan.travel.widget.dialog.ShowShareDialog;
import com.tallavan.travel.widget.xrecycleview.XRecyclerView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 价格信息
 */

public class PriceFragment extends BaseFragment implements View.OnClickListener,ShareMoneyDialog.OnShareMoneyListener {

    /**
     * The host must be MainActivity, because the cast in onCreate throws ClassCastException
     * otherwise; its pos, progress, toast and registration checks are used throughout.
     */
    private MainActivity activity;
    /**
     * The same map is cleared and refilled by every query method just before requestNetwork is
     * called.
     */
    private Map<String, String> para = new HashMap<>();
    /**
     * The Gson target type for the next reply; each query method overwrites it before sending, and
     * requestNetwork takes it as a parameter of the same name.
     */
    private Type DEFAULT_TYPE;           //解析类型
    private XRecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private View view;
    private ImageView ivPost;
    private View viewPost;
    private PriceInfoAdapter priceInfoAdapter;
    private List<PriceInfo> priceInfos;
    /**
     * page is the 1-based page sent as pageNo; pageSize also decides whether more pages exist;
     * slide 0 means a refresh and 1 means a load-more, which picks the spinner to stop and whether
     * results replace or append.
     */
    private int page = 1;
    private int pageSize = 10;
    private int slide = 0;       //是否是下拉
    private GsonRequest request;
    /**
     * Also blocks overlapping load-mores: onLoadMore clears it before sending, and it is set again
     * from the reply size, or back to true on failure.
     */
    private boolean hasMore = true;
    /**
     * page only advances when the previous list reply succeeded, so a failed page is asked for
     * again with the same number.
     */
    private boolean loadSuccess = false;
    /**
     * isPrepared becomes true once the views exist; mHasLoadedOnce becomes true on the first
     * successful list reply and from then on keeps failures from switching to the error view.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private boolean isNeedRegister = false;//需要注册
    private Bitmap matrixBmp;
    private float maxX;

    /**
     * The flag goes into the arguments Bundle so that it survives fragment recreation; onCreate
     * reads it back with false as the default.
     */
    public static PriceFragment newInstance(boolean isNeedRegister) {
        PriceFragment priceFragment = new PriceFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNeedRegister", isNeedRegister);
        priceFragment.setArguments(bundle);
        return priceFragment;
    }

    /**
     * Screen width in pixels, set in initData; it is the right-hand bound for sliding the post
     * button.
     */
    private int width = 0;

    /**
     * registerSticky delivers any PostRefreshEvent or RegisterEvent already posted as sticky;
     * onDestroy undoes the registration.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ((MainActivity) getActivity());
        EventBusManager.getInstace().getEventBus().registerSticky(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isNeedRegister = bundle.getBoolean("isNeedRegister", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // multiStateView is set only by intView, so both being non-null means the views were built
        // before; the cached view is detached from its old parent because a View can have only one
        // parent, and initData is not run again.
        if (multiStateView != null && null != view) {
            if (null != view.getParent()) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        } else {

            // The order matters: intView sets postPriceButton and the other fields that initEvent
            // uses, and initData then starts the first lazyLoad.
            this.view = inflater.inflate(R.layout.fragment_price, container, false);
            intView();
            initEvent();
            initData();
            return view;
        }
    }


    private CustomerDialog customerDialog;

    /**
     * type 1 asks the server to mark the tapped record as shown (the user's own post), and type 2
     * checks the remaining chat slots before opening a chat. Both act on the priceInfo field as it
     * is when OK is pressed.
     */
    private void showCustomDialog(String msg, final int type) {
        customerDialog = CustomerDialog.newInstance(msg);
        customerDialog.setOnOkClickListener(new CustomerDialog.OnOkClickListener() {

            @Override
            public void onOk(boolean isOk) {
                System.out.println("isOk::::" + isOk + ",type::::" + type);
                if (isOk) {
                    if (type == 1) {
                        changeShowType(priceInfo.getPriceChatId(), "1");
                    } else if (type == 2) {
                        queryHasAddCount(priceInfo.getPriceChatId());
                    }
                }

            }
        });
        customerDialog.show(activity.getFragmentManager(), CustomerDialog.TAG);
    }


    private MultiStateView multiStateView;

    private AskHeaderView headerView;

    /**
     * The header is added before any adapter is set, and its post-price button is kept for
     * initEvent and the scroll listener. The empty and error views get white text.
     */
    private void intView() {
        multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        viewPost = view.findViewById(R.id.view_post);
        ivPost = (ImageView) view.findViewById(R.id.iv_post_price);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.xrv);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(-1);
        mRecyclerView.setLoadingMoreProgressStyle(-1);
        headerView = new AskHeaderView(activity);
        postPriceButton = headerView.getPostPriceButton();
        mRecyclerView.addHeaderView(headerView);
        ((TextView) multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.tv_txt)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.tv_txt)).setTextColor(getResources().getColor(R.color.white));


    }

    /**
     * Set from the logged-in user in initData and again on each item tap; it is sent as userId in
     * the hasAddCount and setShowType calls and forms the second half of chat session ids.
     */
    private String userId;

    /**
     * Marks the fragment prepared and calls lazyLoad, which still returns early unless the
     * fragment is visible and its tab is the one selected.
     */
    private void initData() {
        width = Utils.getScreenWidth(activity);
        isPrepared = true;
        if (AppApplication.getLoginUser() != null)
            userId = AppApplication.getLoginUser().etour.getUserId();
        lazyLoad();
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Shows the refresh spinner, then init scrolls to the top and puts the post button back.
        mRecyclerView.setRefreshing(true);
        init();
    }

    /**
     * 刷新数据
     */
    private void onRefreshData() {
        // Paging is reset to page 1 with slide 0 before queryAskPrice, so that setPriceInfos
        // replaces the list instead of appending to it.
        queryPriceOtherInfo();
        hasMore = true;
        page = 1;
        slide = 0;
        queryAskPrice();
    }

    private PostPriceButton postPriceButton;
    /**
     * A quarter of the post button's measured width, which is how much stays on screen when it is
     * slid right.
     */
    private int smallWidth;

    private void initEvent() {
        view.findViewById(R.id.tv_title_left).setOnClickListener(this);
        TextView tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
        System.out.println("INSURANCE_AUDIT::" + Config.INSURANCE_AUDIT);
        /**
         * 判断是否显示已审核
         */
        if (Config.INSURANCE_AUDIT == 1) {
            tv_title_right.setVisibility(View.GONE);
        } else {
            tv_title_right.setVisibility(View.VISIBLE);
        }

        tv_title_right.setOnClickListener(this);
        Utils.viewShaking(tv_title_right);
        ivPost.setOnClickListener(this);
        // A pull-to-refresh reloads the header and page 1, then resets the scroll position and the
        // button position.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                onRefreshData();
                init();
            }

            @Override
            public void onLoadMore() {
                // Trace: page 1 returned 10 items, so hasMore and loadSuccess are true and page
                // becomes 2. If that request fails, loadSuccess goes false and hasMore true, so
                // the next load-more sends page 2 again. A load-more while one is still running
                // only stops the footer spinner.
                if (hasMore) {
                    hasMore = false;
                    if (loadSuccess) {
                        page++;
                    }
                    slide = 1;
                    queryAskPrice();
                } else {
                    mRecyclerView.loadMoreComplete();
                }

            }
        });
        // Moves the post button right in step with the vertical scroll that has built up since the
        // last init.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                postPriceButton.setVisible();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
                // The measured width is 0 before layout, so it is read on the first scroll event;
                // after that, ivWidth of at least 1 means it has been measured.
                if (ivWidth < 1) {
                    ivWidth = viewPost.getMeasuredWidth();
                    smallWidth = ivWidth / 4;
                }
                FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) viewPost.getLayoutParams());
                int pWidth = ivWidth - totalDy;
                if (pWidth < 80 || pWidth > ivWidth) {
                    pWidth = ivWidth;
                }
                // -1 marks the start position as not yet captured; it is taken once, and init
                // restores the button to it.
                if (ivX == -1) {
                    ivX = viewPost.getX();
                }
                // slide the post button sideways as the list scrolls, keeping a quarter of it on screen
                float scW = ivX + totalDy;
                // Example: width 1080, button width 200 so smallWidth 50, ivX 880. totalDy 100
                // gives 980, which is kept. totalDy 300 gives 1180, clamped to 1030. Any totalDy
                // under 20, or upward scroll past the start, snaps back to 880.
                if (scW > width - smallWidth) {
                    scW = width - smallWidth;
                } else if (scW < ivX || totalDy < 20) {
                    scW = ivX;
                }
                viewPost.setX(scW);
            }
        });

        // Tapping the error or empty view retries the same way as a pull-to-refresh.
        multiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshData();
                init();
            }
        });
        multiStateView.getView(MultiStateView.ViewState.EMPTY).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshData();
                init();
            }
        });
        // Without a login, ShowActivity1 is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK. Positions 0 to 2 open PostPriceActivity with the position as a
        // string. Position 3 opens DistributorActivity with isDistributor false, and higher
        // positions with true. Nothing opens while the activity reports that registration is
        // needed.
        postPriceButton.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (AppApplication.getLoginUser() == null) {
                    Intent intent = new Intent(AppApplication.getAppContext(), ShowActivity1.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppApplication.getAppContext().startActivity(intent);
                } else {
                    if (!activity.checkNeedRegister()) {
                        if (position > 2) {
                            activity.startActivity(new Intent(activity, DistributorActivity.class).putExtra("isDistributor", position == 3 ? false : true));
                        } else {
                            activity.startActivity(new Intent(activity, PostPriceActivity.class).putExtra("position", "" + position));
                        }

                    }
                }
            }
        });
    }


    /**
     * 问价列表
     */
    private void queryAskPrice() {
        // Latitude and longitude are sent only when a location is known. The reply is parsed as a
        // list of PriceInfo and handled by setPriceInfos.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<PriceInfo>>>() {
        }.getType();
        para.clear();
        if (AppApplication.myLocation != null) {
            para.put("latitude", AppApplication.myLocation.getLatitude() + "");
            para.put("longitude", AppApplication.myLocation.getLongitude() + "");
        }
        para.put("pageNo", page + "");
        para.put("pageSize", pageSize + "");
        requestNetwork("PriceChat", "list", para, DEFAULT_TYPE);
    }

    /**
     * 首页信息
     */
    private void queryPriceOtherInfo() {
        // Sends no parameters; the SupplierData reply fills the list header.
        DEFAULT_TYPE = new TypeToken<RequestResult<SupplierData>>() {
        }.getType();
        para.clear();
        requestNetwork("PriceChat", "otherInfo", para, DEFAULT_TYPE);
    }


    /**
     * 是否查看过此问价信息
     */
    private void queryHasAddCount(String priceChatId) {
        // Sent with the progress dialog shown; the AskCount reply goes to setAskCount.
        DEFAULT_TYPE = new TypeToken<RequestResult<AskCount>>() {
        }.getType();
        para.clear();
        para.put("userId", userId);
        para.put("priceChatId", priceChatId);
        requestNetwork("User", "hasAddCount", para, DEFAULT_TYPE, true);
    }

    /**
     * 改变状态
     */
    private void changeShowType(String priceChatId, String showType) {
        // Parsed as a bare RequestResult, since only its success code matters; success calls
        // doResult for the record at checkPosition.
        DEFAULT_TYPE = new TypeToken<RequestResult>() {
        }.getType();
        para.clear();
        para.put("priceChatId", priceChatId);
        para.put("showType", showType);
        para.put("userId", userId);
        requestNetwork("PriceChat", "setShowType", para, DEFAULT_TYPE, true);
    }

    @Override
    protected void lazyLoad() {
        // Runs only after initData, while visible, and when the activity's selected tab equals
        // thisPos. Unlike onResume, it keeps the current page and slide.
        if (!isPrepared || !isVisible || activity.pos != thisPos) {
            return;
        }
        if (AppApplication.getLoginUser() != null)
            activity.checkAuditStatus(false);
        if (mHasLoadedOnce) {
            // The spinner appears only after a first successful load, so the very first load
            // leaves the state view as it is.
            mRecyclerView.setRefreshing(true);
        }
        queryPriceOtherInfo();
        queryAskPrice();

    }

    /**
     * List and header requests use this overload and run without the progress dialog.
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        requestNetwork(action, cmd, para, DEFAULT_TYPE, false);
    }

    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE, final boolean isShow) {
        // When isShow is true, the progress dialog is opened here and closed in both the success
        // and the error callback.
        if (isShow) {
            activity.showProgress();
        }
        request = new GsonRequest(Config.BASE_URL,
                new Response.Listener<RequestResult>() {
                    @Override
                    public void onResponse(RequestResult result) {
                        if (isShow) {
                            activity.dissProgress();
                        }
                        // Code "1" means success, and the cmd name chooses the handler. Otherwise,
                        // a failed list call restores the paging flags, stops the spinner and
                        // shows the error view only for a first page that never loaded. Every
                        // failure code also shows the server message as a toast.
                        if (result.code.equals("1")) {
                            if (cmd.equals("list")) {
                                mHasLoadedOnce = true;
                                setPriceInfos((List<PriceInfo>) result.data);
                            } else if (cmd.equals("otherInfo")) {
                                setSupplierData((SupplierData) result.data);
                            } else if (cmd.equals("hasAddCount")) {
                                setAskCount((AskCount) result.data);
                            } else if (cmd.equals("setShowType")) {
                                doResult();
                            }
                        } else {
                            if (cmd.equals("list")) {
                                hasMore = true;
                                loadSuccess = false;
                                loadFinsh();
                                if (page == 1 && !mHasLoadedOnce)
                                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                            }
                            activity.showToast(result.message);
                        }

                    }
                }

                , new Response.ErrorListener() {        //失败回调
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        // Network errors get the same list recovery as a failure code, but no
                        // toast.
                        if (cmd.equals("list")) {
                            loadSuccess = false;
                            hasMore = true;
                            loadFinsh();
                            if (page == 1 && !mHasLoadedOnce)
                                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        }
                        if (isShow) {
                            activity.dissProgress();
                        }


                    }
                }

                , DEFAULT_TYPE);
        // The action and cmd select the server operation; the request goes to the application's
        // queue together with this fragment.
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    private void setSupplierData(SupplierData supplierData) {
        headerView.setSupplierData(supplierData);
    }

    private ShowDialog showDialog;

    private ChatSession chatSession;

    /**
     * 可以聊天
     *
     * @param askCount
     */
    private void setAskCount(AskCount askCount) {
        String msg = "";
        System.out.println("askCount::::" + askCount);

        if (askCount.getPriceChatCount().equals("-1")) {
            msg = "此问价已经抢完啦!";
        } else {
            String sendTime = Utils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            chatSession = new ChatSession();
            chatSession.setToUserId(priceInfo.getUserId());
            chatSession.setSessionId(priceInfo.getUserId() + "_" + userId);
            chatSession.setName(priceInfo.getDistributorName());
            chatSession.setCompanyName(priceInfo.getBelongCompany());
            chatSession.setTelePhone(priceInfo.getTelePhone());
            chatSession.setMsgCount(0);
            chatSession.setNameTag(priceInfo.getAliance());
            chatSession.setIsV(priceInfo.getIsV());
            sendMsg = priceInfo.getPriceChatTemplate();
            // Without a template the record's context text is sent. Example: the template "Go to
            // __ on __" splits into "Go to " and " on ", since split drops trailing empty strings.
            // With the values "Lhasa,Monday", getContentTxt gives "Go to Lhasa on Monday".
            if (TextUtils.isEmpty(sendMsg)) {
                sendMsg = priceInfo.getContext();
            } else {
                String[] txt = sendMsg.split("__");
                String[] vlaue = priceInfo.getPriceChatValue().split(",");
                if (txt != null && txt.length > 0)
                    sendMsg = getContentTxt(txt, vlaue);
            }
            chatSession.setContentTextType(1);
            chatSession.setResource("来源问价:" + sendMsg);
            // The sender side comes from the current distributor profile, and the receiver is the
            // poster's user id; the source text matches the one set on the session.
            SendMsgHelper sendMsgHelper = new SendMsgHelper(AppApplication.getDistributor().getBelongCompany(), AppApplication.getDistributor().getDistributorName(),
                    sendMsg, null, AppApplication.getDistributor().getTelePhone(), priceInfo.getUserId(), userId, AppApplication.getDistributor().getAliance(),
                    AppApplication.getDistributor().getIsV(), 1, "来源问价:" + sendMsg, "");
            sendMsgHelper.sendMsg(getActivity(), chatSession);
            activity.startActivity(new Intent(activity, ChatActivity.class)
                    .putExtra("chatSession", chatSession)
                    .putExtra("needCheck", true));

        }
        // msg is non-empty only in the "-1" branch, so the dialog never appears together with the
        // chat.
        if (!TextUtils.isEmpty(msg))
            showDialog(msg);

    }

    private String sendMsg;

    /**
     * Puts each template piece before the value with the same index. Extra values are dropped, and
     * pieces without a value are appended bare. Example: pieces A, B, C and value 1 give "A1BC".
     */
    private String getContentTxt(String[] txt, String[] value) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < txt.length; i++) {
            sb.append(txt[i]);
            if (i < value.length) {
                sb.append(value[i]);
            }
        }
        return sb + "";
    }

    private void setPriceInfos(List<PriceInfo> data) {
        if (priceInfos == null)
            priceInfos = new ArrayList<>();
        loadSuccess = true;
        // A short page ends paging. Example: 7 items with pageSize 10 make hasMore false and show
        // the no-more footer, while 10 items allow another load-more.
        hasMore = data.size() >= pageSize;
        mRecyclerView.setNoMore(hasMore ? false : true);
        // A refresh (slide 0), or a load-more that asks for page 1 again after a failed refresh,
        // replaces the list and picks the content or empty state. A load-more appends and leaves
        // the state view as it is.
        if (slide == 0 || page == 1) {
            priceInfos.clear();
            priceInfos.addAll(data);
            multiStateView.setViewState(priceInfos.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY);
        } else {
            priceInfos.addAll(priceInfos.size(), data);
        }
        setPriceInfoAdapter();

    }

    private int checkPosition = -1;

    /**
     * The adapter is created once around priceInfos, which is only ever cleared and refilled after
     * that, so later calls just notify it. loadFinsh then stops whichever spinner slide points to.
     */
    private void setPriceInfoAdapter() {
        if (priceInfoAdapter == null) {
            priceInfoAdapter = new PriceInfoAdapter(activity, priceInfos);
            priceInfoAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The checks run in order, and the first match decides the dialog: shown type
                    // "1" means already docked, an add count equal to the per-record limit means
                    // sold out, and isOutOfDate "1" means expired.
                    if (AppApplication.getLoginUser() == null) {
                        Intent intent = new Intent(AppApplication.getAppContext(), ShowActivity1.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppApplication.getAppContext().startActivity(intent);
                    } else if (!activity.checkNeedRegister()) {
                        userId = AppApplication.getLoginUser().etour.getUserId();
                        checkPosition = position;
                        priceInfo = priceInfos.get(position);
                        String msg = "";

                        if (priceInfo.getShowType().equals("1")) {
                            msg = "此问价已成功对接";
                        }else if(priceInfo.getAddCount() != null && priceInfo.getAddCount().equals(priceInfo.getAddLimitPerRecord())){
                            msg="此问价已抢完";
                        }
                        else if (priceInfo.getIsOutOfDate().equals("1")) {
                            msg = "此问价信息已过期";
                        }
                        if (TextUtils.isEmpty(msg)) {
                            // A record posted by the user themself offers to mark it as shown. A
                            // record already viewed (hasView 1) goes straight to the slot check.
                            // Any other record needs a share today first: a stored ShareTime equal
                            // to today's yyyy-MM-dd string leads to the confirm dialog, and a
                            // missing or older one leads to the share dialog.
                            if (priceInfo.getUserId().equals(userId)) {
                                showCustomDialog(activity.getResources().getString(R.string.alert_no_push), 1);
                            } else {
                                System.out.println("priceInfo：：：：" + priceInfo.toString());
                                if (priceInfo.getHasView() == 1) {
                                    queryHasAddCount(priceInfo.getPriceChatId());
                                } else {
                                    String shareTime = SharedPreferenceUtil.getRecordString("ShareTime");
                                    if (TextUtils.isEmpty(shareTime)) {
                                        showShareDialog();
                                    } else {
                                        String time = Utils.timeStyleByType("yyyy-MM-dd");
                                        if (shareTime.equals(time)) {
                                            showCustomDialog(activity.getResources().getString(R.string.alert_ask_price), 2);
                                        } else {
                                            showShareDialog();
                                        }
                                    }


                                }
                            }
                        } else {
                            showDialog(msg);
                        }


                    }
                }
            });
            mRecyclerView.setAdapter(priceInfoAdapter);
        }
        priceInfoAdapter.notifyDataSetChanged();
        loadFinsh();
    }

    /**
     * The most recently tapped record; dialog callbacks and setAskCount read it when they run, not
     * when they were created.
     */
    private PriceInfo priceInfo;

    /**
     * Needs checkPosition set by a tap. It marks that record as shown locally, so the next tap
     * shows the docked message without a reload, and then clears the index.
     */
    private void doResult() {
        priceInfos.get(checkPosition).setShowType("1");
        priceInfoAdapter.notifyDataSetChanged();
        checkPosition = -1;
    }

    /**
     * Stops the spinner that matches the current request kind: the header for a refresh, the
     * footer for a load-more.
     */
    private void loadFinsh() {
        if (slide == 0) {
            mRecyclerView.refreshComplete();
        } else {
            mRecyclerView.loadMoreComplete();
        }
    }


    @Override
    public void onClick(View v) {
        // The left title opens the user's own posts. The right title opens ShareMoneyDialog with
        // this fragment as its listener. The post icon first resets the list and button position,
        // then plays the button animation.
        switch (v.getId()) {
            case R.id.tv_title_left:
                if (AppApplication.getLoginUser() == null) {
                    Intent intent = new Intent(AppApplication.getAppContext(), ShowActivity1.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppApplication.getAppContext().startActivity(intent);
                } else {
                    if (!activity.checkNeedRegister())
                        startActivity(new Intent(activity, MyPostActivity.class));
                }
                break;
            case R.id.tv_title_right:
                ShareMoneyDialog shareDialog = ShareMoneyDialog.newInstance();
                shareDialog.setListener(this);
                shareDialog.show(activity.getFragmentManager(), ShareMoneyDialog.TAG);
                break;
            case R.id.iv_post_price:
                if (AppApplication.getLoginUser() == null) {
                    Intent intent = new Intent(AppApplication.getAppContext(), ShowActivity1.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppApplication.getAppContext().startActivity(intent);
                } else {
                    if (!activity.checkNeedRegister()) {
                        init();
                        postPriceButton.startAnimation(v);
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * Vertical scroll in pixels built up since the last init; the scroll listener derives the
     * button's x position from it.
     */
    private int totalDy = 0;

    /**
     * Scrolls to the top and clears totalDy so that the slide math starts again from zero; the
     * button is put back only after its start x has been captured.
     */
    private void init() {
        mRecyclerView.scrollToPosition(0);
        totalDy = 0;
        int viewWidth = ivPost.getLayoutParams().width;
        if (ivX != -1) {
            viewPost.setX(ivX);
        }


        Log.w("yang", ivX + "   ivx");

    }

    private int ivWidth = 0;
    private float ivX = -1;
    private float ivY = -1;

    /**
     * Created without a Looper, so it runs on the looper of the thread that constructs the
     * fragment; message 0 performs a full refresh and position reset.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                onRefreshData();
                init();
            }
        }
    };

    /**
     * EventBus calls this on the main thread. The sticky event is removed so that it is not
     * delivered again on a later sticky registration, and the refresh is then posted through the
     * handler.
     */
    public void onEventMainThread(PostRefreshEvent postRefreshEvent) {
        Log.w("yang", "postRefreshEvent");
        if (null != postRefreshEvent) {
            EventBusManager.getInstace().getEventBus().removeStickyEvent(postRefreshEvent);
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Stores whether registration is needed and removes the sticky event so that it is handled
     * only once.
     */
    public void onEventMainThread(RegisterEvent event) {
        Log.w("yang", "isNeedRegister");
        if (null != event) {
            this.isNeedRegister = event.getIsNeed();
            EventBusManager.getInstace().getEventBus().removeStickyEvent(event);
        }
    }

    /**
     * The tab index this fragment occupies in MainActivity; loading is skipped while another tab
     * is selected.
     */
    private int thisPos = 2;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstace().getEventBus().unregister(this);
    }

    /**
     * Replaces the kept showDialog reference with a new dialog on each call.
     */
    private void showDialog(String message) {
        showDialog = ShowDialog.newInstance(message);
        showDialog.show(activity.getFragmentManager(), ShowDialog.TAG);
    }

    public void setNeedRegister(boolean needRegister) {
        this.isNeedRegister = needRegister;
    }

    /**
     * Has the same guard as lazyLoad, but always reloads from page 1 and resets the scroll and
     * button, so coming back to the tab drops any later pages.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.w("yang", "onResume,,,,,,");
        if (!isPrepared || !isVisible || activity.pos != thisPos) {
            return;
        }
        if (AppApplication.getLoginUser() != null)
            activity.checkAuditStatus(false);
        onRefreshData();
        init();
    }

    private int maxScrollHeight = 300;

    /**
     * Whichever option is picked, the share opens with showShareTo(0), using an invite address
     * that carries the user's id; the dialog is then dismissed.
     */
    public void showShareDialog() {
        final ShowShareDialog dialog = ShowShareDialog.newInstance(activity.getResources().getString(R.string.share_Message));
        dialog.show(activity.getFragmentManager(), ShowShareDialog.TAG);
        dialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onItemClick(int position) {
                String url = "https://api.share.example/userShare/invite.jsp?userId=" + AppApplication.getLoginUser().etour.getUserId();
                ShareSdkUtils shareSdkUtils = new ShareSdkUtils(activity, AppApplication.getDistributor().getDistributorName() + activity.getResources().getString(R.string.share_price_title),
                        activity.getResources().getString(R.string.share_price_content), "1", url);
                shareSdkUtils.showShareTo(0);
                dialog.dismiss();
            }
        });
    }

    /**
     * Position 0 calls showShareTo with 1 and position 1 with 0. Positions 2 and 3 do nothing.
     */
    @Override
    public void onShareMoney(int position) {
        // A logged-out user is sent to ShowActivity1, and nothing is shared.
        if (AppApplication.getLoginUser() == null) {
            Intent intent = new Intent(AppApplication.getAppContext(), ShowActivity1.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppApplication.getAppContext().startActivity(intent);
            return;
        }
        // Builds the same title, content and invite address as showShareDialog; only the
        // showShareTo argument differs by position.
        String url = "https://api.share.example/userShare/invite.jsp?userId=" + AppApplication.getLoginUser().etour.getUserId();
        ShareSdkUtils shareSdkUtils = new ShareSdkUtils(activity, AppApplication.getDistributor().getDistributorName() + activity.getResources().getString(R.string.share_price_title),
                activity.getResources().getString(R.string.share_price_content), "1", url);
        switch (position) {
            case 0:
                shareSdkUtils.showShareTo(1);

                break;
            case 1:
                shareSdkUtils.showShareTo(0);
            case 2:
                break;
            case 3:
                break;

        }

    }
}
