/*
 * Paged list of actors fetched with RequestClient.selectUserInfo, five per page, with
 * pull-to-refresh and load-more. The type extra picks the top banner and is passed to both the
 * adapter and each request. pageIndex is the shared page cursor: refresh resets it to 1, load-more
 * advances it, and a failed page steps it back. The response handler clears the adapter only for
 * page 1 and stops paging once all rows are held. Tapping a row opens that user's
 * PersonalCenterActivity.
 */
package com.torveto.liyuapp.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.StartActorListAdapter;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseActivity;
import com.torveto.liyuapp.bean.ActorBean;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.weight.xlist.XListView;

import org.json.JSONObject;

public class StartActorListActivity extends BaseActivity {

    private XListView xListView;
    private StartActorListAdapter adapter;
    private ImageView back;
    private int pagesize = 5;
    /**
     * Pages are counted from 1. The value 1 also tells the response handler to replace the list
     * instead of appending to it.
     */
    private int pageIndex = 1;

    private ImageView topBg;

    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rmjz_layout);

        // Views are bound before listeners and data, because both of those use the bound views.
        // initData also sends the first request.
        initViews();
        setListener();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        xListView = (XListView) findViewById(R.id.xListView);
        back = (ImageView) findViewById(R.id.back);
        topBg = (ImageView) findViewById(R.id.top_bg);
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
                pageIndex = 1;
                getHttpData();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                getHttpData();

            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked entity supplies the user id, sent as a string, and its professional
                // type for the next screen.
                ActorBean.ActorEntity bean = (ActorBean.ActorEntity) parent.getAdapter().getItem(position);

                Bundle bundle = new Bundle();
                bundle.putString("userId", "" + bean.id);
                bundle.putString("userType", bean.userProfessionalId);
                IntentUtil.openActivity(mContext, PersonalCenterActivity.class, bundle);

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // getExtras must be non-null. A missing type reads as 0, which falls to the second banner.
        type = getIntent().getExtras().getInt("type");

        if (type == 1) {
            topBg.setBackgroundResource(R.drawable.top_gcyy);
        } else {
            topBg.setBackgroundResource(R.drawable.top_rqxx);
        }

        // The adapter is created once and reused if initData runs again.
        if (adapter == null) {
            adapter = new StartActorListAdapter(mContext, type);
        }
        xListView.setAdapter(adapter);

        getHttpData();
    }


    private void getHttpData() {
        RequestClient.selectUserInfo(mContext, pagesize, pageIndex, type, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("zd", response.toString());

                // Data is parsed only when isSuccessJSONResult returns true; otherwise, as on a failed
                // request or an unparsable body (onErrorResponse), the list is left as it is, a
                // failed load-more page is rolled back and the pull state stops.
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    ActorBean bean = JsonParseUtils.json2bean(response.toString(), ActorBean.class);

                    if (bean != null) {
                        if (pageIndex == 1) {
                            adapter.clear();
                        }
                        adapter.add(bean.data);

                        // Paging stops once the adapter holds totalRowNum rows. With 12 rows and
                        // pages of 5, the count goes 5, 10, 12; after the third page the footer
                        // hides and load-more is disabled.
                        if (adapter.getCount() >= bean.totalRowNum) {
                            xListView.hideFooter();
                            xListView.setPullLoadEnable(false);
                        } else {
                            xListView.showFooter();
                            xListView.setPullLoadEnable(true);
                        }
                        // Both indicators are stopped on success because this same handler serves
                        // both refresh and load-more.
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
        // Page 1 is never stepped back, so pageIndex stays at least 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        xListView.finishRefresh();
        xListView.stopLoadMore();
    }
}
