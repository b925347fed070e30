/*
 * Shows actor search results filtered by the tags the user picked, with the tags listed above the
 * results. buildFilters turns the tag list into request fields by tag type. loadData sends those
 * fields with the current page and appends the results to directorList. Tapping a tag removes it,
 * rebuilds the filters and reloads from page 1. Pull-up requests the next page, and a failed page
 * request steps the counter back. Tapping a result opens RoleCardActivity with that actor's bean.
 */
package com.torveto.liyuapp.ui.audition.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.TagBean;
import com.torveto.liyuapp.ui.audition.adapter.ActorAdapter;
import com.torveto.liyuapp.ui.audition.adapter.TagAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.weight.EmptyViewLayout;
import com.torveto.liyuapp.weight.MyGridView;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActorSearchResultActivity extends BaseActivityWithEventBus {
    private MyGridView myGridView;
    private List<TagBean> tags;
    private TagAdapter tagAdapter;
    private PullToRefreshGridView gridView;
    private List<DiretorBean> directorList;
    private ActorAdapter adapter;
    private EmptyViewLayout emptyView;

    /**
     * Request fields rebuilt from tags by buildFilters; an empty string means the filter is not
     * set.
     */
    private String typeFilter, genderFilter, regionFilter,
            minAge, maxAge, minHeight, maxHeight,
            typeTags, featureTags,sortKey;

    private int page = 1;

    @Override
    public void initView() {
        emptyView = new EmptyViewLayout(this);
        emptyView.setEmpty_Image(R.drawable.empty_search);
        emptyView.setEmpty_Text("抱歉，没有搜索到你想要的结果");

        // Requires the "data" extra, because buildFilters iterates tags without a null check.
        tags = (List<TagBean>) getIntent().getSerializableExtra("data");
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        gridView = (PullToRefreshGridView) findViewById(R.id.gridview);
        // Only pull-from-end is offered, since paging only moves forward; loadData later switches
        // between this mode and DISABLED.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        tagAdapter = new TagAdapter(tags, ActorSearchResultActivity.this);
        myGridView.setAdapter(tagAdapter);

        directorList = new ArrayList<DiretorBean>();
        adapter = new ActorAdapter(this, directorList, R.layout.item_platform_actor);
        gridView.setAdapter(adapter);

        // Must run before the first request, because loadData reads these fields directly.
        buildFilters();

        loadData(page);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_actor_search_result;
    }

    @Override
    protected String getTitleText() {
        return "搜索结果";
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removing a tag drops its filter, and reloading page 1 clears the results of the
                // old filter set.
                tags.remove(position);
                tagAdapter.notifyDataSetChanged();

                buildFilters();
                page = 1;
                loadData(page);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DiretorBean data = (DiretorBean) parent.getAdapter().getItem(position);

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                IntentUtils.startActivity(ActorSearchResultActivity.this, RoleCardActivity.class, bundle);
            }
        });

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // do nothing
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                page++;
                loadData(page);
            }
        });
    }


    /**
     * Resets every field first, so a removed tag leaves no stale value, then fills the fields by
     * tagType. For types 0 to 4 and 7, the last matching tag wins when there are duplicates. Types
     * 5 and 6 build comma-separated lists.
     */
    public void buildFilters() {
        typeFilter = "";
        genderFilter = "";
        regionFilter = "";
        minAge = "";
        maxAge = "";
        minHeight = "";
        maxHeight = "";
        typeTags = "";
        featureTags = "";
        sortKey = "";

        for (TagBean bean : tags) {
            if (bean.tagType == 0) {
                typeFilter = bean.tagNmae;
            } else if (bean.tagType == 1) {
                genderFilter = bean.tagNmae;
            } else if (bean.tagType == 2) {
                regionFilter = bean.tagNmae;
            } else if (bean.tagType == 3) {
                // A name containing "以下" sets only an upper bound: the minimum becomes "1" and the
                // maximum is the name without its last four characters. Any other name must
                // contain "-": the part before it is the minimum, and the part after it, minus its
                // last two characters, is the maximum.
                if (bean.tagNmae.contains("以下")) {
                    minAge = "1";
                    maxAge = bean.tagNmae.substring(0, bean.tagNmae.length() - 4);
                } else {
                    String[] arr = bean.tagNmae.split("-");
                    minAge = arr[0];
                    maxAge = arr[1].substring(0, arr[1].length() - 2);
                }
            } else if (bean.tagType == 4) {
                // Parsed the same way as age. For example, "160-170cm" gives minimum "160" and
                // maximum "170", and "160cm以下" gives minimum "1" and maximum "160".
                if (bean.tagNmae.contains("以下")) {
                    minHeight = "1";
                    maxHeight = bean.tagNmae.substring(0, bean.tagNmae.length() - 4);
                } else {
                    String[] arr = bean.tagNmae.split("-");
                    minHeight = arr[0];
                    maxHeight = arr[1].substring(0, arr[1].length() - 2);
                }
            } else if (bean.tagType == 5) {
                // Each value is prefixed with a comma, and the leading comma is removed after the
                // loop, so tags "a" and "b" give "a,b".
                typeTags += "," + bean.tagNmae;
            } else if (bean.tagType == 6) {
                featureTags += "," + bean.tagNmae;
            } else if (bean.tagType == 7) {
                sortKey = bean.tagNmae;
            }
        }

        // drop the leading comma
        if (typeTags.length() > 0) {
            typeTags = typeTags.substring(1, typeTags.length());
        }

        if (featureTags.length() > 0) {
            featureTags = featureTags.substring(1, featureTags.length());
        }
    }

    public void loadData(final int page) {
        // Arguments go in the order the call expects: both minimums, then both maximums, then
        // feature tags before type tags, with ten items per page.
        ApiClient.searchActors(ActorSearchResultActivity.this, typeFilter, genderFilter, regionFilter,
                minAge, minHeight, maxAge, maxHeight, featureTags, typeTags, sortKey, page, 10, new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        gridView.onRefreshComplete();
                        int totalPages = obj.optInt("totalPageNum");

                        if (page == 1) {
                            directorList.clear();
                        }

                        // Pull-up is disabled on the last page or when nothing matched; for
                        // example, with totalPages 3 it is disabled after page 3. Any other page
                        // turns it back on, which matters when a tag change restarts at page 1.
                        if (page == totalPages || totalPages == 0) {
                            gridView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }

                        JSONArray array = obj.optJSONArray("data");
                        // Expects the response to carry a "data" array. An empty first page shows
                        // the empty view, and an empty later page adds nothing.
                        if (page == 1 && array.length() == 0) {
                            gridView.setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jo = array.optJSONObject(i);
                                DiretorBean bean = JsonUtils.fromJson(jo.toString(), DiretorBean.class);
                                directorList.add(bean);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        // Steps the counter back only if this failed request is still the latest
                        // and is beyond page 1, so the next pull-up retries the same page.
                        if (page > 1 && ActorSearchResultActivity.this.page == page) {
                            ActorSearchResultActivity.this.page = page - 1;
                        }
                        gridView.onRefreshComplete();
                    }
                });
    }
}
