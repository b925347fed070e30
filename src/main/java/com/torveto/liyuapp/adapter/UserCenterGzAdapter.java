/*
 * Binds a followed-user row with head image, name and a profession-based signature, plus an
 * unfollow control that reports the row's user id through CancelGzCallBack. The adapter makes no
 * request itself. The listener set via setCancelGzCallBackListener must handle the request, and it
 * must be set before any tap.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;
import android.view.View;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.UserGzBean;

import java.util.List;

public class UserCenterGzAdapter extends CommonAdapterWithPosition<UserGzBean.DataEntity> {

	public UserCenterGzAdapter(Context context, List<UserGzBean.DataEntity> mDatas, int itemLayoutId,int type) {
		super(context, mDatas, itemLayoutId,type);
	}

	@Override
	public void convert(int position, ViewHolder helper,final UserGzBean.DataEntity item) {
		helper.setImageHeadByUrl(R.id.headImage, item.userImage);
		helper.setText(R.id.username, item.userName);
		if(item.userProfessionalId.equals("1")){//是导演
			helper.setText(R.id.user_desc, item.DirectorSignature);
		}else{//是演员或者策划等
			helper.setText(R.id.user_desc, item.DataTheSignature);
		}
		
		// The add-follow button is always hidden here; the ygz control stays visible unless type
		// is 1.
		helper.getView(R.id.ygz).setVisibility(View.VISIBLE);
		helper.getView(R.id.add_gz).setVisibility(View.GONE);
		if(type==1){
			helper.getView(R.id.ygz).setVisibility(View.GONE);
		}else{
			helper.getView(R.id.ygz).setVisibility(View.VISIBLE);
		}
		
		helper.getView(R.id.ygz).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id goes out as a string, so userId 42 becomes "42"; cancelGzCallBack must
				// already be set.
				cancelGzCallBack.CancelGzListener(item.userId+"");
			}
		});
		
	}

	public CancelGzCallBack cancelGzCallBack;
	public  void setCancelGzCallBackListener(CancelGzCallBack cancelGzCallBack) {
		this.cancelGzCallBack = cancelGzCallBack;
	}
	
	//自定义一个取消关注的回调
	public interface CancelGzCallBack{
		public void CancelGzListener(String uid);
	}
	
}
