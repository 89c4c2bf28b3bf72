package com.tallavan.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript that opens links in itself and reports its loading progress and the
 * end of each page load.
 */
public class BaseWebView extends WebView {

    public interface OnLoadFinishListener {
        void loadFinish();
    }

    public interface OnProgressChangedListener {
        void OnProgressChanged(int progress);
    }

    private OnLoadFinishListener onLoadFinishListener;
    private OnProgressChangedListener onProgressChangedListener;

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (onLoadFinishListener != null) {
                    onLoadFinishListener.loadFinish();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (onProgressChangedListener != null) {
                    onProgressChangedListener.OnProgressChanged(newProgress);
                }
            }
        });
    }

    public void setOnLoadFinishListener(OnLoadFinishListener listener) {
        onLoadFinishListener = listener;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgressChangedListener = listener;
    }
}
