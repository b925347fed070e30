/*
 * Binds a list of plain strings, one cell per string, by writing each string into the tv_tag view
 * of the item_textview_role_tag layout.
 */
package com.torveto.liyuapp.ui.me.adapter;

import android.content.Context;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;

import java.util.List;

/**
 * 一格一个文字标签
 */
public class StringGridAdapter extends CommonAdapterWithPosition<String> {

    public StringGridAdapter(Context context, List<String> mDatas) {
        super(context, mDatas, R.layout.item_textview_role_tag);
    }

    @Override
    public void convert(int position, ViewHolder helper, String item) {
        helper.setText(R.id.tv_tag, item);
    }
}
