/*
 * Renames StudiosAdapter's list-mutation methods to addData and clearData; binding and the
 * constructor are inherited unchanged.
 */
package com.torveto.liyuapp.ui.discover.adapter;

import android.content.Context;

import com.torveto.liyuapp.adapter.StudiosAdapter;
import com.torveto.liyuapp.bean.StudioBean;

import java.util.List;

/**
 * 片场视频网格：即 StudiosAdapter，另一版的方法名
 */
public class StudioAdapter extends StudiosAdapter {

    public StudioAdapter(Context context, List<StudioBean.StudioEntity> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    public void addData(List<StudioBean.StudioEntity> datas) {
        addDatas(datas);
    }

    public void clearData() {
        clear();
    }
}
