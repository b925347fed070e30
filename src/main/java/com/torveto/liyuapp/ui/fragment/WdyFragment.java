/*
 * Lists plays in an XListView with pull-to-refresh and load-more. init attaches the adapter and
 * requests the current page. onRefresh resets to page 1 and onLoadMore moves to the next page,
 * with both routed through getHttp. parseJson replaces or appends rows and shows or hides the
 * load-more footer. The onFinish callback rolls pageIndex back when a later page did not load, and
 * tapping a row opens ActorDetailActivity with that play's id and image.
 */
package com.torveto.liyuapp.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.ActorsAdapter;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.PlayBean;
import com.torveto.liyuapp.ui.activity.ActorDetailActivity;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.LogUtil;
import com.torveto.liyuapp.weight.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WdyFragment extends BaseFragmentWithEventBus implements XListView.IXListViewListener{
    private XListView xListView;
    private ActorsAdapter actorAdapter;
    private List<PlayBean.DataBean.SumBean> lists;//数据源集合
    private int pageIndex = 1;  // 请求当前刷新的页码
    private int totalpage=1;
    /**
     * Page number that parseJson last applied during the current request. It is 0 when nothing was
     * applied, and onFinish compares it with the page that was requested.
     */
    private int loadedPage=0;
    private Bundle bundle=null;
    @Override
    protected int setContentView() {
        return R.layout.fragment_rm_layout;
    }
    @Override
    protected void bindView(View root) {
        super.bindView(root);
        xListView= (XListView) root.findViewById(R.id.xListView);

    }
    @Override
    protected void setListener() {
        super.setListener();
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                bundle=new Bundle();
                PlayBean.DataBean.SumBean bean= (PlayBean.DataBean.SumBean) adapterView.getAdapter().getItem(i);
                bundle.putString("id",""+bean.id);
                bundle.putString("image",bean.playImage);
                IntentUtil.openActivity(getActivity(), ActorDetailActivity.class,bundle);
            }
        });
    }
    @Override
    protected void init() {
        super.init();
        // The adapter is created and attached only once, so a repeated init keeps the rows already
        // shown and only requests again.
        if (actorAdapter==null){
            actorAdapter = new ActorsAdapter(getActivity());
            xListView.setAdapter(actorAdapter);
        }
        getHttp();
    }
    private void getHttp() {
        // The page is captured per request so onFinish can tell whether this request's page was
        // applied, even if pageIndex changed in the meantime.
        final int requestedPage=pageIndex;
        loadedPage=0;
        RequestClient.SelectPlay(getActivity(), 1, pageIndex, 5, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) {
                parseJson(response.toString());
                setmHasLoadedOnce(true);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // The rollback applies only to a load-more page that parseJson did not apply and
                // that no newer refresh or load-more has replaced. For example, if onLoadMore
                // raises pageIndex to 3 and the response fails or parses to null, loadedPage stays
                // 0 and pageIndex drops back to 2, so the next load-more asks for page 3 again.
                if(requestedPage>1&&pageIndex==requestedPage&&loadedPage!=requestedPage){
                    pageIndex=requestedPage-1;
                }
                xListView.finishRefresh();
                xListView.stopLoadMore();
            }
        });
    }
    private void parseJson(String result) {
        if(JsonParseUtils.isSuccessJSONResult(result)) {
            PlayBean playBean=JsonParseUtils.json2bean(result,PlayBean.class);
            if(lists==null){
                lists =new ArrayList<>();
            }
            if (playBean!=null){
                // Page 1 clears the adapter before adding, which makes a refresh replace the rows
                // instead of appending to them.
                if(pageIndex==1){//初始加载第一页数据
                    actorAdapter.clear();//清空数据，重新添加
                }
                actorAdapter.add(playBean.data.sum);
                loadedPage=pageIndex;
                Log.d("zd","listsize == "+lists.size()+"  totalNUm == "+playBean.data.totalPageNum);
                totalpage=playBean.data.totalRowNum;
                LogUtil.d("zdd","totalPage == "+totalpage);
                // The footer is hidden once the adapter holds at least totalRowNum rows. For
                // example, with 5 rows per page and 10 rows in total, the second page brings the
                // count to 10 and disables load-more. Any lower count shows the footer again.
                if(!(actorAdapter.getCount()<playBean.data.totalRowNum)){
                    Log.d("zdd","$#######################################   最后一页");
                    xListView.hideFooter();
                    xListView.setPullLoadEnable(false);
                }else {
                    //xlistview在新添加数据后重新显示footerview
                    xListView.showFooter();
                    xListView.setPullLoadEnable(true);
                }
                xListView.finishRefresh();
                xListView.stopLoadMore();
            }
        }
    }
    @Override
    public void onRefresh() {
        pageIndex=1;
        getHttp();
    }
    @Override
    public void onLoadMore() {
        pageIndex++;
        getHttp();
    }
}
