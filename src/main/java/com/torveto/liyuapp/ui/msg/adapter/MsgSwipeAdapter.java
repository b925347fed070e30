/*
 * Adds no behaviour to MsgAdapter. It only offers a constructor with an extra rightViewWidth
 * argument, which is accepted and not passed on.
 */
package com.torveto.liyuapp.ui.msg.adapter;

import android.content.Context;

import com.torveto.liyuapp.adapter.MsgAdapter;
import com.torveto.liyuapp.bean.MsgBean;

import java.util.List;

/**
 * 系统消息列表：即 MsgAdapter（标题、内容、时间）。
 * rightViewWidth 是滑动删除时右侧按钮的宽度；滑动删除只有 msg/activity/MsgListActivity（不编译的同名页）用，这里不用它
 */
public class MsgSwipeAdapter extends MsgAdapter {

    public MsgSwipeAdapter(Context context, List<MsgBean> mDatas, int itemLayoutId, int rightViewWidth) {
        super(context, mDatas, itemLayoutId);
    }
}
