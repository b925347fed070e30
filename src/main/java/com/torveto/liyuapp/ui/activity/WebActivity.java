/*
 * Shows the user-agreement page at a fixed address in a WebView. It sets a fixed title, hides the
 * right-hand title text, and uses the back image to call back().
 */
package com.torveto.liyuapp.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;

public class WebActivity extends BaseActivityWithEventBus{

	private ImageView imageBack;
	private TextView text_center,text_right;
	private WebView webView;
	@Override
	protected int getContentViewID() {
		return R.layout.web_layout;
	}
	@Override
	public void findView() {
		webView=(WebView) findViewById(R.id.webview);
		imageBack=(ImageView) findViewById(R.id.imageView_back);
		text_center=(TextView) findViewById(R.id.textView_center);
		text_right=(TextView) findViewById(R.id.textView_right);
	
	}

	@Override
	public void findData() {
		// Only the centre title is shown on this screen.
		text_right.setVisibility(View.GONE);
		text_center.setText("爱上镜用户协议");
		webView.loadUrl("http://www.app.example/terms/accord.html");
	}

	@Override
	public void findListener() {
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

}
