/*
 * Shows a paged list of videos fetched with RequestClient.countVideo into an XListView.
 * Pull-to-refresh resets pageIndex to 1 and load-more increments it before each request.
 * getHttpData clears the adapter on page 1 and appends the rest, then shows or hides the load-more
 * footer by comparing the adapter's row count with totalRowNum. Tapping a row opens
 * VideoDetailPlayActivity with that video's fields.
 */
package com.torveto.liyuapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.YxsjListAdapter;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseActivity;
import com.torveto.liyuapp.bean.VideoBean;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.weight.xlist.XListView;

import org.json.JSONObject;

/**
 * 院线赏金获取赏金列表
 */
public class YxsjListActivity extends BaseActivity {

    private ImageView back;
    private ImageView topBg;
    private XListView xListView;
    /**
     * 每页的大小
     */
    private int pagesize = 5;
    /**
     * 当前页码
     */
    private int pageIndex = 1;

    private YxsjListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rmjz_layout);
        initViews();
        setListener();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        xListView= (XListView) findViewById(R.id.xListView);
        back= (ImageView) findViewById(R.id.back);
        topBg= (ImageView) findViewById(R.id.top_bg);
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
                // Restarting at page 1 makes the response handler clear the adapter before adding
                // rows.
                pageIndex = 1;
                getHttpData();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request. For example, if page 2 fails, loadFailed returns
                // it to 1 so the next load-more asks for page 2 again.
                pageIndex++;
                getHttpData();
            }
        });
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoBean.VideoEntity videoEntity= (VideoBean.VideoEntity) parent.getAdapter().getItem(position);

                Bundle bundle=new Bundle();
                bundle.putString("videoId", videoEntity.id+"");
                bundle.putString("url", videoEntity.videoNews);
                bundle.putString("videUrl", videoEntity.domian);
                // type is always "0" from this list.
                bundle.putString("type", "0");
                bundle.putString("title", videoEntity.videoText);
                IntentUtil.openActivity(mContext,VideoDetailPlayActivity.class,bundle);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        topBg.setBackgroundResource(R.drawable.top_yxsj);
        // Creates the adapter only once and reuses it on later calls.
        if (adapter==null){
            adapter=new YxsjListAdapter(mContext);
        }
        xListView.setAdapter(adapter);
        getHttpData();
    }
    private void getHttpData(){
        /**
         * 获取院线赏金的列表
         */
        RequestClient.countVideo(mContext, pagesize, pageIndex, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) {
                // Rows are only handled when isSuccessJSONResult returns true. On any other result,
                // as on a failed request or an unparsable body (onErrorResponse), the indicators
                // stop and an advanced page number is stepped back.
                if (JsonParseUtils.isSuccessJSONResult(response.toString())){
                    VideoBean videoBean= JsonParseUtils.json2bean(response.toString(),VideoBean.class);
                    if (videoBean==null)return;
                    // Only page 1 replaces the list; every later page appends to it.
                    if (pageIndex==1)adapter.clear();
                    adapter.add(videoBean.data);
                    // With totalRowNum 12 and 5 rows per page, the count after page 2 is 10, so
                    // the footer stays. After page 3 it is 12, which is at least 12, so the footer
                    // is hidden and load-more is turned off.
                    if (adapter.getCount() >= videoBean.totalRowNum) {
                        xListView.hideFooter();
                        xListView.setPullLoadEnable(false);

                    } else {
                        xListView.showFooter();
                        xListView.setPullLoadEnable(true);
                    }
                    xListView.finishRefresh();
                    xListView.stopLoadMore();
                } else {
                    loadFailed();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadFailed();
            }
        });
    }

    /** A refused, failed or unparsable page: a load-more page is stepped back and both indicators stop. */
    private void loadFailed() {
        // The guard keeps page 1 from going below 1 when a refresh fails.
        if (pageIndex>1)pageIndex--;
        xListView.finishRefresh();
        xListView.stopLoadMore();
    }
}
