/*
 * Shows a web page in a WebView. initView configures the view, then initData reads the address
 * from the launching intent's "loadurl" extra and loads it, so initView must run first.
 */
package com.torveto.liyuapp.ui.discover.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;

public class HomeWebActionActivity extends BaseActivityWithEventBus {

    private WebView webView;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.web_layout;
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    @Override
    public void initData() {
        // Requires the launcher to supply extras; RecommendedActivity passes an item's
        // imageConnect link under this key.
        url = getIntent().getExtras().getString("loadurl");
        webView.loadUrl(url);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getTitleText() {
        return "示例应用";
    }
}
