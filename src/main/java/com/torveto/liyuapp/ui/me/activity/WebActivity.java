/*
 * Shows the user agreement page in a WebView. initView binds the WebView and the header views,
 * initData hides the right header button, sets the title and loads the agreement page, and the
 * back button calls goBack.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;

public class WebActivity extends BaseActivityWithEventBus {

    private WebView webView;
    private ImageView backButton;
    private TextView titleView;
    private TextView rightView;

    @Override
    protected int getLayoutId() {
        return R.layout.web_layout;
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);
        backButton = (ImageView) findViewById(R.id.imageView_back);
        titleView = (TextView) findViewById(R.id.textView_center);
        rightView = (TextView) findViewById(R.id.textView_right);
    }

    @Override
    public void initData() {
        rightView.setVisibility(View.GONE);
        // The same title string is also returned by getTitleText.
        titleView.setText("示例应用用户协议");
        webView.loadUrl("http://www.app-site.example/agreement/accord.html");
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "示例应用用户协议";
    }
}
