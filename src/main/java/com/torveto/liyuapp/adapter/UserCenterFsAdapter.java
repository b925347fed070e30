/*
 * Binds a follower row: head image, user name, a signature chosen by profession id, and a follow
 * button. Tapping the button sends a request through RequestClient.addFans. On success the row is
 * marked as followed and the listener registered with setCancelFSCallBackListener is notified.
 * That listener must be set before any follow can succeed, since the request callback calls it
 * without a null check. When the type given to the constructor equals 1, the button is hidden.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;
import android.view.View;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.UserGzBean;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.Tip;

import java.util.List;

import org.json.JSONObject;

public class UserCenterFsAdapter extends CommonAdapterWithPosition<UserGzBean.DataEntity> {
	
	public UserCenterFsAdapter(Context context, List<UserGzBean.DataEntity> mDatas, int itemLayoutId,int type) {
		super(context, mDatas, itemLayoutId,type);
	}

	@Override
	public void convert(int position, final ViewHolder helper,final  UserGzBean.DataEntity item) {
		helper.setImageHeadByUrl(R.id.headImage, item.userImage);
		helper.setText(R.id.username, item.userName);
		// Profession id "1" selects DirectorSignature and every other id selects DataTheSignature;
		// userProfessionalId must not be null here.
		if(item.userProfessionalId.equals("1")){//是导演
			helper.setText(R.id.user_desc, item.DirectorSignature);
		}else{//是演员或者策划等
			helper.setText(R.id.user_desc, item.DataTheSignature);
		}
		
		// Visibility and enabled state are set on every bind, so nothing left on these views by an
		// earlier bind survives.
		helper.getView(R.id.ygz).setVisibility(View.GONE);
		helper.getView(R.id.add_gz).setVisibility(View.VISIBLE);
		if(type==1){
			helper.getView(R.id.add_gz).setVisibility(View.GONE);
		}

		// isFlag 1 shows the button disabled as already followed; any other value shows it enabled
		// for a new follow.
		if(item.isFlag==1){//1表示已关注
			helper.setText(R.id.add_gz, "已关注");
			helper.getView(R.id.add_gz).setEnabled(false);
		}else{
			helper.setText(R.id.add_gz, "+ 关注");
			helper.getView(R.id.add_gz).setEnabled(true);
		}
		helper.getView(R.id.add_gz).setOnClickListener(new View.OnClickListener() {
			
			// Sends the row's userId and the current user's id from ActsData. helper and item are
			// final so this listener and the request callback can capture them.
			@Override
			public void onClick(View v) {
				// This request runs without the loading dialog. When isSuccessJSONResult returns
				// true, the row switches to followed and the listener is told; otherwise the
				// server's outMsg is toasted.
				RequestClient.addFans(mContext, item.userId+"", ActsData.getInstance().getUser().userId, new RequestCallback<JSONObject>(false) {
		    		@Override
		    		public void onResponse(JSONObject response) {
		    			 if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
		    				 helper.setText(R.id.add_gz, "已关注");
						 		helper.getView(R.id.add_gz).setEnabled(false);
						 		cancelfsCallBack.CancelfsListener();
					  }else{
						  Tip.showToast(mContext, JsonParseUtils.getString(response.toString(), "outMsg"));
					  }
		    					
		    		}
		    	});
				 
			}
		});
		
	}
	/**
	 * Receives the notice after a successful follow; it stays null until
	 * setCancelFSCallBackListener is called.
	 */
	public CancelFSCallBack cancelfsCallBack;
	public  void setCancelFSCallBackListener(CancelFSCallBack cancelfsCallBack) {
		this.cancelfsCallBack = cancelfsCallBack;
	}

	//关注成功后的回调
	public interface CancelFSCallBack{
		public void CancelfsListener();
	}
}
