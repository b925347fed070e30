/*
 * About screen built on the base class's hooks: getContentViewID supplies the layout, findView
 * binds the header and about views, findData sets the title and hides the right-hand header text,
 * and findListener wires the back button to back() and the about text to WebActivity.
 */
package com.torveto.liyuapp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.utils.IntentUtil;

public class AboutActivity extends BaseActivityWithEventBus {

    private ImageView imageBack;
    private TextView text_center;
    private TextView text_right;

    private TextView about;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_about_layout;
    }

    @Override
    public void findView() {
        imageBack = (ImageView) findViewById(R.id.imageView_back);
        text_center = (TextView) findViewById(R.id.textView_center);
        text_right = (TextView) findViewById(R.id.textView_right);
        about = (TextView) findViewById(R.id.about);
    }

    @Override
    public void findData() {
        // findData writes to views bound in findView, so findView must have run first.
        text_center.setText("关于爱上镜");
        text_right.setVisibility(View.GONE);
    }

    @Override
    public void findListener() {
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebActivity is opened without extras.
                IntentUtil.startActivity(mContext, WebActivity.class);
            }
        });
    }
}
