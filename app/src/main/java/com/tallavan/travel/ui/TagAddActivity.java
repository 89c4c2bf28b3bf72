/*
 * Lets the user edit which tags are chosen for one relation and saves them. initData splits the
 * incoming "tags" extra into every tag's content for tgAll and the ones flagged "1" for tgAdd.
 * Tapping a tag in tgAll adds it to tgAdd, and tgAdd's change listener mirrors each append or
 * delete into the tags list through setTag. Save sends the comma-joined contents of tgAdd as
 * tagContent; after a success code, doResult returns the edited tags list as the "tags" extra with
 * RESULT_OK, where the caller filters it again by flag.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.Tag;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.widget.TagGroup;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 添加经销商标签
 */
public class TagAddActivity extends TitleActivity {
    private Type DEFAULT_TYPE;
    private Map<String, String> para = new HashMap<>();
    private GsonRequest request;
    private String relationId;
    /**
     * Edited in place by setTag and returned as the result, so entries keep their flags rather
     * than being removed.
     */
    private List<Tag> tags;
    /**
     * Built only when the "tags" extra is present.
     */
    private List<String> tagsAll;
    private List<String> tagsAdd;

    private TagGroup tgAdd,tgAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_add);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.add_tag));
        setNavigationIcon(0);
        setOptionsOnClick();

        tgAdd = (TagGroup)findViewById(R.id.tag_add_group);
        tgAll = (TagGroup)findViewById(R.id.tag_all_group);
    }

    private void initEvent() {
        tgAll.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // Tapping a tag in the full list copies its text into the selected group.
                tgAdd.addInput(tag);
            }
        });
        tgAdd.setOnTagChangeListener(new TagGroup.OnTagChangeListener() {
            @Override
            public void onAppend(TagGroup tagGroup, String tag) {
                Log.w("yang", "onAppend");
                setTag(tag, false);
            }

            @Override
            public void onDelete(TagGroup tagGroup, String tag) {
                Log.w("yang", "onDelete");
                setTag(tag, true);
            }
        });
    }

    /**
     * 初始化零时数据
     */
    private void initData() {
        // Both extras come from the opening screen; without a "tags" extra both groups stay empty
        // and tags stays null until setTag creates it.
        relationId = getIntent().getStringExtra("relationId");
        tags = getIntent().getParcelableArrayListExtra("tags");
        if(tags!=null){
            tagsAll = new ArrayList<>();
            tagsAdd = new ArrayList<>();
            for (Tag tag:tags) {
                String content = tag.getTagContent();
                tagsAll.add(content);
                if(tag.getHaTag().equals("1")){
                    tagsAdd.add(content);
                }
            }
            tgAdd.setTags(tagsAdd);
            tgAll.setTags(tagsAll);
        }
    }



    /**
     * 添加标签
     * @param relationId
     * @param content
     */
    private void addTag(String relationId,String content) {
        // An empty relation id or empty content, for example when no tags are selected, returns
        // without a request or any message.
        if(TextUtils.isEmpty(relationId)||TextUtils.isEmpty(content))
            return;
        DEFAULT_TYPE = new TypeToken<RequestResult>() {
        }.getType();
        para.clear();
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        para.put("relationId", relationId);
        para.put("tagContent", content);
        // The progress dialog is shown for this save and dismissed by whichever listener runs.
        requestNetwork("UserTagLib", "saveUserTag", para, DEFAULT_TYPE,true);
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
                        // Only "saveUserTag" is acted on after a success code; any other code
                        // shows the server message and the screen stays open.
                        if (requestResult.code.equals("1")) {
                            if(cmd.equals("saveUserTag")){
                                showToast(requestResult.message);
                                doResult();
                            }
                        } else {
                            showToast(requestResult.message);
                        }
                        if(isShow)
                            dissProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                // Network failures show a fixed failure message instead of the server's.
                showToast("保存失败");
                if(isShow)
                    dissProgress();
            }
        },DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    /**
     * 保存结果
     */
    private void doResult() {
        Intent intent = new Intent();
        // The cast holds because tags comes from getParcelableArrayListExtra or a new ArrayList in
        // setTag.
        intent.putParcelableArrayListExtra("tags", (ArrayList<? extends Parcelable>) tags);
        setResult(RESULT_OK, intent);
        TagAddActivity.this.finish();
    }

    /**
     * 添加或者删除标签
     * @param str
     * @param isDel
     */
    private void setTag(String str,boolean isDel) {
        // Delete marks the first selected tag with matching content as "0" rather than removing it. Append
        // always adds a new Tag with "1", so re-adding existing content creates a second entry.
        if(tags==null)
            tags = new ArrayList<>();
        // Only entries still flagged "1" can match, so deleting the same text again marks the next
        // duplicate.
        if(isDel){//如果是删除标签
            for (int i = 0; i < tags.size(); i++) {
                if(tags.get(i).getTagContent().equals(str)&&"1".equals(tags.get(i).getHaTag())){
                    tags.get(i).setHaTag("0");
                    break;
                }
            }
        }else{//如果是添加标签
            tags.add(new Tag(str, "1"));
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    private void setOptionsOnClick() {
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_save) {
                    // Sends what tgAdd currently shows, not the tags list, so the server receives
                    // the visible selection.
                    addTag(relationId,getTags());
                }
                return true;
            }
        });
    }


    /**
     * Joins the selected tags with commas and no trailing comma: "a", "b", "c" become "a,b,c", one
     * tag gives "a", and a null or empty array gives "".
     */
    private String getTags() {
        StringBuilder contents =new StringBuilder();
        String content = "";
        String[] strings = tgAdd.getTags();
        if(strings!=null&&strings.length>=0){
            for (int i = 0; i < strings.length; i++) {
                contents.append(strings[i]);
                if(i<strings.length-1)
                    contents.append(",");
            }
            content = contents+"";
        }
        return content;
    }
}
