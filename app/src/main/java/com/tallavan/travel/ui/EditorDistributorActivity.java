/*
 * Shows a distributor's profile form and, for the signed-in distributor's own record, lets it be
 * edited, along with a grid of document images and a cropped head photo. On start it fetches the
 * distributor record, fills the form, and lists images already stored on the upload server into
 * the shared Bimp.tempSelectBitmap list behind the grid. Saving sends the update request first,
 * then uploads every grid image that is not yet remote, and closes the screen once all upload
 * callbacks have arrived. Upload callbacks and image-delete events come in through the UploadUtil
 * listener and EventBus and are routed through mHandler, so counters and views are changed on the
 * main thread.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.tallavan.travel.bean.RefreshDistribuorEvent;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.Res;
import com.tallavan.travel.choosephoto.util.Bimp;
import com.tallavan.travel.choosephoto.util.ChooseDialog;
import com.tallavan.travel.choosephoto.util.FileUtils;
import com.tallavan.travel.choosephoto.util.ImageItem;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonObjectRequest;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.photopicker.PhotoPicker;
import com.tallavan.travel.photopicker.PhotoPreview;
import com.tallavan.travel.photopicker.event.OnItemDelEvent;
import com.tallavan.travel.util.UploadUtil;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.countdownview.CountdownView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Opens in one of two modes: with no distributorId extra it edits the signed-in distributor
 * (isSelf), otherwise it shows another distributor read-only with submit hidden and inputs
 * disabled.
 */
public class EditorDistributorActivity extends TitleActivity implements View.OnClickListener, UploadUtil.OnUploadProcessListener {

    /**
     * Created once in setTravelerPictureAdapter and built with isSelf, then refreshed whenever
     * Bimp.tempSelectBitmap changes.
     */
    private TravelerPictureAdapter travelerPictureAdapter;
    /**
     * Reused Gson target type; each request path assigns it just before use, so its value reflects
     * only the most recent request built.
     */
    private Type DEFAULT_TYPE;

    /**
     * Single request-parameter map shared by every request; each caller clears it before filling
     * it, and requestNetwork adds cmd and path to it.
     */
    private Map<String, String> para = new HashMap<>();
    /**
     * Number of upload callbacks still expected in the current batch; uploadPosition counts those
     * already received, and the batch ends when the two are equal.
     */
    private int uploadSize = 0;
    private int uploadPosition = 0;

    private ImageView imageView;
    /**
     * Makes only the first initUpload callback of a batch show the progress dialog; set back to
     * true before each batch starts.
     */
    private boolean isFirst = true;
    private View viewSubmit;
    private TextView tvSubmit;
    private View viewSubmitTime;
    private CountdownView tvSubmitTime;
    private GridView gridView;

    private EditText etName;
    private EditText etMobile;
    private EditText etDistributorName;
    private EditText etDistributorAddress;
    private EditText etDistributorDetail;
    /**
     * Server folders derived from the ids in initData: images go under word, the head photo under
     * head and also under the user folder.
     */
    private String imagePath = "";
    private String headPath = "";
    private String userPath = "";

    private RadioGroup rg;
    private RadioButton rbMan;
    private RadioButton rbWoman;
    /**
     * "0" means man and "1" woman, kept in step with the radio group by its change listener;
     * defaults to "0".
     */
    private String sex = "0";

    private GsonObjectRequest objectRequest;
    private GsonRequest request;
    private String[] toasts;
    private List<String> selectedPhotos;
    private Gson mGson = new Gson();
    private UploadUtil uploadUtil;
    private String headUrl = "";
    /**
     * realPhone is the number from the server and maskedPhone the starred form shown in etMobile,
     * so an unchanged field can be mapped back to the real number.
     */
    private String realPhone = "";
    private String maskedPhone = "";
    private String distributorId;
    private String userId;
    /**
     * True only when the last-modify lock has run out; the submit click does nothing while it is
     * false.
     */
    private boolean canEditor = false;
    private boolean isSelf = false;
    private ChooseDialog chooseDialog;

