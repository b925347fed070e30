/*
 * Shows the about screen through the base activity's hooks: initViews binds the two text views,
 * initData writes the app name with the version name from ScreenUtils, and initListeners makes the
 * about text open WebActivity.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.view.View;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.ScreenUtils;

/**
 * 关于爱上镜
 */
public class AboutActivity extends BaseActivityWithEventBus {

    private TextView aboutText;
    private TextView versionText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_layout;
    }


    @Override
    public void initViews() {
        aboutText = (TextView) findViewById(R.id.about);
        versionText = (TextView) findViewById(R.id.version);
    }

    @Override
    public void initData() {
        // The text is built when the screen opens, so it follows whatever version name ScreenUtils
        // returns.
        versionText.setText("爱上镜 V " + ScreenUtils.getVersionName(mContext));

    }

    @Override
    public String getTitleText() {
        return "关于爱上镜";
    }

    @Override
    public void initListeners() {
        aboutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.start(mContext, WebActivity.class);
            }
        });
    }
}
