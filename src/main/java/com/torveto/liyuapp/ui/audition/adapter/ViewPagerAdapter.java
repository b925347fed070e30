/*
 * Pages a fixed list of Views built by the caller. Each page's key object is the View itself,
 * which is why isViewFromObject compares by identity. A null list gives zero pages.
 */
package com.torveto.liyuapp.ui.audition.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter{
    private ArrayList<View> views;
    public ViewPagerAdapter(ArrayList<View> views){
        this.views = views;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(views.get(position));
    }

    /**
     * The position must be within the list. The view is inserted as the pager's first child and
     * returned as its own key.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView(views.get(position), 0);
        return views.get(position);
    }

}
