/*
 * Walks the user through five guide pages that share one layout, showing one page at a time. Each
 * page's next button hides its own page and reveals the following one. The fifth button closes the
 * activity. setListeners uses the button fields filled in initViews, so initViews must run first.
 */
package com.torveto.liyuapp.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;

public class GuideActivity extends BaseActivityWithEventBus implements View.OnClickListener {

    /**
     * The five guide pages. Only one is meant to be visible at a time, starting with the first.
     */
    private LinearLayout guideLayout1;
    private LinearLayout guideLayout2;
    private LinearLayout guideLayout3;
    private LinearLayout guideLayout4;
    private LinearLayout guideLayout5;

    /**
     * One next button per page. All of them are routed to this activity's onClick.
     */
    private ImageView nextButton1;
    private ImageView nextButton2;
    private ImageView nextButton3;
    private ImageView nextButton4;
    private ImageView nextButton5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initViews() {
        guideLayout1 = (LinearLayout) findViewById(R.id.ll_guide1);
        guideLayout2 = (LinearLayout) findViewById(R.id.ll_guide2);
        guideLayout3 = (LinearLayout) findViewById(R.id.ll_guide3);
        guideLayout4 = (LinearLayout) findViewById(R.id.ll_guide4);
        guideLayout5 = (LinearLayout) findViewById(R.id.ll_guide5);

        nextButton1 = (ImageView) findViewById(R.id.iv_next1);
        nextButton2 = (ImageView) findViewById(R.id.iv_next2);
        nextButton3 = (ImageView) findViewById(R.id.iv_next3);
        nextButton4 = (ImageView) findViewById(R.id.iv_next4);
        nextButton5 = (ImageView) findViewById(R.id.iv_next5);

        // Only the first page is made visible here; the starting visibility of the other four
        // comes from the layout file.
        guideLayout1.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListeners() {
        nextButton1.setOnClickListener(this);
        nextButton2.setOnClickListener(this);
        nextButton3.setOnClickListener(this);
        nextButton4.setOnClickListener(this);
        nextButton5.setOnClickListener(this);
    }

    @Override
    protected String getTitleString() {
        return null;
    }


    @Override
    public void onClick(View v) {
        // Example: tapping iv_next2 while page 2 shows hides page 2 and reveals page 3. No case
        // leads back to an earlier page, so the guide only moves forward.
        switch (v.getId()) {
            case R.id.iv_next1:
                guideLayout1.setVisibility(View.GONE);
                guideLayout2.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_next2:
                guideLayout2.setVisibility(View.GONE);
                guideLayout3.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_next3:
                guideLayout3.setVisibility(View.GONE);
                guideLayout4.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_next4:
                guideLayout4.setVisibility(View.GONE);
                guideLayout5.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_next5:
                // The last button shows no further page and closes the guide, returning to
                // whatever screen started it.
                finish();
                break;
        }
    }
}
