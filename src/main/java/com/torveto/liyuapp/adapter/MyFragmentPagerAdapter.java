/*
 * Feeds a fixed list of Fragments to a ViewPager by index.
 */
package com.torveto.liyuapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的 Fragment 页
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> pages;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the page's fragment is not already in the
        // FragmentManager, so the listed instance is used on first creation.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
