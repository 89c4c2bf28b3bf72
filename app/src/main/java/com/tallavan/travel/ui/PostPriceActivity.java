/*
 * Builds and submits a price post. A type picker dialog opens at start, and the chosen PriceType
 * supplies a template whose "__" markers are filled from per-column inputs in a list. onItemClick
 * resets the column list and the contents array, which has one slot per column. Each edit arrives
 * through onChange, which rebuilds the preview by interleaving template segments with the column
 * values. On submit, checkInput rejects unfilled slots, then postPrice sends column ids and values
 * as aligned comma lists with the location, the preview text, the picked type and typeNum.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.PostAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.PostRefreshEvent;
import com.tallavan.travel.bean.PriceInfo;
import com.tallavan.travel.bean.PriceType;
import com.tallavan.travel.bean.PriceTypeItem;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.dialog.PriceTypeDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发主题活动
 */
public class PostPriceActivity extends TitleActivity implements View.OnClickListener, OnItemObjClickListener<PriceType>, PostAdapter.OnChangeListener {
    private PriceTypeDialog dialog;
    private TextView tvPostType, tvPostContent;
    private View showView;
    private ListView listView;
    private PostAdapter postAdapter;
    private GsonRequest request;
    private Type DEFAULT_TYPE;
    /**
     * contentOriginal holds the template split on "__". contents holds one entry per column,
     * index-aligned with priceTypeItems, and each entry stays "__" until the user edits that
     * column.
     */
    private String[] contentOriginal, contents;
    private String type = "";//填写信息id
    private StringBuilder sbContent = new StringBuilder();
    private Map<String, String> para = new HashMap<>();
    private List<PriceTypeItem> priceTypeItems;
    private String position = "";
    /**
     * Sent as the "type" request parameter; initView sets it from the "position" extra.
     */
    private int typeNum = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_price);
        initView();
        initEvent();
        // The picker opens right away, and showView is only made visible once a type is picked in
        // onItemClick.
        showDialog();
        chheckLocationPermissions();
    }


    private void initView() {
        setNavigationIcon(0);
        tvPostType = (TextView) findViewById(R.id.tv_price_type);
        tvPostContent = (TextView) findViewById(R.id.tv_post_content);
        showView = findViewById(R.id.view_post_content);
        listView = (ListView) findViewById(R.id.mlv_post);
        position = getIntent().getStringExtra("position");
        String title = "";
        // Maps the extra to a title and typeNum: "1" gives 3, "2" gives 5, and any other value
        // gives 4.
        switch (position) {
            case "1":
                title = "附近发布";
                typeNum = 3;
                break;
            case "2":
                title = "全球发布";
                typeNum = 5;
                break;
            default:
                title = "国内发布";
                typeNum = 4;
        }
        setTitle(title);
        setLocation();
    }

    private void initEvent() {
        findViewById(R.id.view_price_select).setOnClickListener(this);
        findViewById(R.id.btn_post).setOnClickListener(this);
    }

    //判断有没有位置信息
    private void setLocation() {
        // Only fills the shared location when none exists yet. A stored "LocationJSON" string is
        // read as longitude first and latitude second, separated by a comma. When nothing is
        // stored, fixed coordinates are used.
        if (AppApplication.myLocation == null) {
            String json = Utils.getJson(this, "LocationJSON");
            if (TextUtils.isEmpty(json)) {
                AppApplication.myLocation = new AMapLocation("");
                AppApplication.myLocation.setLatitude(22.524915);
                AppApplication.myLocation.setLongitude(114.035694);
            } else {
                AppApplication.myLocation = new AMapLocation("");
                String[] split = json.split(",");
                AppApplication.myLocation.setLongitude(Utils.StringToDouble(split[0]));
                AppApplication.myLocation.setLatitude(Utils.StringToDouble(split[1]));
            }
        }
    }

    /**
     * 检查相关权限
     */
    private void chheckLocationPermissions() {
        // Location permission is requested only when it has not already been granted.
        if (!Utils.selfPermissionGranted(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Log.w("yang", "  ContextCompat ");
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 13);
        }
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = PriceTypeDialog.newInstance();
            dialog.setOnItemClickListener(this);
        }
        dialog.show(getFragmentManager(), PriceTypeDialog.TAG);
    }

    @Override
    public void onItemClick(View view, int position, PriceType data) {
        showView.setVisibility(View.VISIBLE);
        type = data.getPriceChatType();
        // For example, splitting "A__B__C" gives the segments A, B and C, which setPostContent
        // later joins with the column values.
        contentOriginal = data.getContent().split("__");
        tvPostType.setText(data.getName());
        tvPostContent.setText(data.getContent());
        if (priceTypeItems == null) {
            priceTypeItems = new ArrayList<>();
        }
        // The list is refilled in place rather than replaced, because this same instance was
        // handed to PostAdapter when the adapter was created.
        priceTypeItems.clear();
        priceTypeItems.addAll(data.columns);
        setPostAdapter();
        // Reset after every pick so values from a previous type are not carried over; "__" is the
        // placeholder that checkInput treats as unfilled.
        contents = new String[priceTypeItems.size()];
        for (int i = 0; i < priceTypeItems.size(); i++) {
            contents[i] = "__";
        }
    }

    private void setPostAdapter() {
        // The adapter is created only on the first pick; later picks just notify it after
        // priceTypeItems changes.
        if (postAdapter == null) {
            postAdapter = new PostAdapter(this, priceTypeItems);
            listView.setAdapter(postAdapter);
            postAdapter.setOnChangeListener(this);
        }
        postAdapter.notifyDataSetChanged();
    }


    //此处监控每个 eidt 变化的数据。和位置值
    @Override
    public void onChange(int position, String txt) {
        String row = priceTypeItems.get(position).getRow();
        // position indexes both priceTypeItems and contents, and the two have the same length.
        contents[position] = txt;
        Log.w("yang", "" + txt + "   txt");
        setPostContent();
    }

    //设置上面发帖内容
    private void setPostContent() {
        sbContent.setLength(0);
        // Example: segments A, B, C with contents ["x", "__"] give "AxB__C". A and x are appended
        // first, then B and "__", then C. The loop stops at C because i equals contents.length, so
        // no value follows the last segment.
        for (int i = 0; i < contentOriginal.length; i++) {
            sbContent.append(contentOriginal[i]);
            if (i == contents.length) {
                break;
            }
            sbContent.append(contents[i]);
        }
        tvPostContent.setText(sbContent + "");
    }

    /**
     * Joins column ids with commas in list order, so ids 7 and 9 give "7,9". getColumnValues uses
     * the same order, so the two strings line up entry by entry.
     */
    private String getColumnIds() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < priceTypeItems.size(); i++) {
            sb.append(priceTypeItems.get(i).getColumnId());
            if (i < priceTypeItems.size() - 1) {
                sb.append(",");
            }
        }
        return sb + "";
    }

    /**
     * Joins the contents with commas, in the same index order as getColumnIds.
     */
    private String getColumnValues() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            sb.append(contents[i]);
            if (i < contents.length - 1) {
                sb.append(",");
            }
        }
        return sb + "";

    }


    private void postPrice() {
        showProgress();
        // The TypeToken captures the generic RequestResult<List<PriceInfo>> type so Gson can
        // deserialize the reply.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<PriceInfo>>>() {
        }.getType();
        para.clear();
        para.put("latitude", AppApplication.myLocation.getLatitude() + "");
        para.put("longitude", AppApplication.myLocation.getLongitude() + "");
        para.put("columnIds", getColumnIds());//columnnid字段
        para.put("columnValues", getColumnValues());//信息
        // The current preview text is sent, so it includes every edit made through onChange.
        para.put("context", tvPostContent.getText() + "");//发帖整体信息
        para.put("priceChatType", type);
        para.put("type", typeNum + "");
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        requestNetwork("PriceChat", "save", para, DEFAULT_TYPE);
    }

    /**
     * 发请求
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        // Targets Config.BASE_URL. The action, cmd and para are attached by addRequestMap, and the
        // request is queued with this activity through AppApplication.addRequest.
        request = new GsonRequest<>(
                Config.BASE_URL,
                new Response.Listener<RequestResult>() {
                    @Override
                    public void onResponse(RequestResult requestResult) {
                        // Only code "1" counts as success, and only the "save" command closes the
                        // screen; any other code shows the server message. The progress indicator
                        // is dismissed on both paths.
                        if ("1".equals(requestResult.code)) {
                            if (cmd.equals("save")) {
                                doResult();
                            }
                        } else {
                            showToast(requestResult.message);
                        }
                        dissProgress();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        dissProgress();
                        showToast("网络异常");
                    }
                }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    private void doResult() {
        EventBusManager.getInstace().getEventBus().postSticky(new PostRefreshEvent());
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_price_select:
                showDialog();
                break;
            case R.id.btn_post:
                // postAdapter stays null until a type has been picked, so this guard keeps the
                // call from running before then.
                if (postAdapter != null) {
                    postAdapter.clearFocus();
                }
                if (checkInput()) {
                    Utils.hideSoftInput(this, v);
                    postPrice();
                }
                break;
        }
    }

    private boolean checkInput() {
        boolean back = false;
        // Returns false with no toast when no type has been picked (contents or priceTypeItems is
        // null) or the type has no columns. Otherwise, any slot that is empty or still "__" shows
        // a toast and fails the check.
        if (contents != null && contents.length > 0 && priceTypeItems != null) {
            for (String content : contents) {
                if (TextUtils.isEmpty(content) || content.equals("__")) {
                    showToast("请完善信息");
                    return back;
                }
            }
            back = true;
        }
        return back;
    }

}
