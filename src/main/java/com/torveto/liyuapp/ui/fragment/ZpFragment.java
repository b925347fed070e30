/*
 * Shows a paged list of a user's works for the userId and from values passed to getInstance.
 * bindView configures the XListView and requests the first page. The first successful response
 * creates the adapter, and later responses clear it (page 1) or append to it. Load-more is turned
 * back on for page 1 and turned off once the adapter holds every row. Failures step a load-more
 * page back, and onRefresh and the public Update both reload page 1.
 */
package com.torveto.liyuapp.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.UserCenterPlayAdapter;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.UserPlayBean;
import com.torveto.liyuapp.ui.activity.ActorDetailActivity;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.weight.xlist.XListView;

import org.json.JSONObject;

/**
 * 作品
 */
public class ZpFragment extends BaseFragmentWithEventBus implements XListView.IXListViewListener{

     private XListView xListView;
     private UserCenterPlayAdapter adapter;
     private int pageIndex = 1;
     private int pageSize =5;

     private String userId;
    private Bundle bundle;
    private String from;

    /**
     * Both values are stored as strings. from must hold a number because the first successful
     * response passes it to Integer.valueOf.
     */
    public static  ZpFragment getInstance(String id, String from) {
        ZpFragment fragment = new ZpFragment();
        Bundle args = new Bundle();
        args.putString("userId", id);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            from=getArguments().getString("from");
            Log.d("zpId","userId==========="+userId);
        }
    }


    @Override
    protected void init() {
        super.init();
        Log.d("zd","init========================");
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_zp_layout;
    }

    @Override
    protected void bindView(View root) {
        super.bindView(root);
        xListView= (XListView) root.findViewById(R.id.xListView);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        // The request is made from bindView, so each new view hierarchy fetches the current
        // pageIndex.
        getDirectorHttp();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void setListener() {
        super.setListener();
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bundle=new Bundle();
                UserPlayBean.DataEntity bean= (UserPlayBean.DataEntity) parent.getAdapter().getItem(position);
                bundle.putString("id",""+bean.id);
                bundle.putString("image",bean.playImage);
                IntentUtil.openActivity(getActivity(), ActorDetailActivity.class,bundle);
            }
        });

    }

    private void getDirectorHttp(){
       RequestClient.showPlay(mContext, userId, pageSize, pageIndex, new RequestCallback<JSONObject>(false) {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                            UserPlayBean bean = JsonParseUtils.json2bean(response.toString(),UserPlayBean.class);
                            // Whatever page the first successful response carries, it becomes the
                            // adapter's initial data, and later responses go through clear and
                            // addDatas. If from is null or not numeric, Integer.valueOf throws
                            // here.
                            if(adapter==null){
                                adapter=new UserCenterPlayAdapter(mContext,bean.data, R.layout.fragment_dirctor_item_layout,Integer.valueOf(from));
                                xListView.setAdapter(adapter);
                            }else {
                                if(pageIndex==1){
                                    //清空数据，重新添加
                                    adapter.clear();
                                }
                                adapter.addDatas(bean.data);
                            }
                            // After a refresh, load-more is switched on again in case an earlier
                            // last page had turned it off. The check below can then turn it off
                            // straight away.
                            if(pageIndex==1){//初始加载第一页数据
                                xListView.setPullRefreshEnable(true);
                                xListView.setPullLoadEnable(true);
                            }
                            // Load-more is disabled once the adapter count reaches totalRowNum.
                            // For example, with pageSize 5 and 7 rows, page 1 leaves 5 < 7 so
                            // loading stays on, and page 2 brings the count to 7 and turns it off.
                            if(!(adapter.getCount()<bean.totalRowNum)){
                                xListView.setPullLoadEnable(false);
                            }
                        }else if(pageIndex>1){
                            pageIndex--;
                        }
                        // Both indicators are stopped whatever the outcome, since only this
                        // callback ends a pull.
                        xListView.finishRefresh();
                        xListView.stopLoadMore();
                    }
                });
    }

    @Override
    public void onRefresh() {
        pageIndex=1;
        getDirectorHttp();

    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getDirectorHttp();
    }

    /**
     * Same reload as onRefresh, but callable from outside the fragment. It resets to page 1 so the
     * response replaces the current rows.
     */
    public void Update() {
        pageIndex=1;
        getDirectorHttp();
    }
}
