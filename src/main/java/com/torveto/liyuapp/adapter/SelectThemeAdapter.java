/*
 * Lists script themes to pick from, one periodText per item_select row.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.ThemeBean;

import java.util.List;

/**
 * 选择剧本题材：每行一个名称
 */
public class SelectThemeAdapter extends CommonAdapterWithPosition<ThemeBean.ThemeEntity> {

    public SelectThemeAdapter(Context context, List<ThemeBean.ThemeEntity> data) {
        super(context, data, R.layout.item_select);
    }

    @Override
    public void convert(int position, ViewHolder helper, ThemeBean.ThemeEntity item) {
        // Writes periodText, not classText, into the same select_text view the other pickers use.
        helper.setText(R.id.select_text, item.periodText);
    }
}
