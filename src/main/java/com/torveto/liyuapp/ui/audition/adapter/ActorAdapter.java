/*
 * Grid adapter for actor cards built on CommonAdapterWithPosition. convert fills the avatar and
 * name for each cell and, in hint mode, marks actors with userConceal 2. Long-press support is
 * installed lazily: getView registers the adapter itself as the parent grid's long-click listener.
 * onItemLongClick then resolves the item through the parent's own adapter before forwarding it to
 * OnActorLongClickListener.
 */
package com.torveto.liyuapp.ui.audition.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.DiretorBean;

import java.util.List;

/**
 * 演员卡网格：头像、姓名。
 * hint 为 true（自己的演员库）时，隐藏的演员（userConceal 2）标出“已隐藏”，长按一格回调 OnActorLongClickListener
 */
public class ActorAdapter extends CommonAdapterWithPosition<DiretorBean> implements AdapterView.OnItemLongClickListener {

    /**
     * Fixed at construction. It controls both the hidden marker and whether long press is
     * registered at all.
     */
    private boolean hint;
    private OnActorLongClickListener onActorLongClickListener;

    public ActorAdapter(Context context, List<DiretorBean> mDatas, int itemLayoutId) {
        this(context, mDatas, itemLayoutId, false);
    }

    public ActorAdapter(Context context, List<DiretorBean> mDatas, int itemLayoutId, boolean hint) {
        super(context, mDatas, itemLayoutId);
        this.hint = hint;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 长按交给网格本身，格子不拦点击，网格的单击照常
        if (hint) {
            ((AdapterView<?>) parent).setOnItemLongClickListener(this);
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    public void convert(int position, ViewHolder helper, DiretorBean item) {
        helper.setImageByUrl(R.id.iv_actor, item.userImage);
        helper.setText(R.id.tv_actor_name, item.userName);
        // Both branches set the visibility, so a recycled cell never keeps the marker from its
        // previous actor.
        helper.getView(R.id.tv_actor_hint).setVisibility(hint && item.userConceal == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (onActorLongClickListener == null) {
            // Returning false leaves the long press unconsumed when no listener is set.
            return false;
        }
        // 经 parent 的 adapter 取，下拉刷新控件加的头部不会错位
        onActorLongClickListener.onActorLongClick((DiretorBean) parent.getAdapter().getItem(position));
        // True consumes the long press, so it is not also treated as other input.
        return true;
    }

    public void setOnActorLongClickListener(OnActorLongClickListener onActorLongClickListener) {
        this.onActorLongClickListener = onActorLongClickListener;
    }

    public interface OnActorLongClickListener {
        void onActorLongClick(DiretorBean actor);
    }
}
