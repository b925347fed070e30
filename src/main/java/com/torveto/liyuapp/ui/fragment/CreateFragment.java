/*
 * Hosts a three-page ViewPager under a row of three clickable tab layouts and keeps the two in
 * step. bindView runs initviews before initpage, because initviews looks up mPager and builds the
 * TabViews that initpage and the listeners rely on. Swiping reaches selectTab through
 * MyOnPageChangeListener, and tapping a tab moves the pager and also calls selectTab. curTab is
 * the shared state: selectTab moves it from the old TabView to the new one, and it has to match
 * the pager's current page.
 */
package com.torveto.liyuapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.MyFragmentPagerAdapter;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.utils.ViewUtils;
import com.torveto.liyuapp.weight.TabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 梨园创作的fragment
 */

public class CreateFragment extends BaseFragmentWithEventBus implements View.OnClickListener{

    /**
     * Page indices used by onClick. They must follow the order in which getFragments adds pages: 0
     * is FeaturedFragment, 1 is PromotionFragment and 2 is StudiosFragment.
     */
    public static final int TAB_RM = 0;
    public static final int TAB_WDY = 1;
    public static final int TAB_DDY = 2;

    private ViewPager mPager;
    private LinearLayout ll_rm;
    private LinearLayout ll_wdy;
    private LinearLayout ll_ddy;

    /**
     * The tab marked as selected. After setup, only selectTab changes it.
     */
    private TabView curTab;
    private TabView tab1;
    private TabView tab2;
    private TabView tab3;
    private List<TabView> tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }


    @Override
    protected int setContentView() {
        return R.layout.fragment_create_layout;
    }

    @Override
    protected void bindView(View rootView) {
        super.bindView(rootView);
        initviews(rootView);
        initpage();

    }

    /**
     * 加载ViewPager
     */
    private void initpage() {

        ArrayList<Fragment> fragmentsList = getFragments();
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
        // 设置ViewPager切换时的监听器
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        //预加载剩余的两个界面
        mPager.setCurrentItem(0);
        // With three pages, a limit of 3 keeps every page inside the offscreen range of whichever
        // page is shown, so switching does not tear any of them down.
        mPager.setOffscreenPageLimit(3);
    }

    protected void initviews(View rootView) {
        mPager = (ViewPager) rootView.findViewById(R.id.vPager);
        ll_rm = (LinearLayout) rootView.findViewById(R.id.tab_actor_rm);
        ll_wdy = (LinearLayout) rootView.findViewById(R.id.tab_wdy_llayout);
        ll_ddy = (LinearLayout) rootView.findViewById(R.id.tab_ddy_llayout);
        tabs = new ArrayList<>();

        ImageView rm_image = (ImageView) rootView.findViewById(R.id.tab_rm_imageview);
        TextView rm_text = (TextView) rootView.findViewById(R.id.tab_rm_textview);
        // All three tabs are built the same way and differ only in their views and drawables. They
        // are added to tabs in page order.
        tab1 = new TabView();
        tab1.setView(rm_image, rm_text);
        tab1.setIcon(R.drawable.jx_noselect, R.drawable.jx_selector);
        tab1.setTextColor(getResources().getColor(R.color.gray), getResources().getColor(R.color.welcome_background_color));
        tabs.add(tab1);

        ImageView wdy_iamge = (ImageView) rootView.findViewById(R.id.tab_wdy_imageview);
        TextView wdy_text = (TextView) rootView.findViewById(R.id.tab_wdy_textview);
        tab2 = new TabView();
        tab2.setView(wdy_iamge, wdy_text);
        tab2.setIcon(R.drawable.jj_noselect, R.drawable.jj_selector);
        tab2.setTextColor(getResources().getColor(R.color.gray), getResources().getColor(R.color.welcome_background_color));
        tabs.add(tab2);

        ImageView ddy_iamge = (ImageView) rootView.findViewById(R.id.tab_ddy_imageview);
        TextView ddy_textview = (TextView) rootView.findViewById(R.id.tab_ddy_textview);
        tab3 = new TabView();
        tab3.setView(ddy_iamge, ddy_textview);
        tab3.setIcon(R.drawable.zx_noselect, R.drawable.zx_selector);
        tab3.setTextColor(getResources().getColor(R.color.gray), getResources().getColor(R.color.welcome_background_color));
        tabs.add(tab3);

        // Starts on tab1 because initpage opens the pager on page 0.
        curTab = tab1;

        // This fragment handles all three layouts, and onClick tells them apart by view id.
        ll_rm.setOnClickListener(this);
        ll_ddy.setOnClickListener(this);
        ll_wdy.setOnClickListener(this);

    }


    private ArrayList<Fragment> getFragments() {

        ArrayList<Fragment> list = new ArrayList<>();
        //精选
        list.add(new FeaturedFragment());
        //微电影
        list.add(new PromotionFragment());
        //等等演
        list.add(new StudiosFragment());

        return list;
    }

    /**
     * Calls clickIn on the old tab and clickOn on the new one, then records the new tab. A null or
     * already-current tab returns early. This matters because a tap usually gets here twice:
     * setCurrentItem fires onPageSelected, which selects the tab first, and the later call from
     * onClick then does nothing.
     */
    private void selectTab(TabView tabView) {
        if (tabView == null || tabView.equals(curTab)) {
            return;
        }

        curTab.clickIn();
        tabView.clickOn();
        curTab = tabView;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 selects tab1, 1 selects tab2 and 2 selects tab3. Any other position is
            // ignored.
            switch (position) {
                case 0:
                    selectTab(tab1);
                    break;
                case 1:
                    selectTab(tab2);
                    break;
                case 2:
                    selectTab(tab3);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that ViewUtils.isFastClick flags are dropped, so neither the pager nor the tabs
        // change. Example: on page 0, tapping the second layout calls setCurrentItem(1),
        // onPageSelected(1) selects tab2, and the following selectTab(tab2) returns early.
        if (!ViewUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.tab_actor_rm:
                    mPager.setCurrentItem(TAB_RM);
                    selectTab(tab1);
                    break;
                case R.id.tab_wdy_llayout:
                    mPager.setCurrentItem(TAB_WDY);
                    selectTab(tab2);
                    break;
                case R.id.tab_ddy_llayout:
                    mPager.setCurrentItem(TAB_DDY);
                    selectTab(tab3);
                    break;
            }
        }
    }

}
