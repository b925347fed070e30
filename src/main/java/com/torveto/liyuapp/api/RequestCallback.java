/*
 * A base for Volley callbacks that adds an optional loading dialog. onStart shows it through Tip
 * with msg, and onFinish or closeLoadDialog closes it; both do nothing when showLoadDialog is
 * false. Errors are ignored unless a subclass overrides onErrorResponse.
 */
package com.torveto.liyuapp.api;

import android.content.Context;

import com.torveto.liyuapp.utils.Tip;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 请求返回回调接口
 */
public abstract class RequestCallback<T> implements Response.Listener<T>,Response.ErrorListener {
	private boolean showLoadDialog=true;
	private String msg="正在加载...";
	public boolean isSuccessResult;
	public RequestCallback() {
		super();
	}
	public RequestCallback(boolean r){
		this.showLoadDialog=r;
	}
	public RequestCallback(boolean r,String msg){
		this.showLoadDialog=r;
		this.msg=msg;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
	
	/**
	 * Any exception from Tip is swallowed, so dialog failures never interrupt the request flow.
	 */
	public void onStart(Context context){
		try {
			if(showLoadDialog){
				Tip.showLoadDialog(context,msg);
			}			
		} catch (Exception e) {
		}
	}
	public void onFinish(){
		try {
			if(showLoadDialog){
				Tip.colesLoadDialog();
			}			
		} catch (Exception e) {
		}
	}
	public void closeLoadDialog(){
		try {
			if(showLoadDialog){
				Tip.colesLoadDialog();
			}			
		} catch (Exception e) {
		}
	}

}
