/*
 * Shows the chat tab: chat sessions read from a local database, an optional pinned
 * customer-service session in front of them, an advertisement banner, and a view whose visibility
 * follows a connection flag. lazyLoad sends three server requests through requestNetwork, and one
 * shared response listener branches on the command name. When the customer-service info arrives,
 * serviceChatSession is built and initData reloads the list from the database, takes the matching
 * session out and refreshes the adapter. A sticky GetMesgEvent reruns initData through mHandler,
 * and the broadcast receiver reruns checkIceLink. Each request builder clears and refills the
 * shared para map and DEFAULT_TYPE before sending.
 */
package com.tallavan.travel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ChatSessionAdapter;
import com.tallavan.travel.base.BaseFragment;
import com.tallavan.travel.bean.AdvertisementBean;
import com.tallavan.travel.bean.BatchQueryEntity;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.GetMesgEvent;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.ServiceUserInfoBean;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.dbhelper.ChatSessionDBHelper;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnItemClickListener;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.ui.ChatActivity;
import com.tallavan.travel.ui.ContactActivity;
import com.tallavan.travel.ui.FriendsActivity;
import com.tallavan.travel.ui.IDCertificationActivity2;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.WebViewActivity;
import com.tallavan.travel.util.ToastMsg;
import com.tallavan.travel.view.GlideImageLoader;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.dialog.ShowDialog;
import com.tallavan.travel.widget.swipelayout.IOnItemRightClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatFragment extends BaseFragment implements OnBannerListener {


    private Banner      banner;

    private MainActivity            activity;
    private View                    view;
    private RecyclerView            recyclerView;
    private MultiStateView          multiStateView;
    private List<ChatSession>       chatSessions;
    private ChatSessionAdapter      chatSessionAdapter;
    /**
     * lazyLoad and onResume only do work while the activity's pos equals this value.
     */
    private int                     thisPos = 3;
    private List<ServiceUserInfoBean>   serviceUserInfoBeans;
    /**
     * Created empty by the constructor and replaced when the serviceUserInfo response arrives.
     * While it is non-null, the adapter shows it at position 0 and shifts every entry of
     * chatSessions down by one.
     */
    private ChatSession serviceChatSession;
    private GsonRequest request;
    private            Map<String, String>                 para = new HashMap<>();
    private Type DEFAULT_TYPE;
    private            View                                viewLink;
    /**
     * Set once the view is inflated and wired, so that lazyLoad never runs before its views exist.
     */
    private boolean isPrepared;
    /**
     * Filled from the batchQuery response. The value "1" makes the rl_chat click show the
     * already-certified dialog instead of opening certification.
     */
    private String validState;
    private List<AdvertisementBean> AdvertisementBeans;
    /**
     * Has no uses in the code shown here.
     */
    private boolean mHasLoadedOnce;

    public ChatFragment() {
        serviceChatSession = new ChatSession();
    }


    public static ChatFragment newInstance() {
        ChatFragment fragment = new ChatFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        getArguments();
        activity.registerReceiver(broadcastReceiver, new IntentFilter("com.tallavan.travel.receiver.icelinkreceiver"));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field. On a later call it is detached from its old
        // parent so it can be returned again without inflating, rewiring or registering for events
        // a second time.
        if (recyclerView != null && view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_chat, container, false);
            viewLink = view.findViewById(R.id.view_chat_title_center);
            banner = (Banner) view.findViewById(R.id.banner);
            multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_chatsession);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Sticky registration delivers the last posted GetMesgEvent immediately, so the list
            // loads even if the event was posted before this fragment existed.
            EventBusManager.getInstace().getEventBus().registerSticky(this);
            isPrepared = true;
            lazyLoad();
            view.findViewById(R.id.tv_my_friends).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!activity.unUse()) {
                        activity.startActivity(new Intent(activity, FriendsActivity.class));
                    }
                }
            });

            multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.tv_go_contact).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!activity.unUse()) {
                        activity.startActivity(new Intent(activity, ContactActivity.class));
                    }
                }
            });
            view.findViewById(R.id.rl_chat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(validState)) {
                        ShowDialog dialog = ShowDialog.newInstance("示例网提醒您：您已经实名认证");
                        dialog.show(activity.getFragmentManager(), ShowDialog.TAG);
                    } else {
                        startActivity(new Intent(activity, IDCertificationActivity2.class));
                    }
                }
            });
        }
        return view;
    }

    public void initData() {
        // Reads the database list again on every call instead of merging, so repeated calls from
        // events or responses do not duplicate entries.
        if (chatSessions == null) {
            chatSessions = new ArrayList<>();
        }
        chatSessions.clear();
        chatSessions.addAll(ChatSessionDBHelper.getInstance().getChatSessionListDatas(AppApplication.getLoginUser().etour.getUserId()));
        // Looks for the session whose toUserId matches the first service user and moves it out of
        // chatSessions into serviceChatSession, so it appears only as the pinned entry. Until
        // serviceUserInfoBeans is loaded, nothing is removed.
        for (int i = 0; i < chatSessions.size(); i++) {
            System.out.println(";;;;;;;;;;;;;;;;;serviceChatSession客服0");
            if (serviceUserInfoBeans != null && !serviceUserInfoBeans.isEmpty() && serviceUserInfoBeans.get(0) != null && serviceUserInfoBeans.get(0).toUserId.equals(chatSessions.get(i).getToUserId())) {
                serviceChatSession = chatSessions.remove(i);
                System.out.println(";;;;;;;;;;;;;;;;;serviceChatSession客服1:" + serviceChatSession.toString());
            }
        }
        setChatSessionAdapter();
        if (multiStateView == null) {
            multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        }
        // Shows the empty state only when there are no regular sessions and no service session.
        multiStateView.setViewState(chatSessions.size() <= 0 && serviceChatSession == null ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
        checkIceLink();
    }


    private void setChatSessionAdapter() {
        // The adapter and its listeners are built only on the first call. Later calls just pass
        // the current service session and redraw the whole list.
        if (chatSessionAdapter == null) {
            chatSessionAdapter = new ChatSessionAdapter(activity, chatSessions, serviceChatSession);
            chatSessionAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (!activity.unUse()) {
                        // Converts the adapter position to a list index. With the service session
                        // pinned, position 0 opens it and position n opens chatSessions[n-1]. For
                        // example, position 2 opens chatSessions[1]. Without it, positions map one
                        // to one.
                        if (serviceChatSession != null) {
                            if (position == 0) {
                                Intent intent = new Intent(activity, ChatActivity.class);
                                intent.putExtra("chatSession", (Serializable) serviceChatSession);
                                activity.startActivityForResult(intent, 123);
                            } else {
                                Intent intent = new Intent(activity, ChatActivity.class);
                                intent.putExtra("chatSession", (Serializable) chatSessions.get(position - 1));
                                activity.startActivityForResult(intent, 123);
                            }
                        } else {
                            Intent intent = new Intent(activity, ChatActivity.class);
                            intent.putExtra("chatSession", (Serializable) chatSessions.get(position));
                            activity.startActivityForResult(intent, 123);
                        }
                    }
                }
            });
            chatSessionAdapter.setmListener(new IOnItemRightClickListener() {
                @Override
                public void onRightClick(View v, int position) {
                    if (!activity.unUse()) {
                        if (serviceChatSession != null) {
                            if (position == 0) {
                                ToastMsg.showToast(activity, "官方客服无法删除");
                            } else {
                                // Deletes the session from the database first, then adjusts the
                                // unread badge and removes the in-memory entry. The adapter is
                                // notified with the adapter position, which still includes the
                                // offset of one.
                                ChatSessionDBHelper.getInstance().delChatSession(chatSessions.get(position - 1));//删除数据库
                                int count = chatSessions.get(position - 1).getMsgCount();//删除后清空右上角未读信息标志
                                if (count > 0) {
                                    // The count is subtracted only when it does not exceed the
                                    // total. For example, readCount 5 and count 3 leaves 2, but
                                    // readCount 2 and count 3 leaves the badge unchanged, so it
                                    // never goes negative.
                                    if (activity.readCount >= count) {
                                        activity.readCount -= count;
                                        activity.setMsgCount();
                                    }
                                }
                                chatSessions.remove(position - 1);
                                chatSessionAdapter.notifyItemRemoved(position);
                                multiStateView.setViewState(chatSessions.size() <= 0 && serviceChatSession == null ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
                            }
                        } else {
                            ChatSessionDBHelper.getInstance().delChatSession(chatSessions.get(position));//删除数据库
                            int count = chatSessions.get(position).getMsgCount();//删除后清空右上角未读信息标志
                            if (count > 0) {
                                if (activity.readCount >= count) {
                                    activity.readCount -= count;
                                    activity.setMsgCount();
                                }
                            }
                            chatSessions.remove(position);
                            chatSessionAdapter.notifyItemRemoved(position);
                            // In this branch there is no pinned session, so the state depends only
                            // on whether regular sessions remain.
                            multiStateView.setViewState(chatSessions.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY);
                        }
                    }
                }
            });
            // Covers the case where setChatSessionAdapter runs before onCreateView has set up the
            // RecyclerView, for example when a network response arrives first.
            if (recyclerView == null) {
                recyclerView = (RecyclerView) view.findViewById(R.id.rv_chatsession);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
            }
            recyclerView.setAdapter(chatSessionAdapter);
        }
        chatSessionAdapter.setServiceChatSession(serviceChatSession);
        chatSessionAdapter.notifyDataSetChanged();
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(GetMesgEvent getMesgEvent) {
        if (getMesgEvent != null) {
            // Removing the sticky event stops it from being delivered again the next time this
            // fragment registers.
            EventBusManager.getInstace().getEventBus().removeStickyEvent(getMesgEvent);
            //放到主线程去处理
            Message msg = new Message();
            msg.what = 0;
            // The reload is handed to mHandler instead of calling initData directly.
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Uses the no-argument Handler constructor, so it is bound to the Looper of the thread that
     * constructs the fragment. Message 0 reloads the session list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                initData();
            }
        }
    };

    /**
     * 客服状态广播接受者
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked against the same string used for the IntentFilter in onCreate.
            // A match only refreshes the visibility of the connection view.
            if (intent != null && intent.getAction().equals("com.tallavan.travel.receiver.icelinkreceiver")) {
                checkIceLink();
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration from onCreateView and the receiver registration from
        // onCreate.
        EventBusManager.getInstace().getEventBus().unregister(this);
        if (broadcastReceiver != null) {
            activity.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void lazyLoad() {
        // Skips loading until the view is prepared, the inherited isVisible flag is set, and the
        // activity is showing this tab. onCreateView calls this once isPrepared is true, so
        // whichever condition is met last triggers the load.
        if (!isPrepared || !isVisible || activity.pos != thisPos) {
            return;
        }
        // Sends the certification status, customer-service info and advertisement requests in that
        // order, each through the shared para map. It then asks the activity to check the audit
        // status.
        idCertificationQuery();
        idCertification();
        advertisement();
        activity.checkAuditStatus(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same guard as lazyLoad, so resuming while another tab is shown does nothing
        // here.
        if (!isPrepared || !isVisible || activity.pos != thisPos) {
            return;
        }
        if (AppApplication.getLoginUser() != null) {
            activity.checkAuditStatus(false);
        }
        // A missing adapter means the service info response has not yet produced a list, so that
        // request is sent again.
        if (chatSessionAdapter == null) {
            idCertification();
        }
        checkIceLink();
    }

    private void checkIceLink() {
        Log.w("yang", AppApplication.isConnectICE + "   " + "ssss");
        if (viewLink != null) {
            // A flag value of 1 hides the view. Any other value shows it.
            viewLink.setVisibility(AppApplication.isConnectICE == 1 ? View.GONE : View.VISIBLE);
        }
    }

    private void advertisement() {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<AdvertisementBean>>>() {
        }.getType();
        para.clear();
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        // Asks only for advertisements whose atState is "1". The response fills the banner in the
        // queryList branch of requestNetwork.
        para.put("atState", "1");
        requestNetwork("Advertisement", "queryList", para, DEFAULT_TYPE);
    }
    private void clickAdvertisement( String atId) {
        DEFAULT_TYPE = new TypeToken<RequestResult>() {
        }.getType();
        para.clear();
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        para.put("atId", atId);
        // Expects a plain RequestResult. No response branch handles addClickRate, so a non-"1"
        // code is only printed and nothing else changes.
        requestNetwork("Advertisement", "addClickRate", para, DEFAULT_TYPE);
    }

    /**
     * 请求客服信息
     */
    private void idCertification() {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<ServiceUserInfoBean>>>() {
        }.getType();
        para.clear();
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        requestNetwork("UserRelation", "serviceUserInfo", para, DEFAULT_TYPE);
    }

    /**
     * 认证状态查询
     */
    private void idCertificationQuery() {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<BatchQueryEntity>>>() {
        }.getType();
        para.clear();
        // Sends the current user id as a JSON array of one element. For example, id u1 becomes the
        // string ["u1"] under the key users.
        String[] strings = new String[1];
        strings[0] = AppApplication.getLoginUser().etour.getUserId();
        Gson g = new Gson();
        String s = g.toJson(strings);
        para.put("users", s);
        requestNetwork("UserValidate", "batchQuery", para, DEFAULT_TYPE);
    }


    /**
     * The Type parameter shadows the field and sets how GsonRequest parses the response. cmd is
     * final because the anonymous listener reads it to choose how to handle the data.
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                // Only code "1" is treated as success. Any other code prints the server message
                // and leaves state unchanged.
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("serviceUserInfo")) {
                        serviceUserInfoBeans = new ArrayList<>();
                        serviceUserInfoBeans.clear();
                        serviceUserInfoBeans.addAll((List<ServiceUserInfoBean>) requestResult.data);
                        // Only the first service user is used. The session id joins toUserId and
                        // srcUserId with an underscore, so 42 and 7 give "42_7".
                        if (!serviceUserInfoBeans.isEmpty()) {
                            System.out.println("+:" + serviceUserInfoBeans.get(0).belongCompany + "+:" + serviceUserInfoBeans.get(0).userName + "+:" + serviceUserInfoBeans.get(0).toUserId + "+:" + serviceUserInfoBeans.get(0).srcUserId + "+:" + serviceUserInfoBeans.get(0).aliance);
                            serviceChatSession = new ChatSession();
                            serviceChatSession.setCompanyName(serviceUserInfoBeans.get(0).belongCompany);
                            serviceChatSession.setName(serviceUserInfoBeans.get(0).userName);
                            serviceChatSession.setIsV(serviceUserInfoBeans.get(0).isV);
                            serviceChatSession.setToUserId(serviceUserInfoBeans.get(0).toUserId);
                            serviceChatSession.setUserId(serviceUserInfoBeans.get(0).srcUserId);
                            serviceChatSession.setTelePhone(serviceUserInfoBeans.get(0).telePhone);
                            serviceChatSession.setSessionId(serviceUserInfoBeans.get(0).toUserId + "_" + serviceUserInfoBeans.get(0).srcUserId);
                            System.out.println(";;;;;;;;;;;;;;;;;serviceChatSession客服2:" + serviceChatSession.toString());
                            // initData builds the adapter if needed, so chatSessionAdapter is set
                            // before the next line uses it.
                            initData();
                            chatSessionAdapter.setServiceChatSession(serviceChatSession);
                        }
                    } else if (cmd.equals("batchQuery")) {
                        List<BatchQueryEntity> batchQuery = (List<BatchQueryEntity>) requestResult.data;
                        // Takes the validation state of the first result, which is the single user
                        // sent by idCertificationQuery.
                        if (!batchQuery.isEmpty()) {
                            validState = String.valueOf(batchQuery.get(0).validState);
                        }
                    }
                    else if (cmd.equals("queryList")) {
                        AdvertisementBeans = new ArrayList<>();
                        List<String> images=new ArrayList<>();
                        AdvertisementBeans.addAll((List<AdvertisementBean>) requestResult.data);
                        // Image URLs are added in the same order as AdvertisementBeans, so a
                        // banner position is also an index into that list for OnBannerClick.
                        for(int i=0;i<AdvertisementBeans.size();i++){
                            images.add(i, AdvertisementBeans.get(i).imgUrl);
                        }
                        // An empty list leaves the banner in its current visibility and does not
                        // start it. Otherwise it rotates every 4000 ms and reports clicks to this
                        // fragment.
                        if(images.size()>0){
                            banner.setVisibility(View.VISIBLE);
                            banner.setImages(images).setImageLoader(new GlideImageLoader()).setDelayTime(4000).setOnBannerListener(ChatFragment.this).start();
                        }

                    }

                } else
                    System.out.println(":::::::::::::::::::::::::" + requestResult.message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are only printed. No state or view is updated.
                volleyError.printStackTrace();
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        // The fragment is passed along with the request to AppApplication.addRequest.
        AppApplication.addRequest(request, this);
    }

    @Override
    public void OnBannerClick(int position) {
        System.out.println(":::::::::::::::position"+position);
        // Records the click for the advertisement's atId, then opens its linkUrl in
        // WebViewActivity.
        clickAdvertisement(AdvertisementBeans.get(position).atId);
        Intent intent=new Intent(activity,WebViewActivity.class);
        intent.putExtra("url",AdvertisementBeans.get(position).linkUrl);
        startActivity(intent);
    }
}
