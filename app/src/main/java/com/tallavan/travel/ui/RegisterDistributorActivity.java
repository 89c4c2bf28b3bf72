/*
 * Registers the logged-in user either as a plain distributor or as an applicant for a chosen
 * local-guide type, then uploads their document photos and a head image. When a Distributor extra
 * with an audit status arrives, the form is prefilled, a refusal view is shown and the images
 * already on the file server are listed into the shared static Bimp.tempSelectBitmap list, which
 * the photo grid click handler indexes. Saving validates the input and posts a
 * "Distributor"/"save" request. On success it stores the returned distributor and user, posts a
 * sticky RegisterEvent and starts uploading every local image. UploadUtil callbacks reach
 * mHandler, which counts finished uploads and finishes the activity once all are done; the shared
 * para map is cleared and refilled by each request, so requests build their parameters one after
 * another.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.TravelerPictureAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.bean.RegisterEvent;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.Res;
import com.tallavan.travel.bean.TravelLineType;
import com.tallavan.travel.bean.User;
import com.tallavan.travel.bean.UserInfo;
import com.tallavan.travel.choosephoto.util.Bimp;
import com.tallavan.travel.choosephoto.util.ImageItem;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonObjectRequest;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.photopicker.PhotoPicker;
import com.tallavan.travel.photopicker.PhotoPreview;
import com.tallavan.travel.photopicker.event.OnItemDelEvent;
import com.tallavan.travel.util.UploadUtil;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.view.TravelTypeView;
import com.tallavan.travel.widget.MultiStateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RegisterDistributorActivity extends TitleActivity implements View.OnClickListener, OnItemObjClickListener<TravelLineType>, UploadUtil.OnUploadProcessListener {
    private MultiStateView multiStateView;
    private EditText etName, etMobile, etDistributorName,commMobille;
    private RadioGroup rg;
    private RadioButton rbApply;
    private TextView tvRefuse, tvTel, tvCity;
    private TravelTypeView travelTypeView;
    private GridView gridView;
    private TravelerPictureAdapter travelerPictureAdapter;
    private GsonRequest request;
    private GsonObjectRequest objectRequest;
    private Map<String, String> para = new HashMap<>();
    /**
     * True means plain distributor registration; false means an application for the type held in
     * typeId. register sends this as an isDistributor/isApply pair of "1"/"0" values that are
     * always opposite.
     */
    private boolean isDistributor = true;
    private String typeId = "";
    /**
     * Number of uploads started by uploadImage; handler message 2 compares the count of finished
     * uploads in uploadPosition against it.
     */
    private int uploadSize = 0;
    private String[] toast;
    private int uploadPosition = 0;
    /**
     * Lets only the first initUpload message of a batch show the progress dialog; uploadImage
     * resets it before each batch.
     */
    private boolean isFirst = true;
    /**
     * Server folders for the document images and the head image, built from the distributor id;
     * they stay empty until setDistributorIdData or setUserInfo fills them.
     */
    private String imagePath = "", headPath = "";
    private String distributorId;
    private String areaId, areaName;
    private List<String> selectedPhotos;
    private Gson mGson = new Gson();
    private Type DEFAULT_TYPE;
    private Distributor distributor;
    private List<Res> resList;
    /**
     * Created on the main thread when the activity is constructed, so messages from upload
     * callbacks and delete events are handled there: what 0 comes from initUpload, 2 from
     * onUploadDone, 3 from a photo delete event.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isFirst) {
                        isFirst = false;
                        showProgress();
                    }
                    break;
                case 2:
                    // Every finished upload counts, whether it succeeded or not; an arg1 of 3 only
                    // adds a failure toast. With two photos plus the head image, uploadSize is 3,
                    // and the third message dismisses the dialog and finishes the activity.
                    uploadPosition++;
                    if (msg.arg1 == 3) {
                        showToast("上传第" + uploadPosition + "张图片失败");
                    }
                    if (uploadPosition == uploadSize) {
                        dissProgress();
                        uploadPosition = 0;
                        finishThis();
                    }
                    break;
                case 3:
                    // Only URLs containing "http" are deleted on the server; local paths need no
                    // server call. The substring keeps the leading slash, so
                    // ".../word/12/123_0.jpg" sends "/123_0.jpg" as the name inside imagePath.
                    String url = msg.obj + "";
                    if (url.indexOf("http") != -1) {
                        int index = url.lastIndexOf("/");
                        if (index != -1) {
                            delUploadImage(imagePath, url.substring(index, url.length()));
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_distributor);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setNavigationIcon(0);
        setTitle("旅游同行注册");
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        etName = (EditText) findViewById(R.id.et_register_name);
        etMobile = (EditText) findViewById(R.id.et_register_mobile);
        commMobille = (EditText) findViewById(R.id.et_register_mobile_recommend);
        etDistributorName = (EditText) findViewById(R.id.et_register_travel);
        rg = (RadioGroup) findViewById(R.id.rg_register_type);
        rbApply = (RadioButton) findViewById(R.id.rb_apply);
        tvCity = (TextView) findViewById(R.id.tv_register_city);
        gridView = (GridView) findViewById(R.id.mgv_upload);
        tvRefuse = (TextView) findViewById(R.id.tv_refuse_result);
        tvTel = (TextView) findViewById(R.id.tv_service_tel);
        travelTypeView = new TravelTypeView(this);
        setTravelerPictureAdapter();
    }

    private void initData() {
        // Sticky registration also delivers events posted before this screen existed; the matching
        // unregister is in onDestroy.
        EventBusManager.getInstace().getEventBus().registerSticky(this);
        Intent intent = getIntent();
        distributorId=intent.getStringExtra("distributorId");
        distributor = intent.getParcelableExtra("distributor");
        intent.getBooleanExtra("needBack", false);
        // With no audit status only the id is taken and the form stays blank; with any status the
        // form is prefilled from the earlier submission.
        if (distributor != null) {
            if (TextUtils.isEmpty(distributor.getAuditStatus())) {
                distributorId = distributor.getDistributorId();
            } else {
                setDistributorIdData();
            }
        }
        toast = new String[]{"请输入您的姓名", "请输入您的电话", "请输入旅行社名称","请选择省市"};
    }

    private void setDistributorIdData() {
        tvRefuse.setText(distributor.getAuditReason());
        tvTel.setText("0000-00000000");
        // The EMPTY state presents the refusal reason; btn_check_again switches back to CONTENT so
        // the form can be edited.
        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        distributorId = distributor.getDistributorId();
        imagePath = "etour/wx/word/" + distributor.getDistributorId() + "/";
        headPath = "etour/wx/head/" + distributor.getDistributorId() + "/";
        etName.setText(distributor.getDistributorName());
        etMobile.setText(distributor.getTelePhone());
        etDistributorName.setText(distributor.getBelongCompany());
        if (distributor.province != null) {
            tvCity.setTextColor(getResources().getColor(R.color.option_txt_color));
            tvCity.setText(distributor.province.getAreaName() + " " + distributor.area.getAreaName());
            areaId=distributor.area.getAreaId();
        }
        // An earlier application ("1") restores apply mode together with its chosen type.
        if (distributor.getIsApply().equals("1")) {
            isDistributor = false;
            rbApply.setChecked(true);
            typeId = distributor.getTypeId();
        }
        // Lists the images already stored for this distributor so they appear in the grid
        // alongside new picks.
        queryUploadImage(imagePath);
    }

    private void initEvent() {
        travelTypeView.setOnItemObjClickListener(this);
        findViewById(R.id.view_register_select).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_check_again).setOnClickListener(this);
        tvTel.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position just past the last image is the add cell and opens the picker for
                // up to 9 photos; any other position previews the current list starting at that
                // image.
                if (position == Bimp.tempSelectBitmap.size()) {
                    PhotoPicker.builder()
                            .setPhotoCount(9)
                            .setGridColumnCount(3)
                            .start(RegisterDistributorActivity.this);
                } else {
                    // 去预览
                    if (selectedPhotos == null) {
                        selectedPhotos = new ArrayList<>();
                    }
                    // The path list is rebuilt on every click so the preview always matches the
                    // current contents of the shared list.
                    selectedPhotos.clear();
                    for (ImageItem imageItem : Bimp.tempSelectBitmap) {
                        selectedPhotos.add(imageItem.getImagePath());
                    }
                    PhotoPreview.builder()
                            .setPhotos((ArrayList<String>) selectedPhotos)
                            .setCurrentItem(position)
                            .start(RegisterDistributorActivity.this);
                }
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the distributor button is handled here; the apply button is handled in
                // onClick, which opens the type popup.
                switch (checkedId) {
                    case R.id.rb_distributor:
                        isDistributor = true;
                        // Dropping the chosen type and resetting the label means switching back to
                        // apply requires picking a type again.
                        if(!TextUtils.isEmpty(typeId)){
                            typeId="";
                            rbApply.setText("地接");
                        }

                        break;
                }
            }
        });
        findViewById(R.id.rb_apply).setOnClickListener(this);
    }

    private void register(String name, String mobile, String travelName, String areaId) {
        // The recommender's phone is optional and is only sent when non-empty.
        String mobile1 = commMobille.getText().toString().trim();
        // The response type is RequestResult<User>, which is what lets onResponse cast result.data
        // to User.
        DEFAULT_TYPE = new TypeToken<RequestResult<User>>() {
        }.getType();
        para.clear();
        para.put("distributorName", name);
        para.put("distributorId", distributorId);
        para.put("telePhone", mobile);
        if(!TextUtils.isEmpty(mobile1)){
            para.put("recommendPhone",mobile1);
        }
        para.put("belongCompany", travelName);
        para.put("areaId", areaId);
        para.put("unionId", AppApplication.getLoginUser().etour.getUnionid());
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        String isDistributor1 = isDistributor ? "1" : "0";
        String isApply = isDistributor ? "0" : "1";
        para.put("isDistributor", isDistributor1);
        para.put("isApply", isApply);
        para.put("unionId", AppApplication.getLoginUser().etour.getUnionid());
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        // typeId is only sent in apply mode, where onClick has already required it.
        if (!isDistributor) {
            para.put("typeId", typeId);
        }
        requestNetwork("Distributor", "save", para, DEFAULT_TYPE);
    }

    private void queryUploadImage(final String path) {
        // The dialog is dismissed by either the list response or its error callback.
        showProgress();
        para.clear();
        requestNetwork("list", path, para);
    }

    private void delUploadImage(final String path, String url) {
        para.clear();
        para.put("del.name", url);
        requestNetwork("del", path, para);
    }

    //文件操作
    private void requestNetwork(final String cmd, final String path, Map<String, String> para) {
        // cmd and path are written into the caller's map, which is the shared para field.
        para.put("cmd", cmd);
        para.put("path", path);
        objectRequest = new GsonObjectRequest(Config.UPLOAD_URL + "files.page", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Only the list reply is acted on; a delete reply is ignored.
                if (cmd.equals("list")) {
                    dissProgress();
                    // The list reply is expected as text of the form "x={...}". The part after the
                    // first "=" is parsed, and it must hold a "res" array. Parse errors are only
                    // logged, and the progress dialog has already been dismissed.
                    if (response.toString().contains("=")) {
                        String[] strings = response.toString().split("=", 2);
                        String result = strings[1];
                        try {
                            final JSONObject jsonObject = new JSONObject(result);
                            DEFAULT_TYPE = new TypeToken<List<Res>>() {
                            }.getType();
                            List<Res> res = new Gson().fromJson("" + jsonObject.getJSONArray("res"), DEFAULT_TYPE);
                            setRes(res, path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (cmd.equals("del")) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (cmd.equals("list")) {
                    dissProgress();
                }
            }
        });
        objectRequest.addRequestMap(para);
        AppApplication.addRequest(objectRequest, this);
    }

    //申请注册
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        request = new GsonRequest<Object>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult result) {
                // Code "1" means success, and only a "save" success continues to setUserInfo; any
                // other code shows the server message, while network errors are only printed.
                if (result.code.equals("1")) {
                    if (cmd.equals("save")) {
                        showToast(result.message);
                        setUserInfo((User) result.data);
                    }
                } else {
                    showToast(result.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    private void setUserInfo(User distributor) {
        // The head image of the currently stored distributor is carried over before the returned
        // distributor replaces it.
        distributor.distributor.setHeadImg(AppApplication.getDistributor().getHeadImg());
        AppApplication.getInstance().setDistributor(distributor.distributor);
        UserInfo info = new UserInfo();
        AppApplication.getInstance().setUserInfo(info);
        AppApplication.getLoginUser().setEtour(distributor.user);
        Utils.saveJson(this, mGson.toJson(distributor.distributor), "DistributorJSON");
        EventBusManager.getInstace().getEventBus().postSticky(new RegisterEvent(false));
        // Folders are rebuilt from the id the server returned, so even a first registration
        // uploads into that distributor's folders.
        imagePath = "etour/wx/word/" + distributor.distributor.getDistributorId() + "/";
        headPath = "etour/wx/head/" + distributor.distributor.getDistributorId() + "/";
        uploadImage();
    }

    //设置图片上传列表
    public void setTravelerPictureAdapter() {
        // The adapter is created and attached once; later calls only notify it of changes.
        if (travelerPictureAdapter == null) {
            travelerPictureAdapter = new TravelerPictureAdapter(this);
            gridView.setAdapter(travelerPictureAdapter);
            travelerPictureAdapter.update();
        }
        travelerPictureAdapter.notifyDataSetChanged();
    }

    private void setRes(List<Res> res, String path) {
        if (res.size() > 0) {
            for (Res res1 : res) {
                // Each listed server name becomes an item under IMAGERESOURCE_URL plus the folder;
                // if that URL contains "http", uploadImage later counts it out instead of
                // uploading it again.
                Bimp.tempSelectBitmap.add(new ImageItem(Config.IMAGERESOURCE_URL + path + res1.name));
            }
        }
        travelerPictureAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(OnItemDelEvent<String> itemDelEvent) {
        Log.w("RegisterDistributor", "OnItemDelEvent");
        if (itemDelEvent != null) {
            // Removing the sticky event keeps it from being delivered again; the deleted item's
            // path goes to the handler as message 3.
            EventBusManager.getInstace().getEventBus().removeStickyEvent(itemDelEvent);
            Message message = new Message();
            message.what = 3;
            message.obj = itemDelEvent.data;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_apply:
                // Choosing apply switches mode and opens the type popup; the chosen type arrives
                // later through onItemClick.
                isDistributor = false;
                travelTypeView.showPop(rootView);
                break;
            case R.id.btn_save:
                String name = (etName.getText() + "").trim();
                String mobile = (etMobile.getText() + "").trim();
                String travelName = (etDistributorName.getText() + "").trim();
                // toast holds one message per checked value in the same order: name, mobile,
                // company, area. Apply mode also needs a chosen typeId.
                if (checkInput(toast, name, mobile, travelName,areaId)) {
                    if (!isDistributor) {
                        if (checkInput(new String[]{"请选择地接类型"}, typeId)) {
                            register(name, mobile, travelName, areaId);
                        }
                    } else {
                        register(name, mobile, travelName, areaId);
                    }
                }

                break;
            case R.id.view_register_select:
                // Request code 1 returns through the city branch of onActivityResult.
                startActivityForResult(new Intent(this, SelectCityActivity.class), 1);
                break;
            case R.id.btn_check_again:
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                break;
             case R.id.tv_service_tel:
                Utils.callPhone(this,tvTel.getText()+"");
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Code 666 clears the shared list first, so its photos replace the list; code 233
            // appends to it. Both read paths from "SELECTED_PHOTOS".
            if (requestCode == 233 || requestCode == 666) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                if (requestCode == 666) {
                    Bimp.tempSelectBitmap.clear();
                }
                // 添加选中的图片
                if (photos != null && photos.size() > 0) {
                    for (String path : photos) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImagePath(path);
                        Bimp.tempSelectBitmap.add(imageItem);
                    }
                }
                travelerPictureAdapter.update();//更新列表
            } else if (requestCode == 1) {
                // The city screen supplies both the areaId sent on save and the text shown.
                areaId = data.getStringExtra("areaId");
                tvCity.setTextColor(getResources().getColor(R.color.option_txt_color));
                tvCity.setText(data.getStringExtra("txt"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(View v, int position, TravelLineType data) {
        // A popup choice sets the type sent on save and shows its name on the apply button.
        typeId = data.getTypeId();
        rbApply.setText(data.getTypeName() + "  地接");
        travelTypeView.dissMiss();
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // Routed through mHandler so the counting and UI work in handleMessage happen on the
        // handler's thread.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = responseCode;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {
        // Signals the start of a file upload; only the first of a batch shows progress, through
        // isFirst.
        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    private void uploadImage() {
        isFirst = true;
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);
        // One slot more than the photo count, for the head image at the last index. With 2 photos,
        // i=0 and 1 upload "<time>_0.jpg" and "<time>_1.jpg" into imagePath, and i=2 uploads
        // user/<userId>/1.jpg as "1.jpg" into headPath.
        uploadSize = Bimp.tempSelectBitmap.size() + 1;
        String ip;
        String imgName;
        String path;
        if (uploadSize > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmap.size() + 1; i++) {
                if (i < Bimp.tempSelectBitmap.size()) {
                    ip = Bimp.tempSelectBitmap.get(i).getImagePath();
                    imgName = System.currentTimeMillis() + "_" + i + ".jpg";
                    path = imagePath;
                } else {
                    ip = Utils.getRootFilePath() + "user/" + AppApplication.getLoginUser().etour.getUserId() + "/1.jpg";
                    imgName = "1.jpg";
                    path = headPath;
                }
                // Paths containing "http" are already on the server and are subtracted instead of
                // uploaded; if every entry is skipped, uploadSize reaches 0 and the activity
                // finishes at once, since no done messages will arrive.
                if (ip.indexOf("http") == -1) {
                    uploadUtil.uploadFile(ip, imgName, "image", Config.UPLOAD_URL + "u.jsp", path);
                } else {
                    uploadSize--;
                }
            }
            if (uploadSize == 0) {
                finishThis();
            }
        } else {
            finishThis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The photo list and Bimp.max are static, so they are reset here to keep the next screen
        // from seeing this one's images.
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        EventBusManager.getInstace().getEventBus().unregister(this);
    }

    private void finishThis() {
        finish();
    }
}
