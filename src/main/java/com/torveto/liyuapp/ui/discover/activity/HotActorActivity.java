/*
 * Lists popular actors fetched from the server in a pull-to-refresh list, and opens a role card
 * when an actor is tapped. initView builds an empty list shared with DirectorAdapter and starts
 * the first fetch. Each successful response appends parsed DiretorBean entries to that list and
 * notifies the adapter. A progress dialog covers only the first fetch, tracked by firstLoad, and
 * is released in onDestroy.
 */
package com.torveto.liyuapp.ui.discover.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.android.volley.VolleyError;
import com.torveto.liyuapp.ui.audition.activity.RoleCardActivity;
import com.torveto.liyuapp.ui.discover.adapter.DirectorAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotActorActivity extends BaseActivityWithEventBus {

    private PullToRefreshListView listView;
    private DirectorAdapter adapter;
    private List<DiretorBean> directors;
    private ImageView topBg;
    private ProgressDialog progressDialog;
    /**
     * Stays true until the first successful response and decides whether the progress dialog
     * appears.
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rmjz_ptr_layout;
    }

    @Override
    public void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("加载中...");
        listView = (PullToRefreshListView) findViewById(R.id.xListView);
        // With pulling disabled, the refresh listeners set in initListener are not triggered by
        // gestures while this mode holds.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        topBg= (ImageView) findViewById(R.id.top_bg);
        directors = new ArrayList<>();
        // The adapter holds the same list object that loadData appends to, so notifyDataSetChanged
        // alone is enough to refresh the rows.
        adapter = new DirectorAdapter(this,directors);
        listView.setAdapter(adapter);

        loadData();
    }

    @Override
    public void initData() {
        topBg.setBackgroundResource(R.drawable.top_rqxx);
    }

    @Override
    public void initListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looking up the item through parent's adapter keeps position aligned with the
                // adapter the list view actually uses. That adapter can differ from directors if
                // header rows are added.
                DiretorBean diretor = (DiretorBean) parent.getAdapter().getItem(position);
                Bundle mBundle = new Bundle();
                // The whole bean is passed as a Serializable under "data" for RoleCardActivity.
                mBundle.putSerializable("data", diretor);
                IntentUtils.startActivity(activity, RoleCardActivity.class, mBundle);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "人气新秀";
    }

    /**
     * 加载数据
     */
    private void loadData() {

        ApiClient.getHotActors(this, new ApiCallback<JSONObject>() {
            @Override
            public void onStart(Context context) {
                super.onStart(context);
                // Only the first fetch shows the dialog; later fetches rely on the list's own
                // refresh indicator.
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

                // Each entry needs id, userImage, userName and fsNumber, and a missing field
                // becomes 0 or an empty string through optInt and optString. Rows are appended
                // without clearing the list first, and the adapter is notified only when the array
                // is non-empty.
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null&&jsonArray.length()>0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        DiretorBean item = new DiretorBean();
                        int id = obj.optInt("id");
                        String userImage = obj.optString("userImage");
                        String userName = obj.optString("userName");
                        int fsNumber = obj.optInt("fsNumber");
                        item.id = id;
                        item.fsNumber=fsNumber;
                        item.userImage=userImage;
                        item.userName=userName;
                        directors.add(item);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                // Failure dismisses the dialog if it is showing but leaves firstLoad true, so the
                // next fetch shows the dialog again.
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
        // Cancelling and nulling the dialog here lets the null checks in the callbacks skip it
        // when a response arrives after destroy.
        if(progressDialog!=null){
            progressDialog.cancel();
            progressDialog=null;
        }
    }
}
