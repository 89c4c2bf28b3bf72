/*
 * Home-page section with a grid of line categories and a grid of sale lines, plus buttons for more
 * last-minute lines, a booking message and sharing. loadData sends two requests through
 * requestNetwork. Each is a GsonRequest to Config.BASE_URL named by an action and a cmd, and one
 * shared response listener dispatches on cmd to fill the matching list and adapter. The booking
 * button opens a BookDialog whose callback posts the message, but only for a logged-in user with a
 * bound phone; otherwise the login screen opens. An optional listener hears true after the sale
 * lines are shown and false on a network error.
 */
package com.tallavan.travel.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.TravelLineSaleAdapter;
import com.tallavan.travel.adapter.TravelLineTypeAdapter;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.TravelLine;
import com.tallavan.travel.bean.TravelLineType;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.ui.LineDetailActivity;
import com.tallavan.travel.ui.LoginActivity;
import com.tallavan.travel.ui.SearchActivity;
import com.tallavan.travel.util.ShareSdkUtils;
import com.tallavan.travel.util.ToastMsg;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.dialog.BookDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线路类别
 */
public class TravelLineTypeView extends LinearLayout implements View.OnClickListener, BookDialog.OnBookListener {
    private Context context;
    /**
     * gvType holds the categories and gridView holds the sale lines.
     */
    private GridView gridView, gvType;
    private TextView tvReport;
    private List<TravelLineType> travelLineTypes;
    private List<TravelLine> travelLines;
    private TravelLineTypeAdapter travelLineTypeAdapter;
    private TravelLineSaleAdapter travelLineSaleAdapter;
    private Gson gson;
    /**
     * Each query overwrites this with the Gson target type of that command's response before
     * passing it to requestNetwork.
     */
    private Type DEFAULT_TYPE;
    /**
     * One map reused by every query; each query clears it first so that keys from the previous
     * command are not sent again.
     */
    private Map<String, String> para = new HashMap<>();
    private GsonRequest request;
    private int height = 0;
    /**
     * Created on first use and kept, so later bookings reuse the same dialog and its listener.
     */
    private BookDialog bookDialog;

    /**
     * Receives true after the sale lines are bound and false on a network error; a non-success
     * code from the server does not notify it.
     */
    public OnRequestFinishListener onRequestFinishListener;

    public interface OnRequestFinishListener {
        void onfinish(boolean isSuccess);
    }

    public TravelLineTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Unlike the layout constructor, this one starts loading at once, so instances built in code
     * need no separate loadData call.
     */
    public TravelLineTypeView(Context context, OnRequestFinishListener onRequestFinishListener) {
        super(context);
        this.onRequestFinishListener = onRequestFinishListener;
        initView(context);
        loadData();
    }

