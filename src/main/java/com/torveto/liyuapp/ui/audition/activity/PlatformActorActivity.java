/*
 * Shows platform actors on two swipeable pages under a tab strip, with a search icon that opens
 * SearchActivity. initViews sets the adapter on the ViewPager, links the pager to the tab strip
 * and then styles the strip. initListener wires the search icon. Both pages are
 * PlatformActorFragment instances that differ only in their "type" string argument. The adapter
 * keeps each page in an activity field, so repeated getItem calls return the same object.
 */
package com.torveto.liyuapp.ui.audition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.ui.audition.fragment.PlatformActorFragment;
import com.torveto.liyuapp.weight.PagerSlidingTabStrip;

/**
 * 平台艺人
 */
public class PlatformActorActivity extends BaseActivityWithEventBus {

    /**
     * Sets both the page count (getCount) and the tab labels (getPageTitle). Each index must match
     * a case in getItem, so adding a title without a matching case makes getItem return null for
     * that position.
     */
    private final String[] titles = {"平台推荐", "热度榜单"};
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Created lazily by the adapter and then reused for the lifetime of this activity instance.
     */
    private PlatformActorFragment recommendFragment, rankFragment;
    private ImageView addImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_platform_actor;
    }

    @Override
    public void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        addImage = (ImageView) findViewById(R.id.image_add);
        // The shared image_add slot is turned into a search button by making it visible and giving
        // it the search icon.
        addImage.setVisibility(View.VISIBLE);
        addImage.setImageResource(R.drawable.icon_search);
        viewPager.setAdapter(new ActorPagerAdapter(getSupportFragmentManager()));
        tabStrip.setViewPager(viewPager);
        initTabStrip();
    }

    private void initTabStrip() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setShouldExpand(true);
        // Converts 1dp to pixels and then halves it with integer division. At density 3.0 this
        // gives 3 / 2 = 1px. At density 1.0 it gives 1 / 2 = 0px.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm) / 2);
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        //选中的字体大小
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        //指示器的颜色
        tabStrip.setIndicatorColor(Color.parseColor("#ffae00"));
        // Selected tab text is white; the tab background comes from the selector drawable below.
        tabStrip.setSelectedTextColor(Color.parseColor("#FFFFFF"));
        tabStrip.setTabBackground(R.drawable.selector_tab_bg);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlatformActorActivity.this, SearchActivity.class);
                // SearchActivity reads type 1 and opens its actor search page when it has no saved
                // fragments.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "推荐艺人";
    }

    /**
     * Supplies the two pages from the cached fragment fields rather than always building new ones.
     */
    private class ActorPagerAdapter extends FragmentPagerAdapter {
        public ActorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle data = new Bundle();
            // Any position outside 0..1 returns null. getCount keeps the pager inside that range.
            switch (position) {
                case 0:
                    if (recommendFragment == null) {
                        // The Bundle is filled only when the fragment is first created. On later
                        // calls the new empty Bundle is discarded.
                        data.putString("type", "1");
                        recommendFragment = new PlatformActorFragment();
                        recommendFragment.setArguments(data);
                    }
                    return recommendFragment;
                case 1:
                    if (rankFragment == null) {
                        data.putString("type", "3");
                        rankFragment = new PlatformActorFragment();
                        rankFragment.setArguments(data);
                    }
                    return rankFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * The empty body skips FragmentPagerAdapter's detach step, so a page that scrolls out of
         * range stays attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
