/*
 * Shows locally saved play drafts, filling image, name, theme, start and end time from each
 * LocalJuBenEntity, with the performer count fixed at 0. Each row's edit button opens
 * AddSjActivity, passing fromType "1" and the draft's id under the key "_id".
 */
package com.torveto.liyuapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.LocalJuBenEntity;
import com.torveto.liyuapp.ui.activity.AddSjActivity;
import com.torveto.liyuapp.utils.IntentUtil;

import java.util.List;

public class DraftAdapter extends CommonAdapterWithPosition<LocalJuBenEntity> {

    public DraftAdapter(Context context, List<LocalJuBenEntity> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(int position, ViewHolder helper, final LocalJuBenEntity item) {

        // The image comes from a local file path, not a URL.
        helper.setImageByPath(R.id.image,item.imagePath);
        helper.setText(R.id.playname,item.playname);
        helper.setText(R.id.tc,"剧本题材:"+item.playTheme);
        helper.setText(R.id.cyrs,"参演人数:0");
        helper.setText(R.id.sysj,"剩余时间:"+item.endtime);
        helper.setText(R.id.kjsj,"开机时间:"+item.starttime);


        helper.getView(R.id.edit).setOnClickListener(new View.OnClickListener() {
            // item is final so the listener captures this row's draft. mContext is cast to
            // Activity, so the adapter must be built with an Activity context.
            @Override
            public void onClick(View v) {

                Bundle bundle=new Bundle();
                bundle.putString("fromType","1");
                bundle.putInt("_id",item.id);
                IntentUtil.openActivity((Activity)mContext, AddSjActivity.class,bundle);
            }
        });
    }
}