    /**
     * BookDialog callback; the typed message is passed straight to bookLine.
     */
    @Override
    public void book(String msg) {
        bookLine(msg);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_travel_type, this
        );
        tvReport = (TextView) findViewById(R.id.tv_report);
        gvType = (GridView) findViewById(R.id.rv_state);
        gridView = (GridView) findViewById(R.id.rv_sale);
        gson = new Gson();
        // One fifth of the screen height; a 1920-pixel screen gives 384.
        height = Utils.getScreenHeight(context) * 100 / 500;
        initEvent();
    }

    public void setTvReport(String txt) {
        tvReport.setText(txt);
    }

    private void showBookDialog() {
        if (bookDialog == null) {
            bookDialog = BookDialog.newInstance();
            bookDialog.setOnBookListener(this);
        }
        // The context must be an Activity, because the dialog is shown through that activity's
        // fragment manager.
        bookDialog.show(((Activity) context).getFragmentManager(), BookDialog.TAG);
    }

    private void initEvent() {
        findViewById(R.id.view_travel_type_1).setOnClickListener(this);
        findViewById(R.id.view_travel_type_2).setOnClickListener(this);
        findViewById(R.id.view_travel_share).setOnClickListener(this);
        gvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intentActivity(position);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, LineDetailActivity.class);
                // travelLines is filled by the sale-line response, so the tapped grid position
                // maps directly to the line whose id is sent to the detail screen.
                intent.putExtra("lineId", travelLines.get(position).getLineId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Sends both requests back to back; their responses may arrive in either order, because each
     * one is handled by its cmd.
     */
    public void loadData() {
        queryTravelLineType();
        querySaleLineByDistrId();
    }

    private void queryTravelLineType() {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<TravelLineType>>>() {
        }.getType();
        para.clear();
        requestNetwork("LineType", "queryBigType", para, DEFAULT_TYPE);
    }

    private void querySaleLineByDistrId() {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<TravelLine>>>() {
        }.getType();
        para.clear();
        // Sends the current distributor id and device location and asks for a page of 4 lines.
        para.put("distrId", AppApplication.getDistributor().getDistributorId());
        para.put("latitude", "" + AppApplication.myLocation.getLatitude());
        para.put("longitude", "" + AppApplication.myLocation.getLongitude());
        para.put("pageSize", "4");
        requestNetwork("Line", "findBigSaleLinePage", para, DEFAULT_TYPE);
    }

    /**
     * 预定
     *
     * @param message
     */
    private void bookLine(String message) {
        // Booking requires a logged-in user whose etour record has a non-empty phone number.
        if (AppApplication.getLoginUser() != null && AppApplication.getLoginUser().etour != null
                && !TextUtils.isEmpty(AppApplication.getLoginUser().etour.getUserPhone())) {
            // This reply carries no list, so the plain RequestResult type is enough for parsing.
            DEFAULT_TYPE = new TypeToken<RequestResult>() {
            }.getType();
            para.clear();
            para.put("userId", AppApplication.getLoginUser().etour.getUserId());
            para.put("type", "1");//1(预约留言)
            para.put("msg", message);
            requestNetwork("Fadeback", "fadeback", para, DEFAULT_TYPE);
        } else {
            initLogionActivity();
            ToastMsg.showToastMsg(context, "请先绑定手机", Gravity.CENTER);
        }
    }

    /**
     * 去登录页面
     */
    private void initLogionActivity() {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    private void requestNetwork(final String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult response) {
                // Code "1" means success; any other code only shows the server message as a toast.
                if (response.code.equals("1")) {
                    if (cmd.equals("queryBigType")) {
                        setTravelLineTypes((List<TravelLineType>) response.data);
                        // For categories, response.response is also stored through Utils.saveJson
                        // under the key LineTypeJSON.
                        Utils.saveJson(context, response.response, "LineTypeJSON");
                    } else if (cmd.equals("findBigSaleLinePage")) {
                        setTravelLines((List<TravelLine>) response.data);
                    } else if (cmd.equals("fadeback")) {
                        // Only a successful booking closes the dialog; on failure it stays open
                        // behind the toast.
                        bookDialog.dismiss();
                        ToastMsg.showToastMsg(context, response.message, Gravity.CENTER);
                    }
                } else {
                    ToastMsg.showToastMsg(context, response.message, Gravity.CENTER);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is printed and reported to the listener as false; no toast is
                // shown.
                error.printStackTrace();
                if (onRequestFinishListener != null)
                    onRequestFinishListener.onfinish(false);
            }
        }, DEFAULT_TYPE
        );
        // action and cmd name the server method, and the map carries its parameters.
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    /**
     * 设置线路类别
     */
    private void setTravelLineTypes(List<TravelLineType> ls) {
        if (travelLineTypes == null) {
            travelLineTypes = new ArrayList<>();
        }
        travelLineTypes.clear();
        travelLineTypes.addAll(ls);
        // An empty result skips binding, so the adapter is created only after at least one
        // category arrives.
        if (travelLineTypes.size() > 0) {
            setAdapter();
        }
    }

    private void setAdapter() {
        if (travelLineTypeAdapter == null) {
            travelLineTypeAdapter = new TravelLineTypeAdapter(context, travelLineTypes);
            gvType.setAdapter(travelLineTypeAdapter);
        }
        travelLineTypeAdapter.notifyDataSetChanged();
    }

    private void setTravelLines(List<TravelLine> ls) {
        if (travelLines == null) {
            travelLines = new ArrayList<>();
        }
        travelLines.clear();
        travelLines.addAll(ls);
        setTravelLineSaleAdapter();
    }

    private void setTravelLineSaleAdapter() {
        if (travelLineSaleAdapter == null) {
            travelLineSaleAdapter = new TravelLineSaleAdapter(context, travelLines, gridView);
            gridView.setAdapter(travelLineSaleAdapter);
        }
        // With pageSize 4, a full page of 4 lines turns show-all off; 3 or fewer lines leave the
        // adapter's setting unchanged.
        if (travelLines.size() > 3) {
            travelLineSaleAdapter.setShowAll(false);
        }
        travelLineSaleAdapter.notifyDataSetChanged();
        // Success is reported only here, after the sale lines are bound, and never after the
        // category request.
        if (onRequestFinishListener != null) {
            onRequestFinishListener.onfinish(true);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.view_travel_type_1://更多尾单
                intent = new Intent(context, SearchActivity.class);
                intent.putExtra("tag", "更多尾单");
                context.startActivity(intent);
                break;
            case R.id.view_travel_type_2://预约留言
                showBookDialog();
                break;
            case R.id.view_travel_share://分享
                String name = AppApplication.getDistributor().getDistributorName();
                Base64.encodeToString(AppApplication.getDistributor().getDistributorId().getBytes(), Base64.NO_WRAP);
                // Shares the distributor name, a fixed share text from resources, the
                // application's header image path and the distributor id.
                ShareSdkUtils shareSdkUtils = new ShareSdkUtils(AppApplication.getAppContext(), name, context.getResources().getString(R.string.share_index_content), AppApplication.headerPath, AppApplication.getDistributor().getDistributorId(),0);
                shareSdkUtils.showShare();
                break;
        }
    }

    /**
     * 跳转Intent
     *
     * @param position
     */
    private void intentActivity(int position) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("travelLineType", travelLineTypes.get(position));
        // The third category, at position 2, also sets isNearly, so the search opens for that
        // category with the extra flag.
        if (position == 2)
            intent.putExtra("isNearly", true);
        context.startActivity(intent);
    }


    /**
     * Replaces any listener that was set through the constructor.
     */
    public void setOnRequestFinishListener(OnRequestFinishListener listener) {
        this.onRequestFinishListener = listener;
    }

}
