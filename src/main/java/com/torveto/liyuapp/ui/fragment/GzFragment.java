/*
 * Shows a paged list of UserGzBean entries fetched with RequestClient.selectFans for one user id,
 * with pull-to-refresh, load-more and a tap that opens PersonalCenterActivity. getInstance stores
 * userId and from, onCreate reads them, and bindView starts loading. The first response builds the
 * adapter, which is reused after that. The adapter's cancel callback leads to CancelGzHttp, which
 * calls cancelFans, posts refresh_login_data and reloads from page 1.
 */
package com.torveto.liyuapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.UserCenterGzAdapter;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.UserGzBean;
import com.torveto.liyuapp.ui.activity.PersonalCenterActivity;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.weight.xlist.XListView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class GzFragment extends BaseFragmentWithEventBus implements XListView.IXListViewListener {
    private XListView xListView;
    private UserCenterGzAdapter adapter;
    private String userId;
    private String from;
    private int pageIndex = 1;
    private int pageSize = 5;

    /**
     * Use this factory so userId and from are kept in the arguments Bundle. from must parse as a
     * decimal integer for the adapter built in getHttp.
     */
    public static GzFragment getInstance(String userId, String from) {
        GzFragment fragment = new GzFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("userId", userId);
        mBundle.putString("from", from);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            from = getArguments().getString("from");
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_gz_layout;
    }

    @Override
    protected void bindView(View rootView) {
        super.bindView(rootView);
        xListView = (XListView) rootView.findViewById(R.id.xListView);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        // Reattaches an adapter kept from an earlier view. On the first view the list stays empty
        // until getHttp builds one.
        if (adapter != null) {
            xListView.setAdapter(adapter);
        }
        getHttp();
    }

    @Override
    protected void setListener() {
        super.setListener();
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row passes its userId as a string and its userProfessionalId under
                // "userType".
                UserGzBean.DataEntity item = (UserGzBean.DataEntity) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("userId", "" + item.userId);
                bundle.putString("userType", item.userProfessionalId);
                IntentUtil.openActivity((Activity) mContext, PersonalCenterActivity.class, bundle);
            }
        });
    }

    /**
     * Sends the cancel for the current userId and the given fansId. On response it posts
     * refresh_login_data on the default bus and fetches the list again from the first page.
     */
    private void CancelGzHttp(String fansId) {
        RequestClient.cancelFans(mContext, userId, fansId, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                EventBus.getDefault().post(new MyEvent("refresh_login_data", null));
                pageIndex = 1;
                getHttp();
            }
        });
    }

    private void getHttp() {
        RequestClient.selectFans(mContext, userId, pageSize, pageIndex, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) {
                UserGzBean instance = JsonParseUtils.json2bean(response.toString(), UserGzBean.class);
                if (adapter == null) {
                    // Integer.valueOf throws if from is null or not a decimal integer.
                    adapter = new UserCenterGzAdapter(mContext, instance.data, R.layout.fragment_gz_item_layout, Integer.valueOf(from));
                    xListView.setAdapter(adapter);
                } else {
                    // Page 1 replaces the rows, and later pages are appended through addDatas.
                    if (pageIndex == 1) {
                        adapter.clear();
                    }
                    adapter.addDatas(instance.data);
                }
                // A first page turns both pulls back on, undoing an earlier end-of-list state.
                if (pageIndex == 1) {
                    xListView.setPullRefreshEnable(true);
                    xListView.setPullLoadEnable(true);
                }
                // Example: with totalRowNum 7 and pageSize 5, load-more stays on after page 1 (5
                // rows) and turns off after page 2 (7 rows).
                if (adapter.getCount() >= instance.totalRowNum) {
                    xListView.setPullLoadEnable(false);
                }
                // Set again on every response. The adapter hands over a row's fansId, which goes
                // straight to CancelGzHttp.
                adapter.setCancelGzCallBackListener(new UserCenterGzAdapter.CancelGzCallBack() {
                    @Override
                    public void CancelGzListener(String fansId) {
                        CancelGzHttp(fansId);
                    }
                });
                xListView.finishRefresh();
                xListView.stopLoadMore();
            }
        });

    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getHttp();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is advanced before the request and is not rolled back here if the page fails.
        pageIndex++;
        getHttp();
    }


    /**
     * Only "res" events are handled. They must carry a String user id in extra[0], which replaces
     * userId before the list reloads from page 1.
     */
    public void onEvent(MyEvent event) {
        if (event != null) {
            if (event.type.equals("res")) {
                this.userId = (String) event.extra[0];
                pageIndex = 1;
                getHttp();
            }
        }
    }
}
