/*
 * Collection screen that reuses the two-tab pager layout. Tab 0 shows a MeCollRoleFragemnt and tab
 * 1 a MeCollPlayFragemnt, created lazily by the adapter and kept in fields. The activity loads no
 * data and sets no listeners itself; each fragment handles its own content.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.ui.me.fragment.MeCollPlayFragemnt;
import com.torveto.liyuapp.ui.me.fragment.MeCollRoleFragemnt;
import com.torveto.liyuapp.weight.PagerSlidingTabStrip;

public class MeCollectionActivity extends BaseActivityWithEventBus {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MeCollRoleFragemnt roleFragment;
    private MeCollPlayFragemnt playFragment;

    /**
     * Tab titles in pager order; their count sets getCount, and each index must match the matching
     * case in getItem.
     */
    private final String[] tabTitles = {"演员", "剧本"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_platform_actor;
    }

    @Override
    public void initViews() {
        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.tabStrip);
        viewPager = (ViewPager)findViewById(R.id.viewPager);

        viewPager.setAdapter(new CollectionPagerAdapter(getSupportFragmentManager()));
        // setViewPager must come after setAdapter, since the strip builds its tabs from the
        // adapter's titles.
        tabStrip.setViewPager(viewPager);

        initTabStrip();
    }

    private void initTabStrip(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setShouldExpand(true);
        // Same pixel conversion as the apply screen: 1 dp is truncated to whole pixels and then
        // halved, so at density 1.0 the underline is 0 px high.
        tabStrip.setUnderlineHeight((int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm) / 2);
        tabStrip.setIndicatorHeight((int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabStrip.setTextSize((int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, dm));
        tabStrip.setIndicatorColor(Color.parseColor("#ffae00"));
        tabStrip.setSelectedTextColor(Color.parseColor("#FFFFFF"));
        tabStrip.setTabBackground(R.drawable.selector_tab_bg);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    private class CollectionPagerAdapter extends FragmentPagerAdapter{
        public CollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Both fragment classes are handled through their shared BaseFragmentWithEventBus type
            // so one variable can be returned; any position other than 0 or 1 returns null.
            BaseFragmentWithEventBus baseFragmentWithEventBus = null;
            switch (position){
                case 0:
                    // Each fragment is created on first request and reused afterwards.
                    if (roleFragment == null){
                        roleFragment = new MeCollRoleFragemnt();
                    }
                    baseFragmentWithEventBus = roleFragment;
                    break;

                case 1:
                    if (playFragment == null){
                        playFragment = new MeCollPlayFragemnt();
                    }
                    baseFragmentWithEventBus = playFragment;
                    break;
                default:
                    break;
            }
            return baseFragmentWithEventBus;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    protected String getTitleText() {
        return "我的收藏";
    }

}
