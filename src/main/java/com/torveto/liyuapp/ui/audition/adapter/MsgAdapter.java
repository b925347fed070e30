/*
 * Binds crew records (JuzuMsgBean) into item_juzu_msg rows. The image is loaded by URL and five
 * text fields are filled, each prefixed with a fixed Chinese label.
 */
package com.torveto.liyuapp.ui.audition.adapter;

import android.content.Context;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.JuzuMsgBean;

import java.util.List;

/**
 * 剧组信息列表：剧组图片、名称、题材、招募类型、地点、开机时间
 */
public class MsgAdapter extends CommonAdapterWithPosition<JuzuMsgBean> {

    public MsgAdapter(Context context, List<JuzuMsgBean> mDatas) {
        super(context, mDatas, R.layout.item_juzu_msg);
    }

    @Override
    public void convert(int position, ViewHolder helper, JuzuMsgBean item) {
        helper.setImageByUrl(R.id.juzu_image, item.crewImage);
        helper.setText(R.id.juzu_name, item.crewName);
        // Each label is concatenated with the raw field, so a missing field shows as "null" after
        // its label.
        helper.setText(R.id.juzu_theme, "题材:" + item.periodText);
        helper.setText(R.id.juzu_recruit_type, "招募:" + item.crewRecruitType);
        helper.setText(R.id.juzu_place, "地点:" + item.crewPlace);
        helper.setText(R.id.juzu_time, "开机时间:" + item.crewActionTime);
    }
}
