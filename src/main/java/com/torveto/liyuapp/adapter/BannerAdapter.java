/*
 * Supplies ViewPager pages from a list of banner items, one center-cropped ImageView per item
 * loaded through ImageManager. addItem appends, setData replaces, and both end in a single
 * notifyDataSetChanged.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torveto.liyuapp.bean.BannerBean;
import com.torveto.liyuapp.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图的页：每页一张图
 */
public class BannerAdapter extends PagerAdapter {

    private Context context;
    private List<BannerBean.BannerItemBean> items = new ArrayList<BannerBean.BannerItemBean>();

    public BannerAdapter(Context context) {
        this.context = context;
    }

    public void addItem(ArrayList<BannerBean.BannerItemBean> data) {
        // The caller's elements are copied into this list, so later changes to the caller's list
        // are not seen.
        items.addAll(data);
        notifyDataSetChanged();
    }

    /** 替换全部轮播图（另一版首页的叫法） */
    public void setData(ArrayList<BannerBean.BannerItemBean> data) {
        items.clear();
        // The clear does not notify, so addItem's single notify covers both steps.
        addItem(data);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager drop and rebuild every page after notifyDataSetChanged.
        // Without it, pages already built would keep their old images.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so the match is by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageManager.Load(items.get(position).imageAddss, imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
