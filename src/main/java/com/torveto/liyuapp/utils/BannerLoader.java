/*
 * Wraps ImageDataLoader's banner request in a listener interface. The request starts in the
 * constructor, and loadBanners installs a completion listener that forwards the banner list.
 */
package com.torveto.liyuapp.utils;

import android.app.Activity;
import android.content.Context;

import com.torveto.liyuapp.bean.BannerBean;

import java.util.ArrayList;

/**
 * 另一版首页的轮播图加载：即 ImageDataLoader（构造时发出请求），loadBanners 接收结果
 */
public class BannerLoader extends ImageDataLoader {

    public BannerLoader(Context context) {
        super(context);
    }

    /**
     * 请求在构造时已发出；结果在主线程稍后到达，这里设的监听收到它
     */
    public void loadBanners(final OnBannersLoadedListener listener) {
        setOnLoaderCompleteListener(new OnLoaderCompleteListener() {
            @Override
            public void onComplete(ArrayList<BannerBean.BannerItemBean> data) {
                listener.onBannersLoaded(data);
            }
        });
    }

    /** 点击轮播图，同 ImageDataLoader.gotoWitchOne */
    public static void onBannerClick(Context context, BannerBean.BannerItemBean item) {
        // Requires an Activity context; any other Context makes this cast throw
        // ClassCastException.
        gotoWitchOne((Activity) context, item);
    }

    public interface OnBannersLoadedListener {
        void onBannersLoaded(ArrayList<BannerBean.BannerItemBean> banners);
    }
}
