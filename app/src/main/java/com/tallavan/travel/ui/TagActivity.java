/*
 * Shows a distributor's remark name, remark detail and the user's chosen tags for that relation,
 * and saves the name and detail. On start it reads the Parcelable "distributor" extra, fills both
 * fields and asks the server for the tag list, which setTags filters down to tags flagged "1" for
 * display. Tapping the tag area opens TagAddActivity with request code 101 and the full list, and
 * the list it returns replaces the current one. Saving posts the name and detail; on success it
 * stores a UserTag locally, posts a sticky GetMesgEvent and returns the name and detail with
 * RESULT_OK.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.bean.GetMesgEvent;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.Tag;
import com.tallavan.travel.bean.UserTag;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.dbhelper.UserTagDBHelper;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.widget.TagGroup;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 标签界面
 */
public class TagActivity extends TitleActivity implements View.OnClickListener{
    private EditText etTagName,etTagDetail;
    private TextView tvTagPrompt;
    private TagGroup mTagGroup;

    /**
     * Response type for the next request, replaced before each call so GsonRequest parses the
     * matching payload shape.
     */
    private Type DEFAULT_TYPE;
    /**
     * One parameter map shared by every request; each builder clears it first so keys from an
     * earlier call never leak into the next.
     */
    private Map<String, String> para = new HashMap<>();
    private GsonRequest request;

    /**
     * Full tag list, including tags flagged "0", kept so it can be handed to TagAddActivity and
     * later refiltered.
     */
    private List<Tag> tags;
    private UserTagDBHelper dbHelper;
    private UserTag userTag;
    private String userId;
    private Distributor distributor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        // initView must run before initData, because initData writes into the EditTexts and
        // TagGroup that initView looks up.
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化View
     */
    private void initView() {
        setTitle(getResources().getString(R.string.distributor_remark_tag));
        setNavigationIcon(0);
        setOptionsOnClick();
        etTagName = (EditText)findViewById(R.id.et_tag_name);
        etTagDetail = (EditText)findViewById(R.id.et_tag_detail);
        tvTagPrompt = (TextView)findViewById(R.id.tv_tag_prompt);
        mTagGroup = (TagGroup) findViewById(R.id.tag_group);


    }

    /**
     * 初始化数据
     */
    private void initData() {
        dbHelper = UserTagDBHelper.getInstance();
        userId = AppApplication.getLoginUser().etour.getUserId();
        // With no distributor extra, the fields stay empty and no tag query is sent.
        distributor = getIntent().getParcelableExtra("distributor");
        if(distributor!=null){
            etTagName.setText(distributor.getAliance());
            etTagDetail.setText(distributor.getRelationRemark());
            queryDistributorTag(distributor.getRelationId());
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        findViewById(R.id.view_tag_container).setOnClickListener(this);
        mTagGroup.setOnClickListener(this);
    }

    /**
     * 查询经销商标签
     * @param relationId
     */
    private void queryDistributorTag(String relationId) {
        // The list payload needs this generic TypeToken so data is deserialized as a List of Tag
        // rather than raw maps.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<Tag>>>() {
        }.getType();
        para.clear();
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        para.put("relationId", relationId);
        requestNetwork("UserTagLib", "userTaglist", para, DEFAULT_TYPE,true);
    }

    /**
     * 添加标签
     * @param relationId
     * @param remark
     * @param detail
     */
    private void addTag(String relationId,String remark,String detail) {
        // The save response only needs code and message, so the raw RequestResult type is enough.
        DEFAULT_TYPE = new TypeToken<RequestResult>() {
        }.getType();
        para.clear();
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        para.put("relationId", relationId);
        para.put("aliance", remark);
        para.put("relationRemark", detail);
        requestNetwork("UserRelation", "setUserRelationRemark", para, DEFAULT_TYPE,true);
    }


    /**
     * 网络请求
     * @param action
     * @param cmd
     * @param para
     * @param DEFAULT_TYPE
     */
    private void requestNetwork(final String action, final String cmd, final Map<String, String> para,final Type DEFAULT_TYPE) {
        // Defaults to no progress dialog.
        requestNetwork(action,cmd,para,DEFAULT_TYPE,false);
    }

