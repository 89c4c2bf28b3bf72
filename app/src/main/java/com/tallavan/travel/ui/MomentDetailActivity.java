/*
 * Shows one moment fetched by the "shareId" intent extra. initData starts the query, using the
 * request plumbing inherited from RequestActivity (para, DEFAULT_TYPE, cmd, requestNetwork).
 * onResponse routes success to setMoment; on failure it shows the error view, which retries when
 * tapped. setMoment fills the author header, the picture grid and the reader grid, and wires taps.
 * Those taps open the author profile, the reader list (own moments only), a chat that first sends
 * a message quoting the moment, and a full-size preview built by queryImage.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ImageViewAdapter;
import com.tallavan.travel.base.RequestActivity;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.Image;
import com.tallavan.travel.bean.Moment;
import com.tallavan.travel.bean.MomentRecord;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.SendMsgHelper;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.photopicker.PhotoPreview;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.CollapsibleTextView;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.dialog.ShowDialog;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MomentDetailActivity extends RequestActivity {


    private TextView tvName;
    private TextView tvCompany;
    private TextView tvType;
    private TextView tvDistance;
    private CollapsibleTextView tvContent;
    private TextView tvChat;
    private TextView tvCount;
    private ImageView imageView;
    private ImageView ivIsV;
    private GridView gvPicture;
    private GridView gvRead;
    private View viewRead;
    private ImageViewAdapter adapter;
    private int width;
    private ChatSession chatSession;
    private String userId;
    private String shareId;//动态ID
    private MultiStateView multiStateView;
    private ShowDialog showDialog;
    /**
     * Full-size image URLs for the preview, rebuilt from the moment on every tap.
     */
    private List<String> selectedPhotos;
    /**
     * Always gives two decimals, for example 2.5 formats as "2.50".
     */
    private DecimalFormat df = new DecimalFormat("#.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_detail);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setNavigationIcon(0);
        setTitle(getRS(R.string.bottom_moments));
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        tvName = (TextView) findViewById(R.id.tv_moment_name);
        tvCompany = (TextView) findViewById(R.id.tv_moment_company);
        tvType = (TextView) findViewById(R.id.tv_moment_type);
        tvDistance = (TextView) findViewById(R.id.tv_moment_distance);
        tvContent = (CollapsibleTextView) findViewById(R.id.tv_moment_content);
        tvChat = (TextView) findViewById(R.id.tv_moment_chat);
        tvCount = (TextView) findViewById(R.id.tv_read_count);
        imageView = (ImageView) findViewById(R.id.iv_head);
        ivIsV = (ImageView) findViewById(R.id.iv_isv);
        viewRead = findViewById(R.id.view_moment_read);
        gvPicture = (GridView) findViewById(R.id.mgv_moments);
        gvRead = (GridView) findViewById(R.id.mgv_read);
        findViewById(R.id.tv_moment_unlike).setVisibility(View.GONE);
    }

    private void initData() {
        width = Utils.getScreenWidth(this);
        // The logged-in user's id. It is sent with the query and forms the second half of the chat
        // session id.
        userId = AppApplication.getLoginUser().etour.getUserId();
        shareId = getIntent().getStringExtra("shareId");
        // Without a shareId no request is made.
        if (!TextUtils.isEmpty(shareId)) {
            queryByShareId(shareId);
        }
    }

    private void initEvent() {
        // Retries the same query from the error view, switching to the loading state first.
        multiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(shareId)) {
                    multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    queryByShareId(shareId);
                }
            }
        });
    }

    private void showDialog(String msg) {
        showDialog = ShowDialog.newInstance(msg);
        showDialog.show(getFragmentManager(), ShowDialog.TAG);
    }

    private void queryByShareId(String shareId) {
        // distributorId and the coordinates are added only when the app has a distributor and a
        // known location. Otherwise they are simply left out.
        DEFAULT_TYPE = new TypeToken<RequestResult<Moment>>() {
        }.getType();
        para.clear();
        para.put("shareId", shareId);
        para.put("userId", userId);
        if (AppApplication.getDistributor() != null)
            para.put("distributorId", AppApplication.getDistributor().getDistributorId());
        if (AppApplication.myLocation != null) {
            para.put("latitude", AppApplication.myLocation.getLatitude() + "");
            para.put("longitude", AppApplication.myLocation.getLongitude() + "");
        }
        requestNetwork("DistributorShare", "queryByShareId", para, DEFAULT_TYPE);
    }

    /**
     * cmd comes from the inherited request code. Code "1" with queryByShareId fills the page. Code
     * "-10" shows the server message in a dialog, and any other code shows it as a toast. Both
     * failure paths switch to the error view, so a tap retries.
     */
    @Override
    public void onResponse(RequestResult response) {
        super.onResponse(response);
        if (response.code.equals("1")) {
            Log.w("yang", cmd + "  cmd");
            if (cmd.equals("queryByShareId")) {
                setMoment((Moment) response.data);
            }
        } else if (response.code.equals("-10")) {
            showDialog(response.message);
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        } else {
            showToast(response.message);
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    private void setMoment(final Moment moment) {
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        tvName.setText(Utils.getDistributorName(moment.distributor.getAliance(), moment.distributor.getDistributorName()));
        tvCompany.setText(moment.distributor.getBelongCompany());
        tvContent.setContent(moment.getShareContext(), 0);// 动态内容
        // The label starts as "地接" and becomes "组团" when isDistributor is "1". A non-empty
        // typeName is prefixed, so typeName "X" with isDistributor "1" gives "X组团".
        String type = "地接";
        if (moment.distributor.getIsDistributor().equals("1")) {
            type = "组团";
        }
        if (!TextUtils.isEmpty(moment.distributor.getTypeName())) {
            type = moment.distributor.getTypeName() + type;
        }
        tvType.setText(type);
        // With a distance, the line reads distance, a dot, the elapsed time and "前". Without a
        // distance it shows only the elapsed time, and with neither it is cleared.
        String distance = convertDistance(moment.getDistanceKM());
        final String time = moment.getCreateTime();
        if (!TextUtils.isEmpty(distance)) {
            tvDistance.setText(distance + "·" + Utils.getStandardDates(Long.valueOf(Utils.formatTime(time)), true) + "前");
        } else if (!TextUtils.isEmpty(time)) {
            tvDistance.setText(Utils.getStandardDates(Long.valueOf(Utils.formatTime(time)), true));
        } else {
            tvDistance.setText("");
        }
        // The author's avatar is requested as a 100x100 thumbnail from a path built from the
        // distributor id.
        Utils.setHeadImagePath(this, Config.UPLOAD_URL + "f?isThumb=1&width=100&height=100&f=/etour/wx/head/"
                + moment.distributor.getDistributorId() + "/1.jpg", imageView);
        tvChat.setVisibility(View.VISIBLE);
        // On the user's own moment the chat button is hidden, and the reader list becomes
        // tappable.
        final boolean isSelf = moment.distributor.getUserId().equals(AppApplication.getLoginUser().etour.getUserId());
        if (isSelf) {
            tvChat.setVisibility(View.GONE);
        }
        gvPicture.setVisibility(View.GONE);
        if (moment.imgs != null && moment.imgs.size() > 0) {
            gvPicture.setVisibility(View.VISIBLE);
            int w, h;
            // 针对图片数量设置对应的图片大小
            if (moment.imgs.size() > 1) {
                gvPicture.setNumColumns(3);
                // Several pictures go in three columns of square cells, each a third of the screen
                // width minus 110dp. For example, 1080px width at density 3: (1080 - 330) * 100 /
                // 300 = 250px.
                w = (width - Utils.dipToPx(this, 110)) * 100 / 300;
                h = w;
            } else {
                gvPicture.setNumColumns(1);
                Image image = moment.imgs.get(0);
                // A single picture is 100dp wide, and its height keeps the picture's aspect ratio.
                // For example, 400x200 gives 100 / 400 * 200 = 50dp high, and 200x400 gives 200dp.
                float initWidth = 100;
                if (image.getWidth() > image.getHeight()) {
                    w = Utils.dipToPx(this, initWidth);
                    h = Utils.dipToPx(this, (initWidth / image.getWidth()) * image.getHeight());
                } else if (image.getWidth() == image.getHeight()) {
                    w = Utils.dipToPx(this, initWidth);
                    h = Utils.dipToPx(this, initWidth);
                } else {
                    w = Utils.dipToPx(this, initWidth);
                    h = Utils.dipToPx(this, (initWidth / image.getWidth()) * image.getHeight());
                }
            }
            // The adapter gets thumbnail URLs sorted by name. queryImage sorts the full-size URLs
            // the same way, so the tapped position matches the preview index.
            adapter = new ImageViewAdapter(this, convertToString(moment.imgs), w, h);
            gvPicture.setAdapter(adapter);
            gvPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    queryImage(position, moment);
                }
            });
        }
        // The count shows every record, but convertString caps the avatar thumbnails at six.
        viewRead.setVisibility(View.GONE);
        if (moment.records != null && moment.records.size() > 0) {
            viewRead.setVisibility(View.VISIBLE);
            tvCount.setText(moment.records.size() + "");
            int wi = Utils.dipToPx(this, 30);
            ImageViewAdapter imageViewAdapter = new ImageViewAdapter(this, convertString(moment.records), wi, wi, 1);
            gvRead.setAdapter(imageViewAdapter);
            viewRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelf) {
                        startActivity(new Intent(MomentDetailActivity.this, MomentsRecordActivity.class)
                                .putExtra("shareId", moment.getShareId())
                                .putExtra("title", moment.getShareContext()));
                    }
                }
            });
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MomentDetailActivity.this, DistributorDetailActivity.class)
                        .putExtra("toUserId", moment.distributor.getUserId()));
            }
        });
        tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session id is the author's id, "_", then the viewer's id, for example
                // "42_7". A message quoting the moment text is sent through SendMsgHelper before
                // ChatActivity opens with the session and needCheck set.
                chatSession = new ChatSession();
                chatSession.setToUserId(moment.distributor.getUserId());
                chatSession.setSessionId(moment.distributor.getUserId() + "_" + userId);
                chatSession.setName(moment.distributor.getDistributorName());
                chatSession.setCompanyName(moment.distributor.getBelongCompany());
                chatSession.setTelePhone(moment.distributor.getTelePhone());
                chatSession.setMsgCount(0);
                chatSession.setNameTag(moment.distributor.getAliance());
                chatSession.setIsV(moment.distributor.getIsV());
                String sendMsg = "动态：" + moment.getShareContext();
                new SendMsgHelper(AppApplication.getDistributor().getBelongCompany(),
                        AppApplication.getDistributor().getDistributorName(), String.format(getResources()
                        .getString(R.string.msg_resource), sendMsg), null,
                        AppApplication.getDistributor().getTelePhone(), moment.distributor.getUserId(), userId,
                        AppApplication.getDistributor().getAliance(),
                        AppApplication.getDistributor().getIsV(), 1,
                        String.format(getResources().getString(R.string.msg_resource), sendMsg), "").sendMsg();
                startActivity(new Intent(MomentDetailActivity.this, ChatActivity.class)
                        .putExtra("chatSession", chatSession)
                        .putExtra("needCheck", true));
            }
        });
    }

    /**
     * Values under 1000 show as "<1km". Larger values are divided by 1000 and formatted by df, so
     * 2500 becomes "2.50km".
     */
    private String convertDistance(String kmStr) {
        if (TextUtils.isEmpty(kmStr)) {
            return "";
        } else {
            double distance = Utils.StringToDouble(kmStr);
            if (distance < 1000) {
                return "<1km";
            } else {
                return df.format(distance / 1000) + "km";
            }
        }
    }

    private List<String> convertString(List<MomentRecord> data) {
        List<String> list = new ArrayList<>();
        for (MomentRecord img : data) {
            // The check runs before each add, so the loop stops once six URLs are in the list.
            if (list.size() > 5) {
                break;
            }
            list.add(Config.URL + "fileserver/f?isThumb=1&width=50&height=50&f=/etour/wx/head/"
                    + img.getDistributorId() + "/1.jpg");
        }
        return list;
    }

    private List<String> convertToString(List<Image> data) {
        List<String> list = new ArrayList<>();
        for (Image img : data) {
            // Thumbnail URLs all share one prefix, so the sort below orders them by image name.
            list.add(Config.URL + "fileserver/f?isThumb=1&f=" + img.getName());
        }
        Collections.sort(list);
        return list;
    }

    private void queryImage(int position, Moment moment) {
        // Builds full-size URLs and sorts them exactly like convertToString, so position points at
        // the same picture the user tapped. The preview has deleting turned off.
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<>();
        }
        selectedPhotos.clear();
        for (Image img : moment.imgs) {
            selectedPhotos.add(Config.URL + "fileserver/f?f=" + img.getName());
        }
        Collections.sort(selectedPhotos);
        PhotoPreview.builder()
                .setPhotos((ArrayList<String>) selectedPhotos)
                .setCurrentItem(position)
                .setShowDeleteButton(false)
                .start(this);
    }
}
