/*
 * Collects a product's line name, title, description, category, optional position and images, then
 * creates it or, in edit mode, updates it. The top-level categories load into a horizontal strip,
 * and the selected one is the parent whose children TypeActivity lists when rl_type is tapped. The
 * chosen subcategory comes back through the static typeName and Id fields. After a create or
 * update succeeds, setProductUrl builds the image folder from the product id and starts the
 * inherited upload. Each onResume shows the chosen category and requests the distributor's place
 * for tv_position.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.UploadInfoAdapter;
import com.tallavan.travel.base.UploadActivity;
import com.tallavan.travel.bean.CollectEntity;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.bean.ProductEntity;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.TravelCategory;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.tallavan.travel.util.ToastMsg;
import com.tallavan.travel.widget.MGridView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests go out on three channels: the shared instance for top-level categories, util for
 * product create and update, and placeUtil for the distributor's place. Replies are told apart by
 * response.cmd.
 */
public class UploadInfoActivity extends UploadActivity implements OnRequestResultListener, UploadInfoAdapter.ItemClickListener, View.OnClickListener {
    private RelativeLayout rl_type, rl_position;
    private RecyclerView typename_view;
    private UploadInfoAdapter mUploadInfoAdapter;
    private Type DEFAULT_TYPE;
    private Map<String, String> para = new HashMap<>();
    /**
     * The top-level categories shown in the strip; strip tap positions index into this list.
     */
    private List<TravelCategory> list;
    /**
     * typeId is the selected top-level category: travelCategorydata defaults it to the first one
     * and strip taps change it. mkTypeId, mkProductId and the coordinates are filled only in edit
     * mode.
     */
    private String typeId = "", mkTypeId, mkProductId, latitude, longitude;
    private Button bt_save;
    private EditText et_lineName, et_productTitle, et_productDes;
    private TextView tv_type, tv_position;
    /**
     * Written by TypeActivity just before it finishes. Because these fields are static they
     * outlive this activity instance, and nothing in this class resets them.
     */
    public static String typeName = "";
    public static String Id = "";
    private MGridView mgv_upload;
    /**
     * isFirst shows the position row and thereby makes the position mandatory in updateProduct.
     */
    private boolean isEdit = false, isFirst = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadinfo);
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
        // util and placeUtil are created in initView, which is why initView must run first.
        util.setOnRequestResultListener(this);
        placeUtil.setOnRequestResultListener(this);
        mUploadInfoAdapter.setListener(this);
    }

    private void initData() {
        // Sent before the intent is read; the reply fills the strip through onRequestResponse.
        queryCategory();
        Intent intent = getIntent();
        if (intent != null) {
            // Edit mode keeps mkTypeId, mkProductId and the coordinates from the intent.
            // updateProduct sends them instead of current values, except that a category chosen
            // in TypeActivity replaces mkTypeId.
            isEdit = intent.getBooleanExtra("isEdit", false);
            if (isEdit) {
                setTitle("编辑");
                String lineName = intent.getStringExtra("lineName");
                String productDes = intent.getStringExtra("productDes");
                String productTitle = intent.getStringExtra("productTitle");
                mkTypeId = intent.getStringExtra("mkTypeId");
                intent.getStringExtra("distributorId");
                mkProductId = intent.getStringExtra("mkProductId");
                latitude = intent.getStringExtra("latitude");
                longitude = intent.getStringExtra("longitude");
                Bundle bundle = intent.getBundleExtra("bundle");
                bundle.getParcelableArrayList("imgs");
                et_lineName.setText(lineName);
                et_productTitle.setText(productTitle);
                et_productDes.setText(productDes);
            }
            // The position row is shown only when the caller passes isFirst as true.
            isFirst = intent.getBooleanExtra("isFirst", false);
            if (isFirst) {
                rl_position.setVisibility(View.VISIBLE);
            } else {
                rl_position.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        setTitle("上传");
        setNavigationIcon(0);
        typename_view = (RecyclerView) findViewById(R.id.typename_view);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        rl_position = (RelativeLayout) findViewById(R.id.rl_position);
        mgv_upload = (MGridView) findViewById(R.id.mgv_upload);
        bt_save = (Button) findViewById(R.id.bt_save);
        et_lineName = (EditText) findViewById(R.id.et_lineName);
        et_productTitle = (EditText) findViewById(R.id.et_productTitle);
        et_productDes = (EditText) findViewById(R.id.et_productDes);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_position = (TextView) findViewById(R.id.tv_position);
        bt_save.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //设置为横向显示
        typename_view.setLayoutManager(layoutManager);
        rl_type.setOnClickListener(this);
        rl_position.setOnClickListener(this);
        mUploadInfoAdapter = new UploadInfoAdapter(this);
        typename_view.setAdapter(mUploadInfoAdapter);
        // Configures the inherited UploadActivity with a maximum of 9 and the grid it works with.
        setMax(9);
        setGridView(mgv_upload);
        util = new RequestNetworkUtil();
        placeUtil = new RequestNetworkUtil();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate and again when TypeActivity finishes, so a
        // subcategory chosen there appears in tv_type.
        if (!TextUtils.isEmpty(typeName))
            tv_type.setText(typeName);
        // Sends the distributor place request again on every resume, not only once.
        setDistributorMKPlace();
    }

    RequestNetworkUtil util;
    RequestNetworkUtil placeUtil;

    private void queryCategory() {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<TravelCategory>>>() {
        }.getType();
        para.clear();
        // Parent id 0 asks for the top-level categories.
        para.put("pMkTypeId", "0");
        RequestNetworkUtil.getIntance().requestNetWork("rest/MkType/get", para, DEFAULT_TYPE);
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        // Code 2000 marks success, and because all three request instances deliver here, the
        // branches are told apart by command.
        if ("2000".equals(response.code)) {
            switch (response.cmd) {
                case "rest/MkType/get":
                    list = (List<TravelCategory>) response.data;
                    if (list != null && list.size() > 0)
                        travelCategorydata(list);
                    break;
                case "rest/MkProduct/create":
                    // The create reply carries the new product's id, which names the image upload
                    // folder.
                    ProductEntity entity = (ProductEntity) response.data;
                    setProductUrl(entity.getMkProductId());
                    dissProgress();
                    break;
                case "rest/MkProduct/update":
                    // Update reuses the id from the intent, because the product already exists.
                    setProductUrl(mkProductId);
                    dissProgress();
                    break;
                case "rest/MkPlace/DistributorMKPlace/get/":
                    CollectEntity.PlaceInfo placeInfo = (CollectEntity.PlaceInfo) response.data;
                    String city = "", trade = "";
                    // City and trade are filled only when both parts exist; otherwise tv_position
                    // gets a single space, which trims to empty and fails the position check in
                    // updateProduct while the row is visible.
                    if (placeInfo.getEntity() != null && placeInfo.getExtra() != null) {
                        city = placeInfo.getEntity().getPlaceName();
                        trade = placeInfo.getExtra().getPlaceName();
                    }
                    tv_position.setText(city + " " + trade);
                    break;
            }
        } else {
            // Only create and update show progress, so only their failures dismiss it; the server
            // message is shown for any failed command that has one.
            if ("rest/MkProduct/create".equals(response.cmd) || "rest/MkProduct/update".equals(response.cmd))
                dissProgress();
            if (!TextUtils.isEmpty(response.message))
                ToastMsg.showToastMsg(this, response.message);
        }
    }

    private void travelCategorydata(List<TravelCategory> list) {
        mUploadInfoAdapter.setList(list);
        // Only sets the default selection; unlike TravelCategoryActivity1, no subcategory request
        // follows here.
        typeId = list.get(0).getMkTypeId();
    }

    @Override
    public void onRequestErrorListener(String cmd) {
        // Transport failures of the category or place requests pass silently.
        if ("rest/MkProduct/create".equals(cmd) || "rest/MkProduct/update".equals(cmd)) {
            dissProgress();
            ToastMsg.showToastMsg(this, "请求失败");
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Changes which parent TypeActivity will list, without clearing a subcategory that was
        // already chosen.
        typeId = list.get(position).getMkTypeId();
        mUploadInfoAdapter.setCheckPosition(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_type:
                // typeId is empty until the category reply arrives, so this check keeps
                // TypeActivity from opening without a parent.
                if (TextUtils.isEmpty(typeId)) {
                    ToastMsg.showToastMsg(UploadInfoActivity.this, "请选择类别");
                    return;
                }
                Intent intent1 = new Intent(UploadInfoActivity.this, TypeActivity.class);
                intent1.putExtra("pMkTypeId", typeId);
                startActivity(intent1);
                break;
            case R.id.rl_position:
                startActivity(new Intent(this, SelectTradeActvity.class).putExtra("gotoActivity", true));
                break;
            case R.id.bt_save:
                // isEdit comes from the intent and decides between update and create.
                if (isEdit) {
                    updateProduct();
                } else {
                    saveProduct();
                }
                break;
        }
    }

    private void updateProduct() {
        String lineName = et_lineName.getText().toString().trim();
        String productTitle = et_productTitle.getText().toString().trim();
        String productDes = et_productDes.getText().toString().trim();
        // The checks run in this order and only the first failure is shown; typeName stands in for
        // a chosen subcategory.
        if (TextUtils.isEmpty(typeName)) {
            ToastMsg.showToastMsg(UploadInfoActivity.this, "类别不可为空");
        } else if (TextUtils.isEmpty(lineName)) {
            ToastMsg.showToastMsg(UploadInfoActivity.this, "专线名称不可为空");
        } else if (TextUtils.isEmpty(productTitle)) {
            ToastMsg.showToastMsg(UploadInfoActivity.this, "主营线路不可为空");
        } else if (TextUtils.isEmpty(productDes)) {
            ToastMsg.showToastMsg(UploadInfoActivity.this, "产品描述不能为空");
        } else if (rl_position.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tv_position.getText().toString().trim())) {
            ToastMsg.showToastMsg(UploadInfoActivity.this, "企业位置不能为空");
        } else {
            showProgress();
            DEFAULT_TYPE = new TypeToken<RequestResult<ProductEntity>>() {
            }.getType();
            para.clear();
            para.put("longitude", "" + longitude);
            para.put("latitude", "" + latitude);
            para.put("productTitle", productTitle);
            para.put("productDes", productDes);
            // Example: if Id is empty, the mkTypeId from the intent is sent; after subcategory 12
            // is picked in TypeActivity, Id is 12 and 12 is sent.
            para.put("mkTypeId", TextUtils.isEmpty(Id) ? mkTypeId : Id);
            para.put("lineName", lineName);
            para.put("mkProductId", mkProductId);
            // A distributor must be available here, because its id is read without a check.
            para.put("distributorId", AppApplication.getDistributor().getDistributorId());
            util.requestNetWork("rest/MkProduct/update", para, DEFAULT_TYPE);
        }
    }

    private void saveProduct() {
        String lineName = et_lineName.getText().toString().trim();
        String productTitle = et_productTitle.getText().toString().trim();
        String productDes = et_productDes.getText().toString().trim();
        if (TextUtils.isEmpty(typeName)) {
            ToastMsg.showToastMsg(UploadInfoActivity.this, "类别不可为空");
        } else if (TextUtils.isEmpty(lineName)) {
            ToastMsg.showToastMsg(UploadInfoActivity.this, "专线名称不可为空");
        } else if (TextUtils.isEmpty(productTitle)) {
            ToastMsg.showToastMsg(UploadInfoActivity.this, "主营线路不可为空");
        } else if (TextUtils.isEmpty(productDes)) {
            ToastMsg.showToastMsg(UploadInfoActivity.this, "产品描述不能为空");
        } else {
            showProgress();
            DEFAULT_TYPE = new TypeToken<RequestResult<ProductEntity>>() {
            }.getType();
            para.clear();
            // A new product takes the current location when one is known; otherwise the
            // coordinates are left out of the request.
            if (AppApplication.myLocation != null) {
                para.put("longitude", "" + AppApplication.myLocation.getLongitude());
                para.put("latitude", "" + AppApplication.myLocation.getLatitude());
            }
            para.put("productTitle", productTitle);
            para.put("productDes", productDes);
            // Id starts as an empty string, which passes this check, so the key is sent even
            // before a subcategory is picked.
            if (Id != null) para.put("mkTypeId", Id);
            para.put("lineName", lineName);
            para.put("distributorId", AppApplication.getDistributor().getDistributorId());
            util.requestNetWork("rest/MkProduct/create", para, DEFAULT_TYPE);
        }
    }

    private void setProductUrl(String productId) {
        // Example: product id 42 gives /etour/market/product/42/, which is set before the
        // inherited uploadImage is called.
        uploadPath = "/etour/market/product/" + productId + "/";
        //调用父类方法
        uploadImage();
        dissProgress();
    }

    private void setDistributorMKPlace() {
        // Like every request in this class, this one replaces DEFAULT_TYPE and clears para, so
        // those fields hold only the most recent request's values.
        DEFAULT_TYPE = new TypeToken<RequestResult<CollectEntity.PlaceInfo>>() {
        }.getType();
        para.clear();
        // A distributor must be available, because its id is read without a check, and this runs
        // on every resume.
        Distributor distributor = AppApplication.getDistributor();
        para.put("distributorId", distributor.getDistributorId());
        // placeUtil keeps this lookup separate from the create and update requests on util.
        placeUtil.requestNetWork("rest/MkPlace/DistributorMKPlace/get/", para, DEFAULT_TYPE);
    }


}
