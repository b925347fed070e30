/*
 * Shows a paged list of videos, five per request, from selectVideo called with a fixed 2 as its
 * fourth argument. Tapping a row opens VideoDetailPlayActivity with the row's id and two URLs.
 * bindView creates the adapter and loads page 1, and setListener wires refresh, load-more and item
 * clicks. Refresh resets pageIndex to 1 and load-more raises it. The handler replaces or appends
 * rows and stops load-more at totalRowNum. A refused response, a null parse and a Volley error all
 * go through loadFailed.
 */
package com.torveto.liyuapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.PromotionAdapter;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.VideoBean;
import com.torveto.liyuapp.ui.activity.VideoDetailPlayActivity;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.weight.xlist.XListView;

import org.json.JSONObject;

public class PromotionFragment extends BaseFragmentWithEventBus implements XListView.IXListViewListener {
	private PromotionAdapter adapter;
	private XListView xListView;
	private int pageIndex=1;
	private int pageSize=5;
	
	@Override
	protected int setContentView() {
		return R.layout.fragment_rm_layout;
	}

	@Override
	protected void bindView(View root) {
		super.bindView(root);
		xListView = (XListView) root.findViewById(R.id.xListView);
		// Creates the adapter, attaches it and requests page 1.
		initdatas();
	}

	@Override
	protected void setListener() {
		super.setListener();
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is fetched from the list's own adapter, so position is counted the same
				// way the list counts it, including any header rows. Every item must be a
				// VideoEntity.
				VideoBean.VideoEntity entity=(VideoBean.VideoEntity) parent.getAdapter().getItem(position);
				Bundle bundle=new Bundle();
				// The numeric id is passed as a string by concatenation. The other two values go
				// under "url" and "videUrl".
				bundle.putString("videoId", ""+entity.id);
				bundle.putString("url", entity.videoNews);
				bundle.putString("videUrl", entity.domian);
				IntentUtil.openActivity((Activity) mContext,VideoDetailPlayActivity.class,bundle);
			}
		});
	}

	private void initdatas() {
		adapter=new PromotionAdapter(mContext);
		xListView.setAdapter(adapter);
        getHttp();
	}
    private void getHttp(){
		// pageSize and pageIndex are read when the request is built, so a refresh or load-more
		// must set pageIndex first.
		RequestClient.selectVideo(mContext,pageSize,pageIndex, 2, new RequestCallback<JSONObject>(false) {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("zd", response.toString());
                if(JsonParseUtils.isSuccessJSONResult(response.toString())) {

                    VideoBean bean = JsonParseUtils.json2bean(response.toString(), VideoBean.class);
                    if(bean!=null){
                        if(pageIndex==1){
                            adapter.clear();
                        }
                        adapter.add(bean.data);
                        // With totalRowNum 7, page 1 gives 5 rows and page 2 gives 2, so the count
                        // reaches 7 and load-more is switched off.
                        if(adapter.getCount()>=bean.totalRowNum){
                            xListView.hideFooter();
                            xListView.setPullLoadEnable(false);
                        }else{
                            xListView.showFooter();
                            xListView.setPullLoadEnable(true);
                        }
                        xListView.finishRefresh();
                        xListView.stopLoadMore();
                        return;
                    }
                }
                loadFailed();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadFailed();
            }
        });
	}

    /** A refused, failed or unparsable page: a load-more page is stepped back and both indicators stop. */
    private void loadFailed() {
        if(pageIndex>1){
            pageIndex-=1;
        }
        xListView.finishRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the response handler clear the adapter before it adds the new rows.
        pageIndex=1;
        getHttp();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; loadFailed lowers it again if this page does not load.
        pageIndex+=1;
        getHttp();
    }
}
