/*
 * Binds each studio video entry to a row, loading videoNews from its URL into image_video and
 * showing videoText in playname; position is ignored.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.StudioBean;

import java.util.List;

public class StudiosAdapter extends CommonAdapterWithPosition<StudioBean.StudioEntity> {


    public StudiosAdapter(Context context, List<StudioBean.StudioEntity> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(int position, ViewHolder helper, StudioBean.StudioEntity item) {


        helper.setImageByUrl(R.id.image_video,item.videoNews);
        helper.setText(R.id.playname,item.videoText);
    }
}
