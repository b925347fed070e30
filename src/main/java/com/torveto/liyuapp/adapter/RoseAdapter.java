/*
 * Binds each role entry to a row, showing RoseName in jsm and RoseDesc after an
 * audition-requirements label in desc; position is ignored.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.RoseEntity;

import java.util.List;

public class RoseAdapter extends CommonAdapterWithPosition<RoseEntity> {


    public RoseAdapter(Context context, List<RoseEntity> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(int position, ViewHolder helper, RoseEntity item) {


        helper.setText(R.id.jsm,item.RoseName);
        helper.setText(R.id.desc,"试镜要求:"+item.RoseDesc);
    }
}
