/*
 * Shows a paged list of actor entries in a pull-to-refresh list, fed by RequestClient.SelectPlay
 * with type 3 and 10 rows per page. On init it first renders the last accepted response cached
 * under "hot_sj", then requests page pageIndex. Each accepted response is cached again and passed
 * to parseJson, which replaces the adapter contents on page 1 and appends on later pages.
 * pageIndex, loadedPage and totalpage are shared between the request callback and parseJson.
 * loadedPage records which page actually arrived, so onFinish can undo a page increment whose
 * request produced nothing.
 */
package com.torveto.liyuapp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.torveto.liyuapp.utils.Preferences;
import com.torveto.liyuapp.weight.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RmFragment extends BaseFragmentWithEventBus implements XListView.IXListViewListener {
    private XListView xListView;
    private ActorsAdapter actorAdapter;
    /**
     * Next page to request; onRefresh sets it to 1 and onLoadMore increments it before getHttp
     * runs.
     */
    private int pageIndex = 1;
    private int totalpage = 1;
    /**
     * Page last parsed into the adapter; reset to 0 when a request starts and left at 0 if that
     * request fails or is rejected.
     */
    private int loadedPage = 0;
    private Bundle bundle = null;
    List<PlayBean.DataBean.SumBean> lists;


    @Override
    protected int setContentView() {
        return R.layout.fragment_rm_layout;
    }

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        xListView = (XListView) view.findViewById(R.id.xListView);
    }

    @Override
    protected void setListener() {
        super.setListener();
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        /** 列表的item点击事件 */
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Extras for the detail screen: "id" is the item's id turned into a string, and
                // "image" is its playImage.
                bundle = new Bundle();
                PlayBean.DataBean.SumBean info = (PlayBean.DataBean.SumBean) parent.getAdapter().getItem(position);
                bundle.putString("id", info.id + "");
                bundle.putString("image", info.playImage);
                IntentUtil.openActivity(getActivity(), ActorDetailActivity.class, bundle);
            }
        });

    }

    @Override
    protected void init() {
        super.init();
        if (actorAdapter == null) {
            actorAdapter = new ActorsAdapter(getActivity());
            xListView.setAdapter(actorAdapter);
        }
        // 离线数据
        String sj = Preferences.getString("hot_sj");
        if (!TextUtils.isEmpty(sj)) {
            parseJson(sj);
        }

        getHttp();
    }

    private void getHttp() {

        // Captured so onFinish can compare the page this request asked for with whatever pageIndex
        // has become in the meantime.
        final int requestedPage = pageIndex;
        loadedPage = 0;
        RequestClient.SelectPlay(getActivity(), 3, pageIndex, 10, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject object) {
                // Only a response accepted by isSuccessJSONResult is cached and shown; any other
                // response leaves the list as it was.
                if (JsonParseUtils.isSuccessJSONResult(object.toString())) {
                    Preferences.putString("hot_sj", object.toString());
                    parseJson(object.toString());
                    // Reached only for an accepted network response, never for the cached copy
                    // parsed in init.
                    setmHasLoadedOnce(true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Rolls back a failed load-more. For example, onLoadMore moves pageIndex from 2 to
                // 3, the response fails and loadedPage stays 0, so pageIndex returns to 2 and the
                // next pull asks for page 3 again. A refresh started in between sets pageIndex to
                // 1, which fails the equality test, so that value is left alone.
                if (requestedPage > 1 && pageIndex == requestedPage && loadedPage != requestedPage) {
                    pageIndex = requestedPage - 1;
                }
                xListView.finishRefresh();
                xListView.stopLoadMore();
            }
        });


    }

    private void parseJson(String result) {
        PlayBean playBean = JsonParseUtils.json2bean(result, PlayBean.class);
        if (lists == null) {
            lists = new ArrayList<>();
        }
        if (playBean != null) {
            // Page 1 means a refresh or the first load, so the old rows are dropped instead of
            // being duplicated.
            if (pageIndex == 1) {
                actorAdapter.clear();
            }
            List<PlayBean.DataBean.SumBean> lis = playBean.data.sum;
            actorAdapter.add(lis);
            loadedPage = pageIndex;

            Log.d("zd", "listsize == " + lists.size() + "  totalNUm == " + playBean.data.totalPageNum);
            // totalpage receives the total row count from the response, not a page count.
            totalpage = playBean.data.totalRowNum;
            LogUtil.d("zdd", "totalPage == " + totalpage);


            // Stops paging once the adapter holds as many rows as the server reports. For example,
            // with 30 rows in total, three pages of 10 give 30 >= 30, so the footer is hidden and
            // load-more is disabled.
            if (actorAdapter.getCount() >= playBean.data.totalRowNum) {
                Log.d("zdd", "$#######################################   最后一页");
                xListView.hideFooter();
                xListView.setPullLoadEnable(false);
            } else {
                xListView.showFooter();
                xListView.setPullLoadEnable(true);
            }
            xListView.finishRefresh();
            xListView.stopLoadMore();
        }

    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1, so parseJson clears the adapter before adding rows.
        pageIndex = 1;
        getHttp();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getHttp();

    }
}
