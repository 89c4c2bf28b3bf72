package com.tallavan.travel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.TravelTypeAdapter;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.TravelLineType;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A popup list of the travel line types to pick from. The types come from the list that the line
 * type view keeps under "LineTypeJSON", or, while there is none, from LineType/queryBigType, whose
 * answer is kept there in turn.
 */
public class TravelTypeView extends LinearLayout {
    private static final String KEY = "LineTypeJSON";
    private final LinearLayout ll_popup;
    private final PopupWindow popupWindow;
    private final List<TravelLineType> types = new ArrayList<>();
    private final TravelTypeAdapter adapter;
    private OnItemObjClickListener<TravelLineType> onItemObjClickListener;

    public TravelTypeView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_travel_type_pop, this);
        ll_popup = (LinearLayout) findViewById(R.id.ll_popup);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_city);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TravelTypeAdapter(context, types);
        adapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (onItemObjClickListener != null) {
                    onItemObjClickListener.onItemClick(view, position, types.get(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        String json = Utils.getJson(context, KEY);
        if (TextUtils.isEmpty(json)) {
            queryTypes();
        } else {
            setTypes(new Gson().<List<TravelLineType>>fromJson(json, new TypeToken<List<TravelLineType>>() {
            }.getType()));
        }
    }

    private void queryTypes() {
        GsonRequest<RequestResult> request = new GsonRequest<>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult response) {
                if ("1".equals(response.code)) {
                    setTypes((List<TravelLineType>) response.data);
                    Utils.saveJson(getContext(), response.response, KEY);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }, new TypeToken<RequestResult<List<TravelLineType>>>() {
        }.getType());
        request.addRequestMap("LineType", "queryBigType", new HashMap<String, String>());
        AppApplication.addRequest(request, this);
    }

    private void setTypes(List<TravelLineType> list) {
        types.clear();
        if (list != null) {
            types.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnItemObjClickListener(OnItemObjClickListener<TravelLineType> listener) {
        onItemObjClickListener = listener;
    }

    public void showPop(View showView) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            ll_popup.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pop_open));
            popupWindow.showAtLocation(showView, Gravity.TOP, 0, 0);
        }
    }

    public void dissMiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        ll_popup.clearAnimation();
    }
}
