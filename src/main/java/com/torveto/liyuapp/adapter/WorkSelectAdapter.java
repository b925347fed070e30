/*
 * Lists professions to pick from, one professionalName per item_select row.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.WorkBean;

import java.util.List;

/**
 * 选择职业：每行一个名称
 */
public class WorkSelectAdapter extends CommonAdapterWithPosition<WorkBean.DataBean> {

    public WorkSelectAdapter(Context context, List<WorkBean.DataBean> data) {
        super(context, data, R.layout.item_select);
    }

    @Override
    public void convert(int position, ViewHolder helper, WorkBean.DataBean item) {
        // Only professionalName is shown, and no other field of the entity reaches the row.
        helper.setText(R.id.select_text, item.professionalName);
    }
}
