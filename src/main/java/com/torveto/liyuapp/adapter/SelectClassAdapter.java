/*
 * Lists script categories to pick from, one classText per item_select row.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.JuBenBean;

import java.util.List;

/**
 * 选择剧本类别：每行一个名称
 */
public class SelectClassAdapter extends CommonAdapterWithPosition<JuBenBean.JuBenEntity> {

    public SelectClassAdapter(Context context, List<JuBenBean.JuBenEntity> data) {
        super(context, data, R.layout.item_select);
    }

    @Override
    public void convert(int position, ViewHolder helper, JuBenBean.JuBenEntity item) {
        // Sets only select_text. item_select is shared with the theme and profession pickers,
        // which fill the same view.
        helper.setText(R.id.select_text, item.classText);
    }
}
