/*
 * Shows the logged-in user's friends in a RecyclerView wrapped by a MultiStateView, and lets the
 * user open a chat with a friend or delete one through the row's right-click action.
 * queryMyFriends and delFriend both fill the shared para map and DEFAULT_TYPE and go through
 * requestNetwork. Its single response listener branches on cmd, "list" or "del". A list result
 * replaces the contents of friends and switches the state view to CONTENT or EMPTY. A delete
 * result removes the row at checkPos, which the right-click handler sets just before calling
 * delFriend. Tapping the error view reloads the list.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.MyFriendsAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.Friend;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.swipelayout.IOnItemRightClickListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsActivity extends TitleActivity {

    private RecyclerView recyclerView;

    private GsonRequest request;
    private Map<String, String> para = new HashMap<>();
    private Type DEFAULT_TYPE;

    private List<Friend> friends;
    private MyFriendsAdapter friendAdapter;
    private MultiStateView multiStateView;

    /**
     * Stays -1 until a row's right-click action fires; it then holds the index the delete response
     * removes, so the list must not change between sending the delete and receiving the reply.
     */
    private int checkPos = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);

        initView();
        initEvent();
        queryMyFriends();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.my_friends));
        setNavigationIcon(0);
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        recyclerView = (RecyclerView) findViewById(R.id.rv_state);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initEvent() {
        findViewById(R.id.tv_friends_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FriendsActivity.this, ContactActivity.class));
            }
        });
        // Tapping the error view switches to LOADING first, so the user sees activity while the
        // list request is repeated.
        multiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                queryMyFriends();
            }
        });
    }

    /**
     * 查询好友列表
     */
    private void queryMyFriends() {
        // Parses data as List<Friend>, which is what makes the cast in setFriends valid for the
        // "list" command.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<Friend>>>() {
        }.getType();
        para.clear();
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        requestNetwork("UserRelation", "list", para, DEFAULT_TYPE);
    }
    /**
     * 删除好友
     */
    private void delFriend(String toUserId) {
        // A raw RequestResult is enough here because the delete branch only reads code and
        // message, never data.
        DEFAULT_TYPE = new TypeToken<RequestResult>() {
        }.getType();
        para.clear();
        para.put("toUserId", toUserId);
        para.put("srcUserId", AppApplication.getLoginUser().etour.getUserId());
        // Passing true shows the progress indicator for deletes only; the list load relies on the
        // MultiStateView's LOADING state instead.
        requestNetwork("UserRelation","del",para,DEFAULT_TYPE,true);
    }

    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        // Overload used by the list query; isShow is false, so no progress indicator is shown or
        // dismissed.
        requestNetwork(action, cmd, para, DEFAULT_TYPE, false);
    }

    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE, final boolean isShow) {
        if (isShow)
            showProgress();
        request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("list")) {//查询好友列表
                        setFriends((List<Friend>) requestResult.data);
                    } else if(cmd.equals("del")){//删除好友
                        friends.remove(checkPos);
                        friendAdapter.notifyItemRemoved(checkPos);
                        showToast(requestResult.message);
                    }
                } else {
                    // A failed list request also puts the state view into ERROR so the user can
                    // tap to retry. Code "0" then opens a dialog with the alert_un_use text, and
                    // any other code toasts the server message.
                    if (cmd.equals("list"))
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    if (requestResult.code.equals("0")) {
                        showCustomerDialog(getResources().getString(R.string.alert_un_use));
                    } else {
                        showToast(requestResult.message);
                    }
                }

                // Dismisses only when this request showed the indicator, keeping show and dismiss
                // paired per request.
                if (isShow)
                    dissProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if (isShow)
                    dissProgress();
                // A transport error sets ERROR for either command, so a failed delete also
                // replaces the list view with the error view.
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    /**
     * The list is created once and then refilled in place with clear and addAll, because the
     * adapter keeps the reference it was built with. A new list would leave the adapter showing
     * stale data.
     */
    private void setFriends(List<Friend> data) {
        if (friends == null)
            friends = new ArrayList<>();
        friends.clear();
        friends.addAll(data);
        setFriendAdapter();

        // Example: a reply with zero friends leaves size 0 and shows EMPTY; one or more shows
        // CONTENT.
        multiStateView.setViewState(friends.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY);
    }

    private void setFriendAdapter() {
        // The adapter and its two listeners are created only on the first call. Later refreshes
        // only notify, since the adapter already holds the refilled friends list.
        if (friendAdapter == null) {
            friendAdapter = new MyFriendsAdapter(this, friends);
            friendAdapter.setOnItemObjClickListener(new OnItemObjClickListener<Friend>() {
                @Override
                public void onItemClick(View view, int position, Friend friend) {
                    ChatSession chatSession = new ChatSession();
                    chatSession.setToUserId(friend.getToUserId());
                    // The session id joins the friend's toUserId and srcUserId with an underscore,
                    // e.g. toUserId 42 and srcUserId 7 give "42_7".
                    chatSession.setSessionId(friend.getToUserId() + "_" + friend.getSrcUserId());
                    chatSession.setName(friend.getUserName());
                    chatSession.setCompanyName(friend.getBelongCompany());
                    chatSession.setTelePhone(friend.getTelePhone());
                    chatSession.setMsgCount(0);
                    chatSession.setNameTag(friend.getAliance());
                    chatSession.setIsV(friend.getIsV());
                    startActivity(new Intent(FriendsActivity.this, ChatActivity.class).putExtra("chatSession",
                            chatSession).putExtra("needCheck", true));
                }
            });
            friendAdapter.setmListener(new IOnItemRightClickListener() {
                @Override
                public void onRightClick(View v, int position) {
                    // Stored before the request is sent so the "del" response removes and animates
                    // the same index that was clicked.
                    checkPos = position;
                    Log.w("FriendsActivity",checkPos+"   --> "+friends.get(position).getUserName() +"  ssss");
                    delFriend(friends.get(position).getToUserId());
                }
            });
            recyclerView.setAdapter(friendAdapter);
        }
        // Runs on the first build as well as on every refresh, so the view always reflects the
        // refilled list.
        friendAdapter.notifyDataSetChanged();
    }

}
