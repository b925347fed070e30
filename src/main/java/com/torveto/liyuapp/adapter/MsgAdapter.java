/*
 * Binds MsgBean entries to rows of a layout chosen by the caller.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.MsgBean;

import java.util.List;

/**
 * 本地消息列表
 */
public class MsgAdapter extends CommonAdapterWithPosition<MsgBean> {

    public MsgAdapter(Context context, List<MsgBean> mDatas, int itemLayoutId) {
        // The layout passed in must contain views with ids title, content and time, which convert
        // fills on every call.
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(int position, ViewHolder helper, MsgBean item) {
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.content, item.content);
        helper.setText(R.id.time, item.time);
    }
}
