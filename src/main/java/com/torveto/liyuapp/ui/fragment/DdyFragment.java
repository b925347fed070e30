/*
 * Shows a pull-to-refresh, load-more list of PlayBean entries and opens ActorDetailActivity for a
 * tapped row. init creates the adapter once and requests the current page. onRefresh resets
 * pageIndex to 1 and onLoadMore advances it, and both then call getHttp. getHttp and parseJson
 * share pageIndex and loadedPage: parseJson records which page actually reached the adapter, and
 * the request's onFinish uses that to roll pageIndex back when a later page did not load.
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

/**
 * 等等演
 */

public class DdyFragment extends BaseFragmentWithEventBus implements XListView.IXListViewListener{
    /**
     * Page to request next, starting at 1.
     */
    private int pageIndex = 1;
    private XListView xListView;
    private int totalpage = 1;
    /**
     * Page whose rows last reached the adapter. getHttp clears it to 0 and parseJson sets it on
     * success.
     */
    private int loadedPage = 0;

    private ActorsAdapter actorAdapter;
    private List<PlayBean.DataBean.SumBean> lists;
    private Bundle bundle = null;

    @Override
    protected int setContentView() {
        return R.layout.fragment_rm_layout;
    }

    @Override
    protected void bindView(View rootView) {
        super.bindView(rootView);
        xListView = (XListView) rootView.findViewById(R.id.xListView);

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
                // Passes the row's id as a string under "id" and its playImage under "image".
                bundle = new Bundle();
                PlayBean.DataBean.SumBean item = (PlayBean.DataBean.SumBean) parent.getAdapter().getItem(position);
                bundle.putString("id",""+item.id);
                bundle.putString("image",item.playImage);
                IntentUtil.openActivity(getActivity(), ActorDetailActivity.class,bundle);
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // The adapter is created only once, so a repeated init keeps the same adapter and does not
        // attach it again.
        if (actorAdapter == null) {
            actorAdapter = new ActorsAdapter(getActivity());
            xListView.setAdapter(actorAdapter);
        }
        getHttp();
    }

    /**
     * 网络请求
     */
    private void getHttp() {
        // Keeps the page this request is for, since pageIndex may change before the response
        // arrives.
        final int requestedPage = pageIndex;
        loadedPage = 0;
        RequestClient.SelectPlay(getActivity(), 2, pageIndex, 5, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) {
                parseJson(response.toString());
                setmHasLoadedOnce(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Rolls back a load-more that did not land, so the next pull asks for the same
                // page again. Example: onLoadMore moves pageIndex from 2 to 3; if parseJson never
                // stores 3 in loadedPage, pageIndex goes back to 2. Page 1 is never rolled back. A
                // pageIndex already moved by a newer request is left alone.
                if (requestedPage > 1 && pageIndex == requestedPage && loadedPage != requestedPage) {
                    pageIndex = requestedPage - 1;
                }
                // Stopping both indicators here also covers responses that parseJson does not
                // accept.
                xListView.finishRefresh();
                xListView.stopLoadMore();
            }
        });
    }

    /**
     * 解析数据
     */
    private void parseJson(String string) {
        // Parsing goes ahead only when isSuccessJSONResult returns true. Other responses leave the
        // list as it was.
        if (JsonParseUtils.isSuccessJSONResult(string)) {
            PlayBean instance = JsonParseUtils.json2bean(string, PlayBean.class);
            if (lists == null) {
                lists = new ArrayList<>();
            }
            if (instance != null) {
                // A first-page response replaces the list contents; later pages are appended.
                if (pageIndex == 1) {
                    actorAdapter.clear();
                }
                actorAdapter.add(instance.data.sum);
                loadedPage = pageIndex;
                Log.d("zd","listsize == "+lists.size() + "  totalNUm == "+instance.data.totalPageNum);
                totalpage = instance.data.totalRowNum;
                LogUtil.d("zdd","totalPage == "+totalpage);
                // Paging ends once the adapter holds at least totalRowNum rows. For example, with
                // totalRowNum 12, load-more turns off when the count reaches 12. Otherwise the
                // footer and load-more are switched back on, for instance after a refresh.
                if (actorAdapter.getCount() >= instance.data.totalRowNum) {
                    Log.d("zdd","$#######################################   最后一页");
                    xListView.hideFooter();
                    xListView.setPullLoadEnable(false);
                }else{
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
        pageIndex = 1;
        getHttp();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getHttp();
    }

}
