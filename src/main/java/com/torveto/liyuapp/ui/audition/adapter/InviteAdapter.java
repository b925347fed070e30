/*
 * Feeds a sticky-header grid. Each InviteBean is one role cell, and that item's playId serves as
 * its header id, so items sharing a playId fall under one header showing the play name and class.
 * Selection is read from isChecked on every bind and drawn with swapped background and text
 * colours.
 */
package com.torveto.liyuapp.ui.audition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.InviteBean;
import com.torveto.liyuapp.weight.stickylistheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

/**
 * 邀约试镜时选角色：按剧本（playId）分组，组标题是剧本名和类别，每格一个角色，选中（isChecked）的金底白字
 */
public class InviteAdapter extends CommonAdapterWithPosition<InviteBean> implements StickyGridHeadersSimpleAdapter {

    public InviteAdapter(Context context, List<InviteBean> mDatas) {
        super(context, mDatas, R.layout.item_invite_role);
    }

    @Override
    public void convert(int position, ViewHolder helper, InviteBean item) {
        helper.setText(R.id.tv_role_name, item.playRoleName);
        TextView roleView = helper.getView(R.id.tv_role_name);
        // Background and text colour are both set on every bind, so recycled cells drop the
        // previous item's selection look.
        roleView.setBackgroundResource(item.isChecked ? R.color.button_menu_select : R.color.page_background);
        roleView.setTextColor(mContext.getResources().getColor(item.isChecked ? R.color.white : R.color.black_text_color));
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the play id itself, so two plays with equal ids would share one header.
        return getItem(position).playId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The view handed back for reuse is used as is; only the text is reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invite_play, parent, false);
        }
        InviteBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_play_name)).setText(item.playName + "  " + item.className);
        return convertView;
    }
}
