/*
 * Binds ranked JuzuBean rows into the same activity_rmjz_item_layout as DirectorAdapter, borrowing
 * its showMedal so the first three positions get medals.
 */
package com.torveto.liyuapp.ui.discover.adapter;

import android.content.Context;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.JuzuBean;

import java.util.List;

/**
 * 热门剧组榜：前三名带奖牌，剧本图片、名称、剩余天数和参演人数（同 RmjzListAdapter）
 */
public class JuzuAdapter extends CommonAdapterWithPosition<JuzuBean> {

    public JuzuAdapter(Context context, List<JuzuBean> mDatas) {
        super(context, mDatas, R.layout.activity_rmjz_item_layout);
    }

    @Override
    public void convert(int position, ViewHolder helper, JuzuBean item) {
        DirectorAdapter.showMedal(helper, position);
        helper.setImageByUrl(R.id.playImage, item.playImage);
        helper.setText(R.id.playname, item.playName);
        // playAuditionsPeriod is printed as given; unlike in PlayAdapter, it is not turned into a
        // day count.
        helper.setText(R.id.play_desc, "剩余 /" + item.playAuditionsPeriod + "/ 天  参演 / " + item.number + "/ 人");
    }
}
