/*
 * Shows a list of items of one type, loaded from the server five rows per page into a
 * pull-to-refresh XListView. The type travels through the fragment arguments: the factory stores
 * it, onCreate reads it into jubenType, and each request sends it. A refresh resets pageIndex to 1
 * and a load-more raises it before getHttp runs. The response handler replaces the rows on page 1
 * and appends them on later pages, and it turns load-more off once the adapter holds totalRowNum
 * rows.
 */
package com.torveto.liyuapp.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.JuzuInfoAdapter;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.JubenItemBean;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.weight.xlist.XListView;

import org.json.JSONObject;

public class ItemFragment extends BaseFragmentWithEventBus implements XListView.IXListViewListener {
    /**
     * Rows per request. pageIndex is 1-based, and page 1 is the only page that clears the adapter
     * before its rows are added.
     */
    private int pageSize = 5;
    private int pageIndex = 1;
    private XListView xListView;
    private JuzuInfoAdapter adapter;
    private String jubenType;


    /**
     * Puts the type in the argument bundle under "type", so it is restored with the fragment and
     * onCreate can read it back.
     */
    public static ItemFragment getInance(String type){
        ItemFragment fragment=new ItemFragment();
        Bundle bundle=new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        Log.d("zd","type=========="+type);
        return  fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            jubenType=getArguments().getString("type");
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_rm_layout;
    }



    @Override
    protected void bindView(View root) {
        super.bindView(root);
        xListView=(XListView)root.findViewById(R.id.xListView);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        adapter =new JuzuInfoAdapter(getActivity());
        xListView.setAdapter(adapter);
        // Requests the first page as soon as the list and adapter are bound, with pageIndex still
        // 1.
        getHttp();
    }
    private void getHttp(){
        RequestClient.selectCrew(getActivity(), pageSize,pageIndex,jubenType,new RequestCallback<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if(JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    JubenItemBean bean = JsonParseUtils.json2bean(response.toString(), JubenItemBean.class);
                    if(bean!=null){
                        // A refresh result replaces the old rows instead of appending to them.
                        if(pageIndex==1){
                            adapter.clear();
                        }
                        adapter.add(bean.data);
                        // With totalRowNum 12, pages of 5, 5 and 2 give a count of 12 after page
                        // 3, so the footer hides and load-more stops.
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
                // Reached when the result is not a success or parses to null. A failed load-more
                // page is undone, so pageIndex 3 falls back to 2 and the next pull asks for page 3
                // again, while page 1 stays 1.
                if(pageIndex>1){
                    pageIndex-=1;
                }
                xListView.finishRefresh();
                xListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Starts from the first page again; the response handler then clears the adapter.
        pageIndex=1;
        getHttp();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before the request; the response handler steps it back if the page
        // fails.
        pageIndex+=1;
        getHttp();
    }
}
