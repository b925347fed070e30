/*
 * Lists platform recruitment posts on five tabbed pages, one per production category, with a
 * search icon that opens SearchActivity. initViews sets the adapter on the ViewPager, links the
 * pager to the tab strip and styles the strip. The search click is wired in initData, and
 * initListener is left empty. Every page is a PlatformRecruitFragment separated only by a "type"
 * string from "1" to "5". The adapter caches each page in its own field and returns that instance
 * on later getItem calls.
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
import com.torveto.liyuapp.ui.audition.fragment.PlatformRecruitFragment;
import com.torveto.liyuapp.weight.PagerSlidingTabStrip;

public class PlatformRecruitActivity extends BaseActivityWithEventBus {
    /**
     * Static, and its order sets the tab order. Index i pairs with getItem case i, which passes
     * type i + 1 (for example index 3 gets type "4").
     */
    private static final String[] titles = {
            "院线", "电视", "网大", "网剧", "其他"
    };
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ImageView addImage;
    /**
     * One cached fragment per tab, each created the first time getItem asks for its position.
     */
    private PlatformRecruitFragment cinemaFragment, tvFragment, webFilmFragment, webDramaFragment, otherFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_platform_recruit_layout;
    }

    @Override
    public void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The layout's image_add view becomes a search button here rather than an add button.
        addImage = (ImageView) findViewById(R.id.image_add);
        addImage.setVisibility(View.VISIBLE);
        addImage.setImageResource(R.drawable.icon_search);
        viewPager.setAdapter(new RecruitPagerAdapter(getSupportFragmentManager()));
        tabStrip.setViewPager(viewPager);
        initTabStrip();
    }

    private void initTabStrip() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setShouldExpand(true);
        //分割线设为透明
        tabStrip.setDividerColor(0x00000000);
        // Integer division halves the pixel value of 1dp. This gives 1px at density 3.0 and 0px at
        // density 1.0.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm) / 2);
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        //选中的字体大小
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        //指示器的颜色
        tabStrip.setIndicatorColor(Color.parseColor("#ffae00"));
        // Matches PlatformActorActivity's styling: white selected text on the selector_tab_bg
        // background.
        tabStrip.setSelectedTextColor(Color.parseColor("#FFFFFF"));
        tabStrip.setTabBackground(R.drawable.selector_tab_bg);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The click listener is registered in initData. It has no dependency on initListener,
        // which is empty.
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlatformRecruitActivity.this, SearchActivity.class);
                // Type 2 makes SearchActivity open its announcement page on a fresh start, because
                // any type other than 1 takes that branch.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "平台招募";
    }

    /**
     * Maps pager positions 0..4 to the five cached fragments, creating each one only when it is
     * first needed.
     */
    private class RecruitPagerAdapter extends FragmentPagerAdapter {

        public RecruitPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Each case builds the fragment first and then sets arguments on it. The Bundle stays
            // empty and unused when the fragment already exists.
            switch (position) {
                case 0:
                    if (cinemaFragment == null) {
                        cinemaFragment = new PlatformRecruitFragment();
                        bundle.putString("type", "1");
                        cinemaFragment.setArguments(bundle);
                    }
                    return cinemaFragment;
                case 1:
                    if (tvFragment == null) {
                        tvFragment = new PlatformRecruitFragment();
                        bundle.putString("type", "2");
                        tvFragment.setArguments(bundle);
                    }
                    return tvFragment;
                case 2:
                    if (webFilmFragment == null) {
                        webFilmFragment = new PlatformRecruitFragment();
                        bundle.putString("type", "3");
                        webFilmFragment.setArguments(bundle);
                    }
                    return webFilmFragment;
                case 3:
                    if (webDramaFragment == null) {
                        webDramaFragment = new PlatformRecruitFragment();
                        bundle.putString("type", "4");
                        webDramaFragment.setArguments(bundle);
                    }
                    return webDramaFragment;
                case 4:
                    if (otherFragment == null) {
                        otherFragment = new PlatformRecruitFragment();
                        bundle.putString("type", "5");
                        otherFragment.setArguments(bundle);
                    }
                    return otherFragment;
            }

            // Reached only for positions outside 0..4, which getCount keeps the pager from
            // requesting.
            return null;
        }

        @Override
        public int getCount() {
            // The count comes from titles, so the tab labels and the page count cannot disagree.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No bounds check, so position must be within the titles array.
            return titles[position];
        }

        /**
         * Leaving this empty skips the superclass detach, so fragments for far-off tabs stay
         * attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
