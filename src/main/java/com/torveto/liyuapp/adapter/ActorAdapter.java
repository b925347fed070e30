/*
 * List adapter that binds each play summary to a row, loading playImage from its URL into
 * image_script and showing playName in text_desc; position is ignored.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.PlayBean;

import java.util.List;

public class ActorAdapter extends CommonAdapterWithPosition<PlayBean.DataBean.SumBean> {


    public ActorAdapter(Context context, List<PlayBean.DataBean.SumBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(int position, ViewHolder helper, PlayBean.DataBean.SumBean item) {
        helper.setImageByUrl(R.id.image_script,item.playImage);
        helper.setText(R.id.text_desc,item.playName);

    }
}
