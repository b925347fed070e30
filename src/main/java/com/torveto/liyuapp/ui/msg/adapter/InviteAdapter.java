/*
 * Renders invite messages with a title, the text, and either three action buttons or a checkbox,
 * chosen by the shared editMode flag. The flag and the listener are set from outside. Button
 * clicks report the row position to InviteActionListener.
 */
package com.torveto.liyuapp.ui.msg.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.MsgBean;

import java.util.List;

/**
 * 邀约消息：标题、内容，及“查看”“接受”“拒绝”三个按钮（回调行号）。
 * 编辑模式下按钮隐去，改为显示勾选框（isChecked，由点行切换）
 */
public class InviteAdapter extends CommonAdapterWithPosition<MsgBean> {

    private boolean editMode;
    private InviteActionListener actionListener;

    public InviteAdapter(Context context, int itemLayoutId, List<MsgBean> mDatas) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(final int position, ViewHolder helper, MsgBean item) {
        helper.setText(R.id.tv_invite_title, item.informationTitle);
        helper.setText(R.id.tv_invite_content, item.informationText);
        // Binding only reads item.isChecked; nothing here writes the checked state back to the
        // bean.
        CheckBox checkBox = helper.getView(R.id.cb_invite);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.isChecked);
        helper.getView(R.id.ll_invite_actions).setVisibility(editMode ? View.GONE : View.VISIBLE);
        // Listeners are set again on every bind because row views are reused, and each closure
        // captures this bind's position. actionListener is read at click time, so
        // setActionListener must be called before any button can be tapped.
        helper.getView(R.id.tv_invite_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onViewClick(position);
            }
        });
        helper.getView(R.id.tv_invite_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onAcceptClick(position);
            }
        });
        helper.getView(R.id.tv_invite_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onRejectClick(position);
            }
        });
    }

    /**
     * Only stores the flag. Rows pick it up in convert the next time they are bound, so rows
     * already on screen keep their old look until then.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setActionListener(InviteActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface InviteActionListener {
        void onViewClick(int position);

        void onAcceptClick(int position);

        void onRejectClick(int position);
    }
}
