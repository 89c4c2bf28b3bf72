/*
 * Shows a grid of destinations fetched from the server when the view is built. init registers this
 * view as the result listener of the shared RequestNetworkUtil, then requests "rest/MkPlace/get"
 * with the user id and location when they are known. The response and error callbacks hide the
 * progress bar and act only on that command. A successful list is appended to places and shown
 * through PlaceAdapter. Tapping a cell opens the category screen for that Place, and the travel
 * label opens the travel screen.
 */
package com.tallavan.travel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.PlaceAdapter;
import com.tallavan.travel.bean.Place;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.ui.TraveActivity;
import com.tallavan.travel.ui.TravelCategoryActivity1;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.tallavan.travel.util.ToastMsg;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceListView extends LinearLayout implements OnRequestResultListener {
    private GridView gridView;
    private List<Place> places;
    private PlaceAdapter placeAdapter;
    private Context context;
    private ProgressBar pb_show;
    private Map<String, String> para = new HashMap<>();
    private Type DEFAULT_TYPE;
    private TextView tv_travel;
    public PlaceListView(Context context) {
        this(context,null);
    }

    public PlaceListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.view_place,this);
        gridView=(GridView) findViewById(R.id.mgv_place);
        tv_travel=(TextView) findViewById(R.id.tv_travel);
        pb_show =(ProgressBar) findViewById(R.id.pb_show);
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
        queryPlace();
        initEvent();
    }

    private void initEvent(){
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell's Place is passed as a Parcelable extra under the key "place".
                context.startActivity(new Intent(context, TravelCategoryActivity1.class)
                        .putExtra("place", (Parcelable) places.get(position)));
            }
        });
        tv_travel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, TraveActivity.class));
            }
        });
    }

    /**
     * 获取目的地的相关数据
     */
    private void queryPlace() {
        if(pb_show.getVisibility()==View.INVISIBLE){
            pb_show.setVisibility(View.VISIBLE);
        }
        // The TypeToken keeps the full generic type, so the response data is parsed as a List of
        // Place.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<Place>>>() {
        }.getType();
        // Clearing the map drops keys from an earlier call; userId and the coordinates are added
        // only when available.
        para.clear();
        if (AppApplication.getInstance().getLoginUser() != null) {
            para.put("userId", AppApplication.getInstance().getLoginUser().etour.getUserId());
        }
        if(AppApplication.myLocation!=null){
            para.put("latitude",AppApplication.myLocation.getLatitude()+"");
            para.put("longitude",AppApplication.myLocation.getLongitude()+"");
        }
        RequestNetworkUtil.getIntance().requestNetWork("rest/MkPlace/get",
                para, DEFAULT_TYPE);
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        pb_show.setVisibility(View.INVISIBLE);
        // Data is used only when the code equals "2000" and the reply is for this command.
        if (response.code.equals("2000") && response.cmd.equals("rest/MkPlace/get")) {
            List<Place> data = (List<Place>) response.data;
            if (data != null && data.size() > 0) {
                setPlaces(data);
            }
        }
    }

    @Override
    public void onRequestErrorListener(String cmd) {
        pb_show.setVisibility(View.INVISIBLE);
        // Errors for other commands only hide the progress bar.
        if(cmd.equals("rest/MkPlace/get")){
            ToastMsg.showToastMsg(context,"返回数据为空，正在重新刷新");
        }
    }

    /**
     * 设置适配器
     */
    private void setPlaces(List<Place> data) {
        // Each successful response adds to the existing list rather than replacing it.
        if (data != null && data.size() != 0) {
            if(places == null){
                places = new ArrayList<Place>();
            }
            places.addAll(data);
            setPlaceAdapter();
        }
    }
    /**
     * 向适配器提交数据
     */
    private void setPlaceAdapter() {
        // The adapter is created once and holds the same places list, so later additions appear
        // after notifyDataSetChanged.
        if (placeAdapter == null) {
            placeAdapter = new PlaceAdapter(context,places);
            gridView.setAdapter(placeAdapter);
        }
        placeAdapter.notifyDataSetChanged();
    }

}
