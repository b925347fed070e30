/*
 * Binds each DiretorBean into an item_actor_select row and exposes only avatar taps to callers.
 * The checkbox mirrors isChecked and isMatch but writes nothing back. To change a selection, the
 * owning screen must update those fields and refresh the adapter.
 */
package com.torveto.liyuapp.ui.audition.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.DiretorBean;

import java.util.List;

/**
 * 投递时选演员：头像、姓名、性别年龄标签、投递状态、勾选框。
 * 勾选框只显示 isChecked，不可选（isMatch 为 false）的行勾选框置灰；点头像回调 OnItemSelectListener
 */
public class ActorListAdapter extends CommonAdapterWithPosition<DiretorBean> {

    private OnItemSelectListener onItemSelectListener;

    public ActorListAdapter(List<DiretorBean> mDatas, Context context) {
        super(context, mDatas, R.layout.item_actor_select);
    }

    @Override
    public void convert(int position, ViewHolder helper, final DiretorBean item) {
        helper.setImageHeadByUrl(R.id.iv_actor_head, item.userImage);
        helper.setText(R.id.tv_actor_name, item.userName);
        // Sex and age are joined with two spaces; string concatenation prints "null" for a missing
        // field.
        helper.setText(R.id.tv_actor_label, item.labelSex + "  " + item.labelAge);
        helper.setText(R.id.tv_actor_state, item.IFxgin);
        CheckBox checkBox = helper.getView(R.id.cb_actor);
        checkBox.setChecked(item.isChecked);
        // Disabling only greys the box; the checked state still shows isChecked as given.
        checkBox.setEnabled(item.isMatch);
        // A new listener is attached on each bind, so the captured item always matches the row
        // currently shown in a recycled view.
        helper.getView(R.id.iv_actor_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the avatar do nothing until a listener is set.
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelect(item);
                }
            }
        });
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public interface OnItemSelectListener {
        void onItemSelect(DiretorBean actor);
    }
}
