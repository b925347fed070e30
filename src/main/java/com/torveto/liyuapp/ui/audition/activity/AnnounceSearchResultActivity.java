/*
 * Shows announcement search results filtered by the user's tags, with the tags shown above a
 * pull-to-refresh list. buildFilters maps tag types 7 to 10 onto four request fields. loadData
 * sends those fields with the page number and appends the parsed HomeBean entries to dataList.
 * Removing a tag rebuilds the filters and reloads page 1. Pull-up fetches the next page, and a
 * failed page request steps the counter back. Tapping an item opens PlayDetailActivity with the
 * play's id, image and name.
 */
package com.torveto.liyuapp.ui.audition.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.HomeBean;
import com.torveto.liyuapp.bean.TagBean;
import com.torveto.liyuapp.ui.audition.adapter.PlayAdapter;
import com.torveto.liyuapp.ui.audition.adapter.TagAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.weight.EmptyViewLayout;
import com.torveto.liyuapp.weight.MyGridView;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AnnounceSearchResultActivity extends BaseActivityWithEventBus {
    private List<TagBean> tags;
    private MyGridView gridView;
    private TagAdapter tagAdapter;
    private PullToRefreshListView listView;
    private PlayAdapter rmzmAdapter;
    private List<HomeBean.DataRmzmEntity> dataList;
    private EmptyViewLayout emptyView;

    private String typeFilter, genderFilter, regionFilter,sortKey;
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_announce_search_result;
    }

    @Override
    public void initView() {
        emptyView = new EmptyViewLayout(this);
        emptyView.setEmpty_Text("抱歉，没有搜索到你想要的结果");
        emptyView.setEmpty_Image(R.drawable.empty_search);
        // tags stays null without the "data" extra, and buildFilters iterates it, so callers must
        // pass it.
        if (getIntent().hasExtra("data")) {
            tags = (List<TagBean>) getIntent().getSerializableExtra("data");
        }

        gridView = (MyGridView) findViewById(R.id.myGridView);
        listView = (PullToRefreshListView) findViewById(R.id.ptrListView);
        tagAdapter = new TagAdapter(tags, this);
        gridView.setAdapter(tagAdapter);

        dataList = new ArrayList<HomeBean.DataRmzmEntity>();
        rmzmAdapter = new PlayAdapter(this, dataList, R.layout.fragment_rmzm_gridview_item);
        listView.setAdapter(rmzmAdapter);

        buildFilters();

        loadData(page);
    }

    @Override
    public void initData() {

    }

    /**
     * Clears all four fields before scanning, so removed tags leave no value. When several tags
     * share a type, the last one wins, and types outside 7 to 10 are ignored.
     */
    private void buildFilters() {
        typeFilter = "";
        genderFilter = "";
        regionFilter = "";
        sortKey = "";

        for (TagBean bean : tags) {
            if (bean.tagType == 7) {
                typeFilter = bean.tagNmae;
            } else if (bean.tagType == 8) {
                genderFilter = bean.tagNmae;
            } else if (bean.tagType == 9) {
                regionFilter = bean.tagNmae;
            } else if (bean.tagType == 10) {
                sortKey = bean.tagNmae;
            }
        }
    }

    @Override
    public void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dropping a tag removes its filter, and reloading page 1 replaces the results of
                // the old filter set.
                tags.remove(position);
                tagAdapter.notifyDataSetChanged();

                buildFilters();
                page = 1;
                loadData(page);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // do nothing
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadData(page);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come back as HomeBean.DataRmzmEntity because dataList holds only that
                // type. The id goes as a string, alongside the image and name, to the detail
                // screen.
                HomeBean.DataRmzmEntity data = (HomeBean.DataRmzmEntity) parent.getAdapter().getItem(position);

                Bundle bundle = new Bundle();
                bundle.putString("playId", data.id + "");
                bundle.putString("playImage", data.playImage);
                bundle.putString("playName", data.playName);
                IntentUtils.startActivity(AnnounceSearchResultActivity.this, PlayDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "搜索结果";
    }

    private void loadData(final int page) {
        ApiClient.searchAnnouncements(AnnounceSearchResultActivity.this,
                typeFilter, genderFilter, regionFilter, sortKey, "1",
                "", page, 10, new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // Parses the whole response into HomeBean and takes its data list, which
                        // may be null.
                        HomeBean homeBean = JsonUtils.fromJson(object.toString(), HomeBean.class);

                        List<HomeBean.DataRmzmEntity> currentList = homeBean.data;
                        listView.onRefreshComplete();
                        if (page == 1) {
                            dataList.clear();
                        }

                        // The end of results is inferred from a short page, not a page count:
                        // fewer than 10 items disables pull-up. A final page of exactly 10 keeps
                        // pull-up enabled, so the next pull returns an empty page, which adds
                        // nothing and then disables it.
                        if (currentList == null || currentList.size() < 10) {
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                        // Only an empty first page shows the empty view.
                        if (page == 1 && (currentList == null || currentList.size() == 0)) {
                            listView.setEmptyView(emptyView);
                        }
                        if (currentList != null) {
                            dataList.addAll(currentList);
                        }
                        rmzmAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        // Undoes the page advance only when this failed request is still the
                        // latest and is beyond page 1. For example, a failed page 2 sets page back
                        // to 1, so the next pull-up asks for page 2 again.
                        if (page > 1 && AnnounceSearchResultActivity.this.page == page) {
                            AnnounceSearchResultActivity.this.page = page - 1;
                        }
                        listView.onRefreshComplete();
                    }
                });
    }

}
