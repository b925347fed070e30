/*
 * Read-only counterpart of RoleAdapter: it binds the name, description and shared tag line into a
 * layout given by the caller, with no click handlers.
 */
package com.torveto.liyuapp.ui.me.adapter;

import android.content.Context;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.RoleBean;

import java.util.List;

/**
 * 招募里已加的角色（只显示）：角色名、描述、标签
 */
public class RoleAdapter2 extends CommonAdapterWithPosition<RoleBean> {

    public RoleAdapter2(Context context, List<RoleBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(int position, ViewHolder helper, RoleBean item) {
        helper.setText(R.id.tv_role_name, item.playRoleName);
        helper.setText(R.id.tv_role_desc, item.playRoleText);
        // Reusing tagText keeps this display identical to the editable list's tag line.
        helper.setText(R.id.tv_role_tag, RoleAdapter.tagText(item));
    }
}
