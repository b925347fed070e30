/*
 * Shows a paged, pull-to-refresh list of popular crews from countPlays, five rows per page.
 * Start-up and pull-to-refresh load page 1, which replaces the adapter contents; load-more appends
 * the next page. Load-more is turned off once the adapter holds totalRowNum rows. A failed page
 * rolls pageIndex back. Tapping a row opens ActorDetailActivity with the row's id and image.
 */
package com.torveto.liyuapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.RmjzListAdapter;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseActivity;
import com.torveto.liyuapp.bean.JuZuBean;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.weight.xlist.XListView;

import org.json.JSONObject;

/**
 * 热门剧组列表
 */
public class RmjzListActivity extends BaseActivity {

    private XListView xListView;
    private RmjzListAdapter adapter;
    /**
     * Fixed page size sent with every request.
     */
    private int pagesize = 5;
    /**
     * 1-based index of the last page requested.
     */
    private int pageIndex = 1;
    private Bundle bundle;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: listeners need the views, and initData needs the list view and starts
        // the first request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rmjz_layout);
        initViews();
        setListener();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        xListView = (XListView) findViewById(R.id.xListView);
        back = (ImageView) findViewById(R.id.back);
    }

    @Override
    protected void setListener() {
        super.setListener();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the response clear the adapter before adding rows.
                pageIndex = 1;
                getHttpData();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request; loadFailed steps it back if the page does not
                // arrive.
                ++pageIndex;
                getHttpData();
            }
        });
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JuZuBean.JuZuEntity bean = (JuZuBean.JuZuEntity) parent.getAdapter().getItem(position);
                bundle = new Bundle();
                // The id is passed as a string, together with the row's playImage.
                bundle.putString("id", bean.id + "");
                bundle.putString("image", bean.playImage);
                IntentUtil.openActivity(mContext, ActorDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // An existing adapter is kept and reattached.
        if (adapter == null) {
            adapter = new RmjzListAdapter(mContext);
        }
        xListView.setAdapter(adapter);
        getHttpData();
    }

    private void getHttpData() {
        RequestClient.countPlays(mContext, pagesize, pageIndex, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) {
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    JuZuBean bean = JsonParseUtils.json2bean(response.toString(), JuZuBean.class);
                    if (bean != null) {
                        // Page 1 replaces the contents, so a refresh does not duplicate rows.
                        if (pageIndex == 1) {
                            adapter.clear();
                        }
                        adapter.add(bean.data);
                        // Example: totalRowNum 12 with pages of 5 gives counts 5, 10 and then 12.
                        // At 12 the footer hides and load-more turns off.
                        if (adapter.getCount() >= bean.totalRowNum) {
                            xListView.hideFooter();
                            xListView.setPullLoadEnable(false);
                        } else {
                            xListView.showFooter();
                            xListView.setPullLoadEnable(true);
                        }
                        // Both indicators are stopped on every success, whichever gesture started
                        // the load.
                        xListView.finishRefresh();
                        xListView.stopLoadMore();
                        return;
                    }
                }
                // Reached when the result is not a success or the bean did not parse.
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
        // Page 1 is never stepped below 1, so a failed refresh retries page 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        xListView.finishRefresh();
        xListView.stopLoadMore();
    }
}
