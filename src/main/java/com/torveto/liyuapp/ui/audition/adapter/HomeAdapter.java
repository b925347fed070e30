/*
 * Fixes PlayAdapter's row layout to fragment_rmzm_gridview_item and leaves isMine false, so no
 * edit label shows; all binding comes from PlayAdapter.
 */
package com.torveto.liyuapp.ui.audition.adapter;

import android.content.Context;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.bean.HomeBean;

import java.util.List;

/**
 * 首页的招募列表：即 PlayAdapter，行布局固定为 fragment_rmzm_gridview_item
 */
public class HomeAdapter extends PlayAdapter {

    public HomeAdapter(Context context, List<HomeBean.DataRmzmEntity> mDatas) {
        super(context, mDatas, R.layout.fragment_rmzm_gridview_item);
    }
}
