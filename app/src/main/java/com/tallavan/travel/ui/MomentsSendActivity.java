/*
 * Lets the user write a moment, pick up to nine photos, and post it. The text, and the location
 * when known, go to the server first. The photos upload only after the server answers with the
 * saved moment. send fills the inherited para map and calls the inherited requestNetwork.
 * onResponse gets the result and, on code "1", setMoment sets the upload path from the returned
 * share id and starts the inherited uploadImage; any other code opens a ShareDialog.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.UploadActivity;
import com.tallavan.travel.bean.Moment;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.choosephoto.util.Bimp;
import com.tallavan.travel.photopicker.PhotoPicker;
import com.tallavan.travel.widget.dialog.ShareDialog;
import com.google.gson.reflect.TypeToken;

public class MomentsSendActivity extends UploadActivity implements View.OnClickListener{
    private EditText etContent;
    private Moment moment;
    private GridView gridView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_send);
        initView();
        initEvent();
        // The picker opens right after setup, so photos can be chosen as soon as the screen
        // appears; its nine photos and three columns match the limit that initView sets with
        // setMax.
        PhotoPicker.builder()
                .setPhotoCount(9)
                .setGridColumnCount(3)
                .start(this);
    }

    private void initView() {
        setTitle(getResources().getString(R.string.moments_send));
        setNavigationIcon(0);
        TextView tv=(TextView) findViewById(R.id.tv_top);
        if(AppApplication.common!=null) {
            // The banner text is formatted only when AppApplication.common is loaded; otherwise
            // the layout's own text stays.
            tv.setText(String.format(getRS(R.string.alert_moments_send), AppApplication.common.distrShareDistanceLimit));
        }
        etContent=(EditText)findViewById(R.id.et_moments_content);
        gridView=(GridView)findViewById(R.id.mgv_upload);
        setMax(9);
        setGridView(gridView);
    }

    private void initEvent() {
        findViewById(R.id.btn_moments_send).setOnClickListener(this);
    }

    private void send(String content) {
        // The result type is set before the request so the response data is parsed as a Moment,
        // which onResponse then casts.
        DEFAULT_TYPE = new TypeToken<RequestResult<Moment>>() {
        }.getType();
        para.clear();
        para.put("shareContext",content);
        // With no distributor, no request is sent at all. Latitude and longitude are added only
        // when a location is known, and both are sent as strings.
        if(AppApplication.getDistributor()!=null) {
            para.put("distributorId", AppApplication.getDistributor().getDistributorId());
            if(AppApplication.myLocation!=null){
                para.put("shareLatitude",AppApplication.myLocation.getLatitude()+"");
                para.put("shareLongitude",AppApplication.myLocation.getLongitude()+"");
            }
            requestNetwork("DistributorShare", "save", para, DEFAULT_TYPE,true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_moments_send:
                String content = (etContent.getText()+"").trim();
                // A post needs text or at least one selected photo; text made only of spaces
                // counts as empty after the trim.
                if(TextUtils.isEmpty(content)&&Bimp.tempSelectBitmap.size()==0){
                    showToast(getRS(R.string.hint_moments_send));
                }else{
                    send(content);
                }
                break;
        }
    }

    @Override
    public void onResponse(RequestResult response) {
        super.onResponse(response);
        if(response.code.equals("1")){
            setMoment((Moment) response.data);
        }else{
            ShareDialog shareDialog = ShareDialog.newInstance();
            shareDialog.show(getFragmentManager(), ShareDialog.TAG);
        }
    }

    private void setMoment(Moment data) {
        etContent.setText("");
        moment = data;
        // The path comes from the share id the server returned, so photos upload only once the
        // moment exists; a share id of 42 gives "etour/distributor/shareLine/42/".
        uploadPath = "etour/distributor/shareLine/" + data.getShareId() + "/";
        uploadImage();
    }
}
