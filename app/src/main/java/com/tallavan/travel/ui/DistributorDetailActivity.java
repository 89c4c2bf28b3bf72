/*
 * Shows a distributor profile fetched by user id, either the logged-in user's own profile or
 * someone else's. initData compares the login id with the toUserId extra to decide which it is,
 * then sends a queryByUserId request. The response goes to setDistributor, which fills the views,
 * stores the distributor and rebuilds the options menu. The isSelf and isNotFriend flags are read
 * by the click handlers, the menu and the result handling. They choose between editing one's own
 * details and tagging, adding or chatting with someone else, and edits made in other screens come
 * back through request code 102.
 */
package com.tallavan.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.CardPictureAdapter;
import com.tallavan.travel.adapter.ImageViewAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.AddFriendEvent;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.bean.Image;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.Res;
import com.tallavan.travel.bean.SendMsgHelper;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonObjectRequest;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnLoadFinishListener;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistributorDetailActivity extends TitleActivity implements View.OnClickListener {
    private ImageView imageView;
    private TextView tvName;
    private TextView tvType;
    private TextView tvTag;
    private TextView tvTagLabel;
    private TextView tvBelong;
    private TextView tvNameTxt;
    private View viewCount;
    private TextView tvCount;
    /**
     * Shared request parameters; queryDistributorById clears the map before filling it, so no key
     * from an earlier request carries over.
     */
    private Map<String, String> para = new HashMap<>();
    private GsonRequest request;
    private Distributor distributor;
    private GsonObjectRequest objectRequest;
    private View viewCard;
    private GridView gridView;
    private CardPictureAdapter cardPictureAdapter;
    private List<Res> resList;
    private View viewTag;
    /**
     * True when the loaded record's relation flag is not "1". It decides whether the add-friend
     * menu is shown and honoured, and it is reset to false after a successful add or save.
     */
    private boolean isNotFriend = false;
    private boolean queryImage = true;
    private String toUserId;
    private String userId;
    private boolean isSelf = false;
    private int width;
    /**
     * One-entry list holding the full-size head image for PhotoActivity. It stays empty until the
     * profile response arrives, so a tap on the head before then does nothing.
     */
    private List<Res> resHead;
    private ImageViewAdapter imageViewAdapter;
    private List<String> selectedPhotos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_detail);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle("详细资料");
        setNavigationIcon(0);
        imageView = (ImageView) findViewById(R.id.iv_distributor_head);
        tvName = (TextView) findViewById(R.id.tv_distributor_name);
        tvType = (TextView) findViewById(R.id.tv_distributor_type);
        tvBelong = (TextView) findViewById(R.id.tv_distributor_belong);
        tvNameTxt = (TextView) findViewById(R.id.tv_distributor_name_txt);
        viewCount = findViewById(R.id.view_count);
        tvCount = (TextView) findViewById(R.id.tv_post_count);

        viewTag = findViewById(R.id.view_tag);
        tvTagLabel = (TextView) findViewById(R.id.tv_tag_label);
        tvTag = (TextView) findViewById(R.id.tv_distributor_tag);
        viewCard = findViewById(R.id.view_card);
        gridView = (GridView) findViewById(R.id.mgv_card);
    }

    private void initData() {
        width = Utils.getScreenWidth(this);
        resHead = new ArrayList<>();
        toUserId = getIntent().getStringExtra("toUserId");
        userId = AppApplication.getLoginUser().etour.getUserId();
        String distributorId = getIntent().getStringExtra("distributorId");
        Log.w("trace", toUserId + " .... " + distributorId);

        // When the toUserId extra is missing, equals returns false, so the page is treated as
        // someone else's and the chat button stays visible.
        isSelf = userId.equals(toUserId);// 自己
        findViewById(R.id.btn_chat).setVisibility(isSelf ? View.GONE : View.VISIBLE);// 不能与自己聊天

        // Without a toUserId no request is sent and distributor stays null, so the handlers that
        // check for null simply do nothing.
        if (!TextUtils.isEmpty(toUserId)) {
            queryDistributorById(toUserId);
            if (TextUtils.isEmpty(distributorId))
                queryImage = false;
        }
    }


    private void initEvent() {
        setOptionsOnClick();
        imageView.setOnClickListener(this);
        findViewById(R.id.view_distributor_detail).setOnClickListener(this);
        findViewById(R.id.view_tag_click).setOnClickListener(this);
        findViewById(R.id.view_card).setOnClickListener(this);
        findViewById(R.id.btn_chat).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);
        gridView.setNumColumns(3);
        // Every grid cell leads to the same place whatever its position; the tapped image is not
        // used.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                queryImage();
            }
        });
    }


    private void queryImage() {
        Log.w("trace", getIntent().getAction() + "   action....");
        // On one's own profile, the card, the more button and the grid close this screen instead
        // of opening the moments list.
        if (isSelf) {
            finish();

        } else {
            // Needs a loaded distributor with a non-empty id, because the id and the user id are
            // passed on as extras.
            if (distributor != null && !TextUtils.isEmpty(distributor.getDistributorId())) {
                startActivity(new Intent(this, MomentsMyActivity.class)
                        .putExtra("distributorId", distributor.getDistributorId())
                        .putExtra("userId", distributor.getUserId())
                        .putExtra("name", distributor.getDistributorName()));
            }
        }
    }

    private Type DEFAULT_TYPE;

    private void queryDistributorById(String toUserId) {
        // The TypeToken lets Gson parse the data field as a Distributor, which onResponse then
        // casts back when cmd is queryByUserId.
        DEFAULT_TYPE = new TypeToken<RequestResult<Distributor>>() {
        }.getType();
        para.clear();
        para.put("userId", userId);
        para.put("toUserId", toUserId);// 根据userId获取Distributor类
        // userId and srcUserId both carry the login id; toUserId names the profile being viewed.
        para.put("srcUserId", AppApplication.getLoginUser().etour.getUserId());
        requestNetwork("Distributor", "queryByUserId", para, DEFAULT_TYPE);
    }


    private void addFriend(String toUserId) {
        showProgress();
        // Sender fields come from the app-wide distributor, and target fields from the loaded one.
        // The loaded one must therefore be present, which holds because the menu only offers this
        // action once setDistributor has set isNotFriend.
        SendMsgHelper sendMsgHelper = new SendMsgHelper(AppApplication.getDistributor().getBelongCompany(),
                AppApplication.getDistributor().getDistributorName(),
                "",
                null,
                AppApplication.getDistributor().getTelePhone(),

                distributor.getUserId(),// 要添加的好友
                AppApplication.getLoginUser().etour.getUserId(),
                distributor.getAliance(),
                distributor.getIsV(),
                "");
        // Posted sticky, so a subscriber that registers after the post still receives it. The
        // callback hides the progress in both outcomes, but only success clears isNotFriend and
        // rebuilds the menu without the add item.
        EventBusManager.getInstace().getEventBus().postSticky(new AddFriendEvent(sendMsgHelper, new OnLoadFinishListener() {
            @Override
            public void loadFinish(boolean isSuccess) {
                dissProgress();
                if (isSuccess) {

                    isNotFriend = false;
                    invalidateOptionsMenu();

                }
            }
        }));
    }


    /**
     * Convenience overload that sends without a progress dialog; the profile query uses it.
     */
    private void requestNetwork(final String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        requestNetwork(action, cmd, para, DEFAULT_TYPE, false);
    }

    private void requestNetwork(final String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE, final boolean isShow) {
        if (isShow)
            showProgress();
        request = new GsonRequest<RequestResult>(Config.BASE_URL,
                new Response.Listener<RequestResult>() {
                    @Override
                    public void onResponse(RequestResult requestResult) {
                        // Only code "1" counts as success, and cmd then picks the handler. Any
                        // other code just shows the server message as a toast.
                        if (requestResult.code.equals("1")) {
                            if (cmd.equals("queryByUserId")) {
                                setDistributor(((Distributor) requestResult.data));
                            } else if (cmd.equals("save")) {
                                doSaveResult();
                                showToast(requestResult.message);
                            }
                        } else
                            showToast(requestResult.message);

                        // The progress is dismissed only if this request showed it, so silent
                        // requests never hide a dialog owned by another call.
                        if (isShow)
                            dissProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only prints the stack trace; the user sees no message and the
                // views keep their layout defaults.
                volleyError.printStackTrace();
                if (isShow)
                    dissProgress();
            }
        }, DEFAULT_TYPE);

        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    private void doSaveResult() {
        isNotFriend = false;
        viewTag.setVisibility(View.VISIBLE);// 显示tag或detail
        invalidateOptionsMenu();// 重新加载出按钮
    }

    private void setDistributor(Distributor distributor) {
        // Any relation value other than "1" is treated as not yet friends.
        isNotFriend = !distributor.getIsRelation().equals("1");
        if (isSelf) {// 自己的资料
            viewTag.setVisibility(View.VISIBLE);// 显示tag或detail
            tvTagLabel.setText(getRS(R.string.distributor_detail));
            String remark = distributor.getDistrRemark();
            if (TextUtils.isEmpty(remark))
                remark = getRS(R.string.hint_distributor_detail);
            tvTag.setText(remark);
        } else {
            // The tag row is hidden for non-friends, and the menu is rebuilt so
            // onCreateOptionsMenu can show the add-friend item.
            viewTag.setVisibility(isNotFriend ? View.GONE : View.VISIBLE);// 显示tag或detail
            invalidateOptionsMenu();// 重新加载出按钮

            String remark = distributor.getRelationRemark();// 标签
            // An empty relation remark leaves the tag text and colour from the layout unchanged.
            if (!TextUtils.isEmpty(remark)) {
                tvTag.setTextColor(getResources().getColor(R.color.option_txt_color));
                tvTag.setText(remark);
            }
        }

        // Stored before the fields below are read, so the handlers see the same record the views
        // show.
        this.distributor = distributor;
        // The count row is hidden when the count is zero or less, although its text is still set.
        viewCount.setVisibility(distributor.getPriceChatCount() <= 0 ? View.GONE : View.VISIBLE);
        tvCount.setText(distributor.getPriceChatCount() + "次");

        String aliance = distributor.getAliance();
        // Utils.getDistributorName combines the alias with the real name. The real name is shown
        // separately only when an alias exists.
        tvName.setText(Utils.getDistributorName(aliance, distributor.getDistributorName()));// 名称
        if (!TextUtils.isEmpty(aliance))
            tvNameTxt.setText(distributor.getDistributorName());// 名称

        // The label starts as the first string and switches to the second when getIsDistributor is
        // "1". A non-empty type name is put in front, so type name "T" with flag "1" gives "T"
        // followed by the second label.
        String type = "地接";
        if (distributor.getIsDistributor().equals("1"))
            type = "组团";
        if (!TextUtils.isEmpty(distributor.getTypeName()))
            type = distributor.getTypeName() + type;
        tvType.setText(type);// 经营方式

        tvBelong.setText(distributor.getBelongCompany());// 归属公司

        // The head is always the file 1.jpg in a folder named by the distributor id. A 100x100
        // thumbnail URL goes to the ImageView, and the full-size URL goes into resHead for
        // PhotoActivity.
        String path = Config.UPLOAD_URL + "f?isThumb=1&width=100&height=100&f=/etour/wx/head/" + distributor.getDistributorId() + "/";

        resHead.clear();
        resHead.add(new Res(Config.UPLOAD_URL + "f?f=/etour/wx/head/" + distributor.getDistributorId() + "/", "1.jpg"));
        Utils.setHeadImagePath(this, path + "1.jpg", imageView);

        setImageViewAdapter();
    }

    private void setImageViewAdapter() {
        if (distributor.share != null && distributor.share.imgs != null) {
            viewCard.setVisibility(View.VISIBLE);
            // Cell side is a third of the screen width less 110 dp, so three cells fit in one row.
            // For example, if the screen is 1080 px and 110 dp is 330 px, then (1080 - 330) * 100
            // / 300 = 250 px square.
            int w = (width - Utils.dipToPx(this, 110)) * 100 / 300;
            int h = w;
            // The adapter is built only on the first call; later calls reattach it with the image
            // list from that first call.
            if (imageViewAdapter == null) {
                imageViewAdapter = new ImageViewAdapter(this, convertToString(distributor.share.imgs), w, h);
            }
            gridView.setAdapter(imageViewAdapter);
        }
    }

    private List<String> convertToString(List<Image> list) {
        List<String> data = new ArrayList<>();
        for (Image image : list) {
            // Stops once three URLs are collected, so five images give three thumbnail URLs.
            if (data.size() > 2) //最多3张组图
                break;
            data.add(Config.URL + "fileserver/f?isThumb=1&f=" + image.getName());
        }
        return data;
    }

    private void setRes(List<Res> res, String imagePath) {
        if (res != null && res.size() > 0) {
            resList = new ArrayList<>();
            for (Res res1 : res) {
                // Every entry gets the same path built from imagePath, overwriting whatever path
                // it had.
                res1.path = Config.URL + "fileserver/f?f=/" + imagePath;
                Log.w("trace", res1.path + " path.....");
            }
            resList.addAll(res);
            if (resList.size() > 0) {
                // Column count equals the number of pictures up to a maximum of four, so 2
                // pictures give 2 columns and 6 give 4.
                gridView.setNumColumns(resList.size() <= 4 ? resList.size() : 4);
                viewCard.setVisibility(View.VISIBLE);
                setCardPictureAdapter();
            }
        }
    }

    public void setCardPictureAdapter() {
        // Created and attached on the first call only; later calls just notify it to redraw.
        if (cardPictureAdapter == null) {
            cardPictureAdapter = new CardPictureAdapter(this, resList);
            gridView.setAdapter(cardPictureAdapter);
        }
        cardPictureAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_distributor_detail:// 编辑地接社
                if (distributor != null && !TextUtils.isEmpty(distributor.getDistributorId())) {
                    startActivity(new Intent(this, EditorDistributorActivity.class)
                            .putExtra("distributorId", distributor.getDistributorId())
                            .putExtra("userId", distributor.getUserId()));
                }
                break;
            case R.id.iv_distributor_head:
                // The cast holds because initData builds resHead as an ArrayList.
                if (resHead.size() > 0)
                    startActivity(new Intent(this, PhotoActivity.class).putParcelableArrayListExtra("res", (ArrayList<? extends Parcelable>) resHead));
                break;

            case R.id.view_tag_click:// 详细资料、标签
                // Both screens report back with request code 102, which onActivityResult uses to
                // refresh the name and tag.
                if (isSelf)
                    startActivityForResult(new Intent(this, EditorDistributorActivity.class), 102);// 处理回调
                else
                    startActivityForResult(new Intent(this, TagActivity.class).putExtra("distributor", distributor), 102);// 处理回调
                break;

            case R.id.view_card:
                queryImage();
                break;
            case R.id.iv_more:// 查看更多
                queryImage();
                break;

            case R.id.btn_chat:
                if (distributor != null) {
                    ChatSession chatSession = new ChatSession();
                    chatSession.setToUserId(distributor.getUserId());
                    // Session id is the other user's id, an underscore, then the login id, for
                    // example "B_A" when user A views user B.
                    chatSession.setSessionId(distributor.getUserId() + "_" + AppApplication.getLoginUser().etour.getUserId());
                    chatSession.setName(distributor.getDistributorName());
                    chatSession.setCompanyName(distributor.getBelongCompany());
                    chatSession.setTelePhone(distributor.getTelePhone());
                    chatSession.setMsgCount(0);
                    startActivity(new Intent(this, ChatActivity.class).putExtra("chatSession", chatSession).putExtra("needCheck", true));
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isSelf) {
            getMenuInflater().inflate(R.menu.menu_editor, menu);
            return true;
        } else {
            getMenuInflater().inflate(R.menu.menu_add_friend, menu);
            // Returning false keeps the add-friend menu from being displayed, so friends and
            // non-friends differ only in this return value.
            if (isNotFriend) {
                return true;
            }
            return false;
        }

    }

    private void setOptionsOnClick() {
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_add_friend) {
                    // Checked again here so a stale menu item cannot send a second request once
                    // the users are already friends.
                    if (isNotFriend)
                        addFriend(toUserId);
                } else if (item.getItemId() == R.id.action_editor) {
                    startActivityForResult(new Intent(DistributorDetailActivity.this, EditorDistributorActivity.class), 102);// 处理回调
                }
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 102 is shared by the editor and the tag screen; cancelled results change
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            if (isSelf) {
                // For one's own profile the app-wide distributor is taken as the fresh copy and
                // fully redrawn.
                setDistributor(AppApplication.getDistributor());
            } else {
                String name = data.getStringExtra("name");
                String remark = data.getStringExtra("remark");

                if (distributor != null) {
                    // The in-memory record is updated too, so a later visit to the tag screen sees
                    // the new alias and remark.
                    distributor.setAliance(name);
                    distributor.setRelationRemark(remark);
                }

                // An empty remark leaves the old tag text in place, while the name below is always
                // rewritten.
                if (!TextUtils.isEmpty(remark)) {
                    tvTag.setText(remark);
                }
                tvName.setText(Utils.getDistributorName(name, distributor.getDistributorName()));// 名称
                // The real-name line is cleared when the alias is empty, matching how
                // setDistributor only shows it alongside an alias.
                tvNameTxt.setText(TextUtils.isEmpty(name) ? "" : distributor.getDistributorName());// 名称
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
