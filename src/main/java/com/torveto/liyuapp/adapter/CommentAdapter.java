/*
 * Binds comment entries to item_comment rows: avatar, user name, time and text.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.CommentBean;

import java.util.List;

/**
 * 视频评论。data 与调用方共用，调用方加数据后 notifyDataSetChanged
 */
public class CommentAdapter extends CommonAdapterWithPosition<CommentBean.CommentEntity> {

    public CommentAdapter(Context context, List<CommentBean.CommentEntity> data) {
        super(context, data, R.layout.item_comment);
    }

    @Override
    public void convert(int position, ViewHolder helper, CommentBean.CommentEntity item) {
        // The avatar goes through setImageHeadByUrl, not setText. All four views are set on every
        // call, so nothing from an earlier entry stays in the row.
        helper.setImageHeadByUrl(R.id.comment_head, item.userImage);
        helper.setText(R.id.comment_name, item.userName);
        helper.setText(R.id.comment_time, item.creatiTime);
        helper.setText(R.id.comment_content, item.content);
    }
}
