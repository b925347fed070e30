/*
 * Binds a script row with its image and name, plus labelled fields for publish time, theme, cast
 * count, remaining days and start time. An addrose control on the row opens AddRoseActivity for
 * that script. When the type given to the constructor equals 1, the control is hidden.
 */
package com.torveto.liyuapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.UserPlayBean;
import com.torveto.liyuapp.ui.activity.AddRoseActivity;
import com.torveto.liyuapp.utils.IntentUtil;

import java.util.List;

/**
 * 我的剧本
 * 
 */
public class UserCenterPlayAdapter extends CommonAdapterWithPosition<UserPlayBean.DataEntity> {

	public UserCenterPlayAdapter(Context context, List<UserPlayBean.DataEntity> mDatas, int itemLayoutId,int type) {
		super(context, mDatas, itemLayoutId,type);
	}

	@Override
	public void convert(int position, ViewHolder helper,final UserPlayBean.DataEntity item) {
		helper.setImageByUrl(R.id.image,item.playImage);
		helper.setText(R.id.playname, item.playName);
		helper.setText(R.id.fbtime, "发布于:"+item.creatiTime);
		helper.setText(R.id.tc, "剧本题材:"+item.periodText);
		helper.setText(R.id.cyrs, "参演人数:"+item.number);
		// playActionPeriod is shown as a count followed by a day unit.
		helper.setText(R.id.sysj, "剩余时间:"+item.playActionPeriod+"  (天)");
		helper.setText(R.id.kjsj, "开机时间:"+item.playActionTime);
		// Visibility is set in both branches so each bind decides it afresh from type.
		if(type==1){//隐藏加玫瑰
			helper.getView(R.id.addrose).setVisibility(View.GONE);
		}else{
			helper.getView(R.id.addrose).setVisibility(View.VISIBLE);
		}
		helper.getView(R.id.addrose).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bundle carries from_type 11 and the script id as a string. mContext must be
				// an Activity, since it is cast before IntentUtil.openActivity.
				Bundle bundle=new Bundle();
				bundle.putInt("from_type",11);
				bundle.putString("playId",item.id+"");
				IntentUtil.openActivity((Activity)mContext, AddRoseActivity.class, bundle);
			}
		});
	}



}
