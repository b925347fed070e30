/*
 * Binds one video entity per row of an actor's works list: cover image from videoNews, a play/role
 * caption, view, like and comment counts, and a success marker driven by promoteState.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;
import android.view.View;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.VideoBean;

import java.util.List;

/**
 * 演员作品
 * 
 */
public class UserCenterActorzpAdapter extends CommonAdapterWithPosition<VideoBean.VideoEntity> {

	public UserCenterActorzpAdapter(Context context, List<VideoBean.VideoEntity> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(int position, ViewHolder helper, VideoBean.VideoEntity item) {
	
		helper.setImageByUrl(R.id.image_video, item.videoNews);
		// The caption joins play and role with a slash, so playName "A" and playRoleName "B" show
		// as "A/B".
		helper.setText(R.id.name,item.playName+"/"+item.playRoleName);
		helper.setText(R.id.showNumber, item.showNumber+"");
		helper.setText(R.id.zanNumber, item.loveNumber+"");
		helper.setText(R.id.plNumber, item.discussNumber+"");
		// Only promoteState 1 hides the marker; 2 and any other value show it. INVISIBLE keeps the
		// marker's space in the row.
		if( item.promoteState==1){//1未推薦2已推荐
			helper.getView(R.id.success).setVisibility(View.INVISIBLE);
		}else{
			helper.getView(R.id.success).setVisibility(View.VISIBLE);
		}
		
	}


}
