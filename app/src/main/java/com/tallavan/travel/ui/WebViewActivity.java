/*
 * Displays a web page passed in the launching intent's "url" extra inside a BaseWebView, with a
 * progress bar and a multi-state container around it. onCreate sets the layout, then binds views,
 * loads the URL and attaches listeners in that order, since initData and initEvent both use the
 * views that initView finds. Progress callbacks feed the bar. The load-finished callback hides the
 * bar and switches the container to its content state. The web view is destroyed together with the
 * activity.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleNormalActivity;
import com.tallavan.travel.widget.BaseWebView;
import com.tallavan.travel.widget.MultiStateView;

public class WebViewActivity extends TitleNormalActivity{

    private BaseWebView webView;
    private MultiStateView multiStateView;
    private ProgressBar progressbar;

    private String intentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        enterFromBottomAnimation();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        setTitle("弹弓网");
        setNavigationIcon(0);
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        webView = (BaseWebView) findViewById(R.id.bwv);
        progressbar = (ProgressBar) findViewById(R.id.web_pb_load);
    }

    private void initData(){
        intentUrl = getIntent().getStringExtra("url");
        // With an absent or empty extra nothing is loaded, so nothing ever hides the progress bar
        // or switches the container away from its starting state.
        if(!TextUtils.isEmpty(intentUrl)){
            webView.loadUrl(intentUrl);
        }
    }

    private void initEvent(){
        webView.setOnLoadFinishListener(new BaseWebView.OnLoadFinishListener() {
            @Override
            public void loadFinish() {
                progressbar.setVisibility(View.GONE);
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }
        });
        webView.setOnProgressChangedListener(new BaseWebView.OnProgressChangedListener() {
            @Override
            public void OnProgressChanged(int newProgress) {
                progressbar.setProgress(newProgress);
            }
        });
    }

    @Override
    protected void onDestroy() {
        exitToBottomAnimation();
        super.onDestroy();
        webView.destroy();
    }
}
