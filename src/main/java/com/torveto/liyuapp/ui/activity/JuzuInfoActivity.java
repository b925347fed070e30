/*
 * Shows drama categories as swipeable tabs, with one ItemFragment page for each category fetched
 * from the server. onCreate sets the layout, then calls initViews and initData. initData requests
 * the category list, and a successful reply appends the categories to datas and calls
 * initviewpage. initviewpage waits 100 ms on a Handler, then attaches a FragmentStatePagerAdapter
 * backed by datas, binds the PagerSlidingTabStrip to the pager and styles the tabs. Page count,
 * tab titles and fragment ids all come from datas.
 */
package com.torveto.liyuapp.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseActivity;
import com.torveto.liyuapp.bean.JuBenBean;
import com.torveto.liyuapp.ui.fragment.ItemFragment;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.weight.NoScrollViewPager;
import com.torveto.liyuapp.weight.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 短剧分类
 *
 */
public class JuzuInfoActivity extends BaseActivity {
    private ImageView imageView_back;
    private PagerSlidingTabStrip tabs;
    /**
     * Display metrics set in initViews; setTabsValue uses them to convert dp and sp sizes, so
     * initViews must run before it.
     */
    public DisplayMetrics dm;
    private NoScrollViewPager mPager;
    /*Tab名称*/
    private static final String[] TITLE = {"头条", "房产", "另一面", "女人", "财经", "数码", "情感", "科技"};
    /**
     * Shared by the pager adapter for count, titles and pages; it is filled only in getHttp's
     * success branch.
     */
    private List<JuBenBean.JuBenEntity> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up views with
        // findViewById.
        setContentView(R.layout.activity_juzuinfo_layout);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        dm = getResources().getDisplayMetrics();
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mPager = (NoScrollViewPager) findViewById(R.id.pagers);

        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        getHttp();
    }

    private void getHttp() {
        RequestClient.selectClass(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    // The response is parsed into JuBenBean, and its data list becomes the
                    // category list.
                    JuBenBean bean = JsonParseUtils.json2bean(response.toString(), JuBenBean.class);
                    // addAll appends, so each successful reply adds its categories and builds the
                    // pager again.
                    datas.addAll(bean.data);
                    initviewpage();
                }
            }
        });
    }

    /*初始化ViewPage*/
    private void initviewpage() {

        mPager.setPagingEnabled(true);
        // 延时100毫秒后再加载ViewPager
        Handler handler = new Handler();
        // Adapter setup and tab binding are deferred by 100 ms instead of running inside the
        // response callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getSupportFragmentManager();
                //加载Adapater
                MyPageAdapater adapater = new MyPageAdapater(fm);
                // The adapter is attached before setViewPager, so the tabs are bound to a pager
                // that already has its pages.
                mPager.setAdapter(adapater);

                // Bind the tabs to the ViewPager
                tabs.setViewPager(mPager);
                //设置定位到第几个
                mPager.setCurrentItem(0);
                //初始化tab 属性
                setTabsValue();

                // All three page-change callbacks are empty, so switching pages triggers nothing
                // beyond what the strip and the pager do themselves.
                tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    /*用来监听点击后,viewpage的状态*/
                    @Override
                    public void onPageSelected(int postion) {
                    }

                    /*用来监听viewpage滚动*/
                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }


                });

            }
        }, 100);

    }

    /**
     * 设置间距,指示器
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#D1A375"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#39393A"));
        //设置tabbackgroud
        tabs.setTabBackground(0);
    }

    /**
     * 分类页面适配器
     */
    private class MyPageAdapater extends FragmentStatePagerAdapter {
        public MyPageAdapater(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab shows its category's classText, taken from the same position in datas.
            return datas.get(position).classText;
        }

        @Override
        public int getCount() {
            // One page per fetched category; with an empty list the pager has no pages.
            return datas.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The category id is turned into a String with + "" and passed to
            // ItemFragment.getInance, which builds the page for that category.
            Fragment fragment = ItemFragment.getInance(datas.get(position).id + "");
            return fragment;
        }
    }


}