    private List<Res> resList;
    private Button btnSubmit;
    private RadioGroup rg_register_type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and initEvent, since both use the view fields it looks
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_editor);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Looks up every view the activity uses; no data or listeners are set here.
        setNavigationIcon(0);
        imageView = (ImageView) findViewById(R.id.iv_distributor_head);
        etName = (EditText) findViewById(R.id.et_distributor_name);
        etMobile = (EditText) findViewById(R.id.et_distributor_mobile);
        etDistributorName = (EditText) findViewById(R.id.et_distributor_travel);
        etDistributorAddress = (EditText) findViewById(R.id.et_distributor_address);
        etDistributorDetail = (EditText) findViewById(R.id.et_distributor_detail);
        rg = (RadioGroup) findViewById(R.id.rg_distributor_sex);
        rg_register_type = (RadioGroup)findViewById(R.id.rg_register_type);
        rbMan = (RadioButton) findViewById(R.id.rb_man);
        rbWoman = (RadioButton) findViewById(R.id.rb_woman);
        gridView = (GridView) findViewById(R.id.mgv_upload);
        viewSubmit = findViewById(R.id.view_submit);
        viewSubmitTime = findViewById(R.id.view_submit_time);
        tvSubmitTime = (CountdownView) findViewById(R.id.tv_submit_time);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    private void initData() {
        // Reads the intent, picks the mode, builds the server paths and starts the first requests.
        chooseDialog = new ChooseDialog(this);
        // Sticky registration lets this activity also receive an OnItemDelEvent posted before it
        // registered; it is unregistered in onDestroy.
        EventBusManager.getInstace().getEventBus().registerSticky(this);
        TextView tvTop = (TextView) findViewById(R.id.tv_top);
        Intent intent = getIntent();
        distributorId = intent.getStringExtra("distributorId");
        userId = intent.getStringExtra("userId");
        String title = getRS(R.string.my_editor);
        // A missing userId falls back to the signed-in user, so the user path and auditStatus
        // request always have an id when a user is logged in.
        if (TextUtils.isEmpty(userId)) {
            userId = AppApplication.getLoginUser().etour.getUserId();
        }
        if (TextUtils.isEmpty(distributorId)) {
            // Own profile: the distributor id comes from the app-wide record, and the banner shows
            // the edit period in days.
            isSelf = true;
            distributorId = AppApplication.getDistributor().getDistributorId();
            if (AppApplication.common != null) {
                tvTop.setText(String.format(getResources().getString(R.string.alert_editor_distributor), AppApplication.common.distrInfoEditPeriod + "天内"));
            }
        } else {
            // Read-only view of someone else: hints are blanked so empty fields stay empty, and
            // inputs, sex buttons and the head image are disabled.
            tvTop.setVisibility(View.GONE);
            title = getRS(R.string.more_detail);
            viewSubmit.setVisibility(View.GONE);
            etDistributorName.setHint("");
            etDistributorAddress.setHint("");
            etDistributorDetail.setHint("");
            etMobile.setHint("");
            etName.setEnabled(false);
            etMobile.setEnabled(false);
            etDistributorName.setEnabled(false);
            etDistributorDetail.setEnabled(false);
            etDistributorAddress.setEnabled(false);
            rg.setEnabled(false);
            rbMan.setEnabled(false);
            rbWoman.setEnabled(false);
            imageView.setEnabled(false);
        }
        setTitle(title);
        // The paths need the final distributorId and userId, so they are built only after both
        // fallbacks above.
        imagePath = "etour/wx/word/" + distributorId + "/";
        headPath = "etour/wx/head/" + distributorId + "/";
        userPath = "etour/user/" + userId + "/";
        // Three independent requests: the distributor record, the grid adapter, and the list of
        // stored images for the grid.
        checkAuditStatus();
        setTravelerPictureAdapter();
        queryUploadImage(imagePath);
        // 输入校验提示
        toasts = new String[]{getRS(R.string.hint_distributor_name), getRS(R.string.hint_distributor_tel),
                getRS(R.string.hint_distributor_belong_name), getRS(R.string.hint_distributor_belong_address), getRS(R.string.hint_distributor_detail)};
        // UploadUtil is a shared instance, so this activity installs itself as its listener and
        // clears it again in onDestroy.
        uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);
    }

    private void initEvent() {
        // Wires the head image and submit clicks, grid taps, and both radio groups.
        imageView.setOnClickListener(this);
        viewSubmit.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap at position equal to the list size, one past the last image, opens the
                // picker for up to nine photos; any other tap previews the current list starting
                // at that image.
                if (position == Bimp.tempSelectBitmap.size()) {
                    PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setGridColumnCount(3).start(EditorDistributorActivity.this);
                } else {
                    // The list is rebuilt from Bimp.tempSelectBitmap on each tap so the preview
                    // shows the current images in grid order.
                    if (selectedPhotos == null) {
                        selectedPhotos = new ArrayList<String>();
                    }
                    selectedPhotos.clear();
                    for (ImageItem imageItem: Bimp.tempSelectBitmap) {
                        selectedPhotos.add(imageItem.getImagePath());
                    }
                    PhotoPreview.PhotoPreviewBuilder builder = PhotoPreview.builder();
                    builder.setPhotos((ArrayList<String>) selectedPhotos);
                    builder.setCurrentItem(position);
                    // Only the owner may delete images from the preview; the read-only view hides
                    // the delete button.
                    if (!isSelf) {
                        builder.setShowDeleteButton(false);
                    }
                    builder.start(EditorDistributorActivity.this);
                }
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_man counts as woman ("1").
                sex = (checkedId == R.id.rb_man) ? "0" : "1";
            }
        });
        rg_register_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_distributor:
                        System.out.println("jinlaimeiyou1 ");
                        break;
                    case R.id.rb_apply:
                        System.out.println("jinlaimeiyou 2ß");
                        break;
                }
            }
        });
    }

    public void checkAuditStatus() {
        // Sends the auditStatus command with the progress dialog shown; a success reply's data is
        // passed to setDistributor to fill the form. Nothing is sent when userId is empty.
        DEFAULT_TYPE = new TypeToken<RequestResult<Distributor>>() {}.getType();
        para.clear();
        if (!TextUtils.isEmpty(userId)) {
            para.put("userId", userId);
            requestNetwork("Distributor", "auditStatus", para, DEFAULT_TYPE, true);
        }
    }

    private void queryUploadImage(String imagePath) {
        // Lists the files stored under the given server folder; the reply is handled in the list
        // branch of requestNetwork.
        para.clear();
        requestNetwork("list", imagePath, para, false);
    }

    private void delUploadImage(String imagePath, String name) {
        // Asks the upload server to delete one file by name from the given folder.
        para.clear();
        para.put("del.name", name);
        requestNetwork("del", imagePath, para, false);
    }

    private void editorDiatribuotr(String distributorName, String telePhone, String belongCompany, String companyAddr, String remark, String sex) {
        // Sends the update command with all form fields; on success the response handler shows the
        // server message and calls doSaveResult, which goes on to upload images.
        DEFAULT_TYPE = new TypeToken<RequestResult<Distributor>>() {}.getType();
        para.clear();
        if (!TextUtils.isEmpty(userId)) {
            para.put("userId", userId);
            para.put("distributorId", distributorId);
            para.put("distributorName", distributorName);
            para.put("telePhone", telePhone);
            para.put("belongCompany", belongCompany);
            para.put("companyAddr", companyAddr);
            para.put("remark", remark);
            para.put("sex", sex);
            requestNetwork("Distributor", "update", para, DEFAULT_TYPE, true);
        }
    }

    /**
     * File-server request: posts the shared map, with cmd and path added, to files.page on the
     * upload host. Of the replies only a list reply is parsed, into grid entries via setRes.
     */
    private void requestNetwork(final String cmd, final String path, Map<String, String> para, final boolean isShow) {
        if (isShow) {
            showProgress();
        }
        para.put("cmd", cmd);
        para.put("path", path);
        objectRequest = new GsonObjectRequest(Config.UPLOAD_URL + "files.page", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                if (cmd.equals("list")) {
                    if (isShow) {
                        dissProgress();
                    }
                    // The list reply is parsed from the text after the first "="; a reply without
                    // "=" is ignored.
                    if (response.toString().contains("=")) {
                        // Example: a reply of "x={\"res\":[...]}" gives "{\"res\":[...]}"; the
                        // limit of 2 keeps any later "=" inside the JSON text.
                        String array = response.toString().split("=", 2)[1];
                        try {
                            JSONObject jsonObject = new JSONObject(array);
                            DEFAULT_TYPE = new TypeToken<List<Res>>() {}.getType();
                            // The res array is turned back into text so Gson can map it into a
                            // list of Res with the type set just above.
                            setRes(mGson.fromJson(jsonObject.getJSONArray("res") + "", DEFAULT_TYPE), path);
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
                // The list request clears the progress dialog on error whether or not it showed
                // one.
                if (cmd.equals("list")) {
                    dissProgress();
                }
            }
        });
        objectRequest.addRequestMap(para);
        AppApplication.addRequest(objectRequest, this);
    }

    /**
     * Convenience overload that sends the action request without a progress dialog.
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        requestNetwork(action, cmd, para, DEFAULT_TYPE, false);
    }

    /**
     * Action request to the main API: Gson parses the reply with the given type, and a code of "1"
     * means success. Other codes show the server message; a null result does nothing except close
     * the progress dialog.
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE, final boolean isShow) {
        if (isShow) {
            showProgress();
        }
        request = new GsonRequest<RequestResult>(Config.BASE_URL,
                new Response.Listener<RequestResult>() {
                    @Override
                    public void onResponse(RequestResult requestResult) {
                        if (isShow) {
                            dissProgress();
                        }
                        if (requestResult != null) {
                            if (requestResult.code.equals("1")) {
                                // Dispatches on the command sent: auditStatus fills the form,
                                // update goes on to the post-save step.
                                if (cmd.equals("auditStatus")) {
                                    setDistributor((Distributor) requestResult.data);
                                } else if (cmd.equals("update")) {
                                    showToast(requestResult.message);
                                    doSaveResult();
                                }
                            } else {
                                showToast(requestResult.message);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (isShow) {
                    dissProgress();
                }
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    /**
     * Keeps the real number when the user left the masked text alone; any edit, even one that
     * still contains stars, is sent exactly as typed.
     */
    private String getPhoneInput() {
        String phone = (etMobile.getText() + "").trim();
        return phone.equals(maskedPhone) ? realPhone : phone;
    }

    // 保存之后操作
    private void doSaveResult() {
        // Fields are read again from the views, so they match what was just sent in the update
        // request.
        String distributorName = (etName.getText() + "").trim();
        String telePhone = getPhoneInput();
        String belongCompany = (etDistributorName.getText() + "").trim();
        String companyAddr = (etDistributorAddress.getText() + "").trim();
        String remark = (etDistributorDetail.getText() + "").trim();
        // For the owner, the app-wide distributor is updated to match the server, and a sticky
        // refresh event lets other screens redraw even if they subscribe later.
        if (isSelf) {
            AppApplication.getDistributor().setDistributorName(distributorName);
            AppApplication.getDistributor().setTelePhone(telePhone);
            AppApplication.getDistributor().setBelongCompany(belongCompany);
            AppApplication.getDistributor().setCompanyAddr(companyAddr);
            AppApplication.getDistributor().setDistrRemark(remark);
            EventBusManager.getInstace().getEventBus().postSticky(new RefreshDistribuorEvent(headUrl));
        }
        // Image upload runs only after the profile save succeeded; uploadImage or uploadSuccess
        // then close the screen.
        uploadImage();
    }

    // 设置数据
    private void setDistributor(Distributor distributor) {
        // The head photo is read from the same 1.jpg name that the crop result is uploaded under.
        Utils.setNoHeadImagePath(this, Config.HEAD_URL + distributor.getDistributorId() + "/1.jpg", imageView);
        etName.setText(distributor.getDistributorName());
        // Keeps the first three digits and up to three after the next four, starring those four.
        // Example: 12345678901 becomes 123****8901; a number with fewer than seven digits is left
        // as it is.
        String phone = distributor.getTelePhone().replaceAll("(\\d{3})\\d{4}(\\d{0,3})","$1****$2");
        realPhone = distributor.getTelePhone();
        maskedPhone = phone;
        etMobile.setText(phone);
        etDistributorName.setText(distributor.getBelongCompany());
        etDistributorAddress.setText(distributor.getCompanyAddr());
        etDistributorDetail.setText(distributor.getDistrRemark());
        String lastDate = distributor.getLastModify();
        // Editing is allowed unless a last-modify date and the common settings are both present
        // and the computed unlock time is still in the future.
        canEditor = true;
        if (!TextUtils.isEmpty(lastDate)) {
            if (AppApplication.common != null) {
                // Adds the configured edit period to the last-modify time; the result is compared
                // with System.currentTimeMillis, so it is used as an epoch-millisecond deadline.
                long time = Utils.getDayOftime(Utils.formatTime(lastDate), Utils.StringToInt(AppApplication.common.distrInfoEditPeriod));
                // With more than one second left, submit turns gray and the countdown runs for the
                // remaining milliseconds; when it ends editing is enabled again and the normal
                // button comes back.
                if (time - System.currentTimeMillis() > 1000) {
                    canEditor = false;
                    viewSubmit.setBackgroundResource(R.drawable.btn_gray);
                    tvSubmitTime.start(time - System.currentTimeMillis());
                    tvSubmitTime.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            Log.w("yang", "end.....");
                            canEditor = true;
                            tvSubmit.setVisibility(View.VISIBLE);
                            viewSubmitTime.setVisibility(View.GONE);
                            viewSubmit.setBackgroundResource(R.drawable.btn_yellow_selector);
                        }
                    });
                }
            }
        }
        // Shows either the submit label or the countdown, never both.
        tvSubmit.setVisibility(canEditor ? View.VISIBLE : View.GONE);
        viewSubmitTime.setVisibility(canEditor ? View.GONE : View.VISIBLE);
        String sex = distributor.getSex();
        // An empty or "0" sex checks Man and anything else checks Woman; checking the radio also
        // fires the listener that sets the sex field.
        if (TextUtils.isEmpty(sex) || distributor.getSex().equals("0")) {
            rbMan.setChecked(true);
        } else {
            rbWoman.setChecked(true);
        }
    }

    public void setTravelerPictureAdapter() {
        // Only the first call creates and attaches the adapter; later calls just refresh the grid.
        if (travelerPictureAdapter == null) {
            travelerPictureAdapter = new TravelerPictureAdapter(this, isSelf);
            gridView.setAdapter(travelerPictureAdapter);
            travelerPictureAdapter.update();
        }
        travelerPictureAdapter.notifyDataSetChanged();
    }

    // 设置图片列表
    private void setRes(List<Res> ls, String path) {
        // Appends each stored file as a full resource URL built from path and name; these entries
        // contain the upload host and are skipped by uploadImage and accepted by the delete
        // handler.
        Log.w("yang", ls.size() + "   sssssss");
        if (ls.size() > 0) {
            for (Res res: ls) {
                Bimp.tempSelectBitmap.add(new ImageItem(Config.IMAGERESOURCE_URL + path + res.name));
            }
        }
        travelerPictureAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_distributor_head:
                // Tag 1 marks the chooser as being for the head photo; its gallery or camera
                // result comes back with request code 100 or 200.
                chooseDialog.setIntentTag(1);
                chooseDialog.show(rootView);
                break;
            case R.id.view_submit:
                // While the edit lock is running, taps on submit are ignored.
                if (canEditor) {
                    String distributorName = (etName.getText() + "").trim();
                    String telePhone = getPhoneInput();
                    String belongCompany = (etDistributorName.getText() + "").trim();
                    String companyAddr = (etDistributorAddress.getText() + "").trim();
                    String remark = (etDistributorDetail.getText() + "").trim();
                    // toasts holds one hint for each of the five fields, in the same order as the
                    // values passed here.
                    boolean isOk = checkInput(toasts, distributorName, telePhone, belongCompany, companyAddr, remark);
                    if (isOk) {
                        editorDiatribuotr(distributorName, telePhone, belongCompany, companyAddr, remark, sex);
                    }
                }
                break;
        }
    }

    // 删除图片task
    public void onEventMainThread(OnItemDelEvent<String> event) {
        Log.w("yang", "OnItemDelEvent");
        if (event != null) {
            EventBusManager.getInstace().getEventBus().removeStickyEvent(event);
            Message message = new Message();
            message.what = 3;
            message.obj = event.data;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Main-thread handler for upload and delete messages. 0 is an upload starting, 2 is one upload
     * finished with arg1 as its response code, and 3 is a delete request carrying the image path.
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
                    // Each finished upload counts, failed ones included; an arg1 of 3 only adds a
                    // failure toast naming which upload it was.
                    uploadPosition++;
                    if (msg.arg1 == 3) {
                        showToast("上传第" + uploadPosition + "张图片失败");
                    }
                    if (uploadSize > 0) {
                        // Example: three grid images with one already remote gives uploadSize 2;
                        // the second callback brings uploadPosition to 2, which resets it and
                        // calls uploadSuccess.
                        if (uploadPosition == uploadSize) {
                            uploadPosition = 0;
                            uploadSuccess();
                        }
                    } else {
                        uploadSuccess();
                    }
                    break;
                case 3:
                    String str = msg.obj + "";
                    // Only remote images are deleted on the server; local picks are only in the
                    // list.
                    if (str.indexOf("http") != -1) {
                        int index = str.lastIndexOf("/");
                        if (index != -1) {
                            // The name passed keeps its leading slash: ".../word/7/a.jpg" gives
                            // "/a.jpg".
                            delUploadImage(imagePath, str.substring(index, str.length()));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 选择图片、拍照及裁剪头像的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; every result still reaches super.onActivityResult.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoPicker.REQUEST_CODE:
                case PhotoPreview.REQUEST_CODE: {
                    List<String> photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    // A preview replaces the whole image list with the returned selection; a pick
                    // appends to it.
                    if (requestCode == PhotoPreview.REQUEST_CODE) {
                        // A preview returns the full remaining selection, so the list is rebuilt
                        // from it; a picker result is appended to what is already there.
                        Bimp.tempSelectBitmap.clear();
                    }
                    if (photos != null && photos.size() > 0) {
                        for (String path: photos) {
                            ImageItem takePhoto = new ImageItem();
                            takePhoto.setImagePath(path);
                            Bimp.tempSelectBitmap.add(takePhoto);
                        }
                    }
                    // Cases 100 and 200 send the gallery or camera image to the crop screen, whose
                    // result arrives as 300.
                    travelerPictureAdapter.update();
                }
                break;
                case 100: {
                    Uri uri = data.getData();
                    this.clipPhoto(uri);
                }
                break;
                case 200: {
                    clipPhoto(chooseDialog.getPath());
                }
                break;
                case 300: {
                    // The crop returns a small bitmap in the "data" extra, which is saved to a
                    // file named after the current time.
                    String fileName = String.valueOf(System.currentTimeMillis());
                    Bundle extras = data.getExtras();
                    String url = "";
                    if (extras != null) {
                        Bitmap bm = (Bitmap) extras.get("data");
                        if (bm != null) {
                            url = FileUtils.saveBitmap(bm, fileName);
                        }
                    }
                    headUrl = url;
                    if (!TextUtils.isEmpty(headUrl)) {
                        isFirst = true;
                        // The same head file goes out twice under the name 1.jpg, first to the
                        // head folder and then to the user folder, so the upload batch waits for
                        // two callbacks.
                        uploadSize = 2;
                        for (int i = 0; i < uploadSize; i++) {
                            String path = "";
                            if (i == 0) {
                                path = headPath;
                            } else {
                                path = userPath;
                            }
                            uploadImage(url, "1.jpg", path);
                        }
                    }
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void clipPhoto(Uri uri) {
        // Asks the system crop screen for a square 150 by 150 JPEG returned inline as a bitmap,
        // which case 300 reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的Intent中设置显示的view可以剪裁  
        intent.putExtra("crop", "true");
        // aspectX，aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高  
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);//去除人脸识别功能
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 300);
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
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
        // Called when an upload begins; message 0 shows progress once per batch.
        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    //上传图片
    private void uploadImage() {
        // Uploads every local image in the grid with a unique name built from the time and its
        // index, and lowers uploadSize for each remote entry. If nothing is left to upload the
        // screen closes at once, since no callback will arrive.
        isFirst = true;
        uploadSize = Bimp.tempSelectBitmap.size();
        if (uploadSize > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                String path = Bimp.tempSelectBitmap.get(i).getImagePath();
                String name = String.valueOf(System.currentTimeMillis()) + "_" + i + ".jpg";
                String servicePath = imagePath;
                if (path.indexOf("http") == -1) {
                    uploadImage(path, name, servicePath);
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

    private void uploadImage(String path, String name, String servicePath) {
        // Posts one file to u.jsp on the upload host into the given server folder; the result
        // comes back through onUploadDone.
        uploadUtil.uploadFile(path, name, "image", Config.UPLOAD_URL + "u.jsp", servicePath);
    }

    //上传成功
    private void uploadSuccess() {
        // After a head-photo batch the new image is shown locally and a refresh event is posted;
        // headUrl is then cleared.
        if (!TextUtils.isEmpty(headUrl)) {
            Utils.setLocalHeadImagePath(this, headUrl, imageView);
            EventBusManager.getInstace().getEventBus().postSticky(new RefreshDistribuorEvent(headUrl));
            headUrl = "";
        }
        dissProgress();
        finishThis();
    }

    @Override
    protected void onDestroy() {
        // Bimp.tempSelectBitmap and Bimp.max are static, so they are reset here or the next screen
        // would start with this one's images.
        super.onDestroy();
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        EventBusManager.getInstace().getEventBus().unregister(this);
        // Detaches from the shared UploadUtil so later upload callbacks do not reach a destroyed
        // activity.
        uploadUtil.setOnUploadProcessListener(null);
    }

    private void finishThis() {
        finish();
    }

}
