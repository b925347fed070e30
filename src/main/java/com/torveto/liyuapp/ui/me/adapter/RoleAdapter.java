/*
 * Binds editable RoleBean rows into item_add_role. Taps on the name, description, tags or delete
 * are routed by row position to one OnRoleItemClickListener, and the caller performs the edit and
 * refreshes the adapter. tagText builds the tag line and is package-visible so RoleAdapter2 shows
 * the same text.
 */
package com.torveto.liyuapp.ui.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.RoleBean;

import java.util.List;

/**
 * 增加角色时的角色列表：每行角色名、描述、标签（点哪一项回调哪一项去编辑）和删除
 */
public class RoleAdapter extends CommonAdapterWithPosition<RoleBean> {

    /**
     * Must be set before any row is tapped, because the click handlers call it without a null
     * check.
     */
    private OnRoleItemClickListener onRoleItemClickListener;

    public RoleAdapter(Context context, List<RoleBean> mDatas) {
        super(context, mDatas, R.layout.item_add_role);
    }

    @Override
    public void convert(final int position, ViewHolder helper, RoleBean item) {
        helper.setText(R.id.tv_role_name, item.playRoleName);
        helper.setText(R.id.tv_role_desc, item.playRoleText);
        helper.setText(R.id.tv_role_tag, tagText(item));
        helper.getView(R.id.tv_role_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRoleItemClickListener.onNameClick(position);
            }
        });
        helper.getView(R.id.tv_role_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRoleItemClickListener.onDescriptionClick(position);
            }
        });
        helper.getView(R.id.tv_role_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRoleItemClickListener.onTagClick(position);
            }
        });
        helper.getView(R.id.tv_role_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRoleItemClickListener.onDeleteClick(position);
            }
        });
    }

    /** 角色标签：性别、年龄、身高、体重、类型、强项中有值的，以空格隔开 */
    static String tagText(RoleBean role) {
        StringBuilder text = new StringBuilder();
        for (String tag : new String[]{role.playRoleSex, role.playRoleAge, role.playRoleHeight,
                role.playRoleWeight, role.PlayRoleType, role.playRoleStrong}) {
            if (!TextUtils.isEmpty(tag)) {
                // A separator is added only once text exists, so there is never a leading or
                // doubled space.
                text.append(text.length() > 0 ? " " : "").append(tag);
            }
        }
        return text.toString();
    }

    public void setOnRoleItemClickListener(OnRoleItemClickListener onRoleItemClickListener) {
        this.onRoleItemClickListener = onRoleItemClickListener;
    }

    public interface OnRoleItemClickListener {
        void onNameClick(int position);

        void onDescriptionClick(int position);

        void onTagClick(int position);

        void onDeleteClick(int position);
    }
}
