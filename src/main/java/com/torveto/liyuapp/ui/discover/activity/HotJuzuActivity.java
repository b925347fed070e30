/*
 * Lists popular crews page by page in a pull-to-refresh list, and opens a play detail screen when
 * a crew is tapped. The page and pageSize fields go with each request. A response for page 1
 * replaces the shared list, and any other page is appended. Each array entry is mapped to a
 * JuzuBean with Gson. A progress dialog covers only the first fetch and is released in onDestroy.
 */
package com.torveto.liyuapp.ui.discover.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.JuzuBean;
import com.android.volley.VolleyError;
import com.torveto.liyuapp.ui.audition.activity.PlayDetailActivity;
import com.torveto.liyuapp.ui.discover.adapter.JuzuAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotJuzuActivity extends BaseActivityWithEventBus {

    private PullToRefreshListView listView;
    private JuzuAdapter adapter;
    private List<JuzuBean> juzus;
    private Bundle playBundle;
    private ProgressDialog progressDialog;
    private Gson gson;
    /**
     * Each request asks for 10 rows, starting from page 1.
     */
    private int pageSize = 10;
    private int page = 1;
    private boolean firstLoad=true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rmjz_ptr_layout;
    }

    @Override
    public void initView() {
        gson = new Gson();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("加载中...");
        listView = (PullToRefreshListView) findViewById(R.id.xListView);
        // While pulling is disabled, gestures do not reach the refresh callbacks below.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        juzus = new ArrayList<>();
        adapter = new JuzuAdapter(this, juzus);
        listView.setAdapter(adapter);
        loadData();
    }


    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes onSuccess clear the old rows before adding the new
                // ones.
                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JuzuBean juzu = (JuzuBean) parent.getAdapter().getItem(position);
                playBundle = new Bundle();
                // The numeric id becomes a string by concatenation with ""; for example, id 42
                // becomes "42".
                playBundle.putString("playId", "" + juzu.id);
                playBundle.putString("playImage", juzu.playImage);
                playBundle.putString("playName", juzu.playName);

                IntentUtils.startActivity(activity, PlayDetailActivity.class, playBundle);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "热门剧组";
    }

    /**
     * 加载数据
     */
    private void loadData() {
        ApiClient.getHotJuzus(activity, pageSize, page, new ApiCallback<JSONObject>(false) {
            @Override
            public void onStart(Context context) {
                super.onStart(context);
                if (firstLoad) {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                listView.onRefreshComplete();
                if (firstLoad) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    firstLoad = false;
                }

                // Page 1 replaces the list: a refresh that returns 10 crews leaves exactly those
                // 10 rows, not 20.
                if (page == 1) {
                    juzus.clear();
                }

                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null&&jsonArray.length()>0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        // Each object is serialized back to text and parsed by Gson, which fills
                        // the JuzuBean fields by matching JSON key names.
                        JuzuBean item = gson.fromJson(obj.toString(), JuzuBean.class);
                        juzus.add(item);
                    }

                }
                // Notifies even when the array is missing or empty, so a cleared page 1 shows as
                // an empty list.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                // Failure only dismisses the dialog; firstLoad stays true, so the next fetch shows
                // the dialog again.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the dialog here lets the callbacks' null checks skip it after destroy.
        if(progressDialog!=null){
            progressDialog.cancel();
            progressDialog=null;
        }
    }
}