    /**
     * 网络请求
     * @param action
     * @param cmd
     * @param para
     * @param DEFAULT_TYPE
     * @param isShow
     */
    private void requestNetwork(final String action, final String cmd, final Map<String, String> para,final Type DEFAULT_TYPE,final boolean isShow) {
        if(isShow)
            showProgress();
        request = new GsonRequest<>(Config.BASE_URL,
                new Response.Listener<RequestResult>() {
                    @Override
                    public void onResponse(RequestResult requestResult) {
                        // Code "1" means success; any other code only shows the server message.
                        // Successful responses are then routed by cmd, so each caller's handling
                        // lives in this one listener.
                        if (requestResult.code.equals("1")) {
                            if(cmd.equals("userTaglist")){
                                setTags((List<Tag>) requestResult.data);
                            }else if(cmd.equals("setUserRelationRemark")){
                                showToast(requestResult.message);
                                doSaveResult();
                            }
                        } else {
                            showToast(requestResult.message);
                        }
                        // Both listeners dismiss the dialog only when this call showed it, keeping
                        // show and dismiss paired.
                        if(isShow)
                            dissProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if(isShow)
                    dissProgress();
            }
        },DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }


    /**
     * 保存成功后处理事件
     */
    private void doSaveResult() {
        // Rereads the trimmed fields at save time, so the stored and returned values match what
        // was sent only if the fields were not edited while the request was in flight.
        String remark = (etTagName.getText()+"").trim();
        String detail = (etTagDetail.getText()+"").trim();
        // The key joins the distributor's user id and the logged-in user id with an underscore,
        // for example "42" and "7" give "42_7".
        userTag = new UserTag(remark,
                distributor.getIsV(),distributor.getUserId()+"_"+userId,
                distributor.getUserId(),userId);
        dbHelper.addUserTag(userTag);
        Intent intent = new Intent();
        intent.putExtra("name",remark);
        intent.putExtra("remark",detail);
        // Posted sticky, so subscribers that register after this screen closes still receive it.
        EventBusManager.getInstace().getEventBus().postSticky(new GetMesgEvent(null));

        setResult(RESULT_OK, intent);
        TagActivity.this.finish();
    }

    /**
     * 设置标签
     * @param data
     */
    private void setTags(List<Tag> data) {
        // Null or empty data clears the list, so the tag group empties and the prompt shows.
        if(tags==null)
            tags = new ArrayList<>();
        tags.clear();
        if(data!=null&&data.size()>0){
            tags.addAll(data);
        }
        List<String> lsTags = new ArrayList<>();
        for (Tag tag:tags) {
            // Only selected tags are displayed; for three tags flagged "1", "0" and "1", two are
            // shown and the prompt is hidden.
            if(tag.getHaTag().equals("1")){
                lsTags.add(tag.getTagContent());
            }
        }
        mTagGroup.setTags(lsTags);
        tvTagPrompt.setVisibility(lsTags.size()>0?View.GONE:View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    /**
     * Called from initView; relies on the toolbar field set up by TitleActivity. Returns true for
     * every item, so all menu clicks count as handled.
     */
    private void setOptionsOnClick() {
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Reads the trimmed fields at click time and sends them with the distributor's
                // relation id.
                if (id == R.id.action_save) {
                    String remark = (etTagName.getText()+"").trim();
                    String detail = (etTagDetail.getText()+"").trim();
                    addTag(distributor.getRelationId(),remark,detail);
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The container and the tag group both lead to the same screen.
            case R.id.view_tag_container:
                intentTagAddActivity();
                break;
            case R.id.tag_group:
                intentTagAddActivity();
                break;
        }
    }


    private void intentTagAddActivity() {
        // Passes the whole list, selected or not, so TagAddActivity can show every known tag and
        // mark the chosen ones.
        startActivityForResult(new Intent(this,
                TagAddActivity.class).putExtra("relationId",distributor.getRelationId()).putParcelableArrayListExtra("tags", (ArrayList<? extends Parcelable>) tags), 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or unrelated result leaves the current tags unchanged.
        if(resultCode==RESULT_OK&&requestCode==101){
            List<Tag> intetnData = data.getParcelableArrayListExtra("tags");
            setTags(intetnData);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
