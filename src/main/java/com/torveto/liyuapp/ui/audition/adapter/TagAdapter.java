/*
 * Renders each TagBean as a single text cell. The checked and delete states are read from the bean
 * on every bind, so the owning screen updates the grid by toggling those fields and refreshing the
 * adapter.
 */
package com.torveto.liyuapp.ui.audition.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.TagBean;

import java.util.List;

/**
 * 标签网格：选中（isChecked）的标签金底白字；可删除（isDelete）的标签后面带 ×
 */
public class TagAdapter extends CommonAdapterWithPosition<TagBean> {

    public TagAdapter(List<TagBean> mDatas, Context context) {
        super(context, mDatas, R.layout.item_textview_role_tag);
    }

    @Override
    public void convert(int position, ViewHolder helper, TagBean item) {
        // The "×" is part of the text itself, so tapping it is indistinguishable from tapping the
        // tag.
        helper.setText(R.id.tv_tag, item.isDelete ? item.tagNmae + "  ×" : item.tagNmae);
        TextView tagView = helper.getView(R.id.tv_tag);
        // Both colours are reset on every bind, so recycled cells lose any stale selection.
        tagView.setBackgroundResource(item.isChecked ? R.color.button_menu_select : R.color.page_background);
        tagView.setTextColor(mContext.getResources().getColor(item.isChecked ? R.color.white : R.color.gray));
    }
}
