/*
 * Shows the user's collected roles (actors) in a pull-to-refresh grid, ten per page, and opens
 * RoleCardActivity for a tapped entry. initView loads page 1; pull-down resets page to 1 and
 * pull-up increments it before loadPage runs. Each response sets whether pull-up stays on by
 * comparing the page with totalPageNum, then replaces (page 1) or extends the shared data list
 * with items parsed one by one with Gson. A failed request or non-zero code calls rollBackPage so
 * that a failed pull-up can be retried for the same page.
 */
package com.torveto.liyuapp.ui.me.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.ui.audition.activity.RoleCardActivity;
import com.torveto.liyuapp.ui.audition.adapter.ActorAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.EmptyViewLayout;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeCollRoleFragemnt extends BaseFragmentWithEventBus {
    private PullToRefreshGridView gridView;
    private ActorAdapter adapter;
    /**
     * Loading overlay, hidden once any response or error arrives.
     */
    private RelativeLayout loadingView;
    private List<DiretorBean> data;


    private Gson gson;

    private EmptyViewLayout emptyView;


    /**
     * One-based page number, moved forward by pull-up and back by rollBackPage after a failure.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        emptyView = new EmptyViewLayout(getActivity());
        emptyView.setEmpty_Image(R.drawable.empty_collection);
        emptyView.setEmpty_Text("收藏夹空空如也");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gridview_layout;
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.gridview);
        loadingView = (RelativeLayout) view.findViewById(R.id.loading_view_rt);
        data = new ArrayList<>();
        adapter = new ActorAdapter(getActivity(),data, R.layout.item_platform_actor);


        gridView.setAdapter(adapter);
        loadPage(page);
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid entry is a collection record, so only its collectUserId is copied into
                // a fresh DiretorBean as the id handed to RoleCardActivity.
                DiretorBean item = (DiretorBean) parent.getAdapter().getItem(position);
                DiretorBean diretorBean = new DiretorBean();
                diretorBean.id = item.collectUserId;
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", diretorBean);
                IntentUtils.startActivity(getActivity(), RoleCardActivity.class, bundle);
            }
        });
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                page = 1;
                loadPage(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                page++;
                loadPage(page);
            }
        });

    }


    /**
     * Undoes a failed pull-up: if page is 3 and page 3 fails, page becomes 2, so the next pull-up
     * asks for 3 again. Nothing changes if another pull already moved page past failedPage, and
     * page 1 is never decremented, so page stays at least 1.
     */
    private void rollBackPage(int failedPage) {
        if (page == failedPage && failedPage > 1) {
            page = failedPage - 1;
        }
    }

    /**
     * The final parameter shadows the page field; the callback uses this captured value for the
     * mode test, the list reset and rollback.
     */
    public void loadPage(final int page) {
        String userId = PrefsHelper.getInstance(getActivity()).getString("userId");

        ApiClient.getCollectList(getActivity(), page, 10, userId, "2", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingView.setVisibility(View.GONE);
                gridView.onRefreshComplete();

                int code = response.optInt("code");
                // optInt returns 0 when totalPageNum is missing, so the equality below then never
                // holds and both pull directions stay enabled.
                int totalPageNum = response.optInt("totalPageNum");
                String error = response.optString("outMsg");

                // On the last page (for example page 4 of 4) pull-up is turned off; otherwise both
                // directions are allowed.
                if (totalPageNum == page) {
                    gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    gridView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                if (code == 0) {
                    // Page 1 clears the list and redraws at once, so old items vanish even if the
                    // new page is empty.
                    if (page == 1) {
                        data.clear();
                        adapter.notifyDataSetChanged();
                    }


                    JSONArray jsonArray = response.optJSONArray("data");

                    // The empty check reads the fragment's current page field, not the captured
                    // parameter.
                    if (jsonArray.length() == 0 && MeCollRoleFragemnt.this.page == 1) {
                        gridView.setEmptyView(emptyView);
                    } else {

                        // Each element is converted back to a string and parsed into a DiretorBean
                        // on its own.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            DiretorBean diretorBean = gson.fromJson(jsonObject.toString(), DiretorBean.class);
                            data.add(diretorBean);
                        }
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    // Server-side failure: the page counter is stepped back and outMsg is shown.
                    rollBackPage(page);
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Network failure: the page counter is stepped back and both the pull indicator
                // and loading overlay are cleared.
                rollBackPage(page);
                gridView.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
            }
        });
    }


}
