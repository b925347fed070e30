/*
 * Shows actors of one "type" in a pull-to-refresh grid, ten per page, and opens a role card for
 * the tapped actor. The first page loads once the base class hands over the views, and the pull
 * listeners either reset to page 1 or step to the next page. Each request carries the stored
 * "userId" and the page number as text. Replies are parsed with Gson into DiretorBean items and
 * appended to the list the adapter reads; page 1 clears that list first. The page counter and
 * totalPages are shared between the listeners and the request callbacks.
 */
package com.torveto.liyuapp.ui.audition.fragment;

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
import com.android.volley.VolleyError;
import com.torveto.liyuapp.ui.audition.activity.RoleCardActivity;
import com.torveto.liyuapp.ui.audition.adapter.ActorAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformActorFragment extends BaseFragmentWithEventBus {
    private String type = "";
    private PullToRefreshGridView gridView;
    private List<DiretorBean> actors;
    private ActorAdapter actorAdapter;
    /**
     * Number of the last requested page, starting at 1; a failed later page is stepped back by
     * rollBackPage.
     */
    private int page = 1;
    /**
     * Total page count from the latest reply; a reply without it reads as 0.
     */
    private int totalPages;
    private RelativeLayout loadingView;
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
        gson = new Gson();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gridview_layout;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        loadingView = (RelativeLayout) view.findViewById(R.id.loading_view_rt);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.gridview);
        actors = new ArrayList<>();
        actorAdapter = new ActorAdapter(getActivity(), actors, R.layout.item_platform_actor);
        gridView.setAdapter(actorAdapter);
        loadPage(page);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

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

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DiretorBean item = (DiretorBean) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                // The whole bean goes into the Bundle as a Serializable, so the role card receives
                // all its fields, not only an id.
                bundle.putSerializable("data", item);
                IntentUtils.startActivity(getActivity(), RoleCardActivity.class, bundle);
            }
        });

    }


    /**
     * Reverts the counter only if it still equals the failed page and that page is past the first.
     * For example, a failed page 4 leaves page at 3, so the next pull up asks for 4 again.
     */
    private void rollBackPage(int failedPage) {
        if (page == failedPage && failedPage > 1) {
            page = failedPage - 1;
        }
    }

    public void loadPage(final int page) {
        // If the stored value is null, the concatenation sends the text "null" rather than a null
        // argument.
        String userId = "" + PrefsHelper.getInstance(getActivity()).getString("userId");
        ApiClient.getActorList(getActivity(), userId, type, "" + page, "10", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                gridView.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
                int code = object.optInt("code");
                String msg = object.optString("outMsg");

                totalPages = object.optInt("totalPageNum");
                // On page 1 the grid is cleared and both pull directions are allowed before the
                // code is checked, so even a failed first page empties it.
                if (page == 1) {
                    actors.clear();
                    actorAdapter.notifyDataSetChanged();
                    gridView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    // For later pages, pulling up is turned off once the requested page reaches
                    // the total; with totalPageNum 3, loading page 3 leaves only pull-down. Only a
                    // page 1 reply turns BOTH back on.
                    if (page >= totalPages) gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                if (code == 0) {
                    JSONArray array = object.optJSONArray("data");
                    // An empty or missing array adds nothing.
                    if (array == null || array.length() == 0) {
                        return;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject data = array.optJSONObject(i);
                        DiretorBean bean = gson.fromJson(data.toString(), DiretorBean.class);
                        actors.add(bean);
                    }
                    actorAdapter.notifyDataSetChanged();
                } else {
                    rollBackPage(page);
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // On error the refresh indicator stops and the loading overlay is hidden. A failed
                // later page is stepped back so it is requested again.
                rollBackPage(page);
                gridView.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
            }
        });
    }

}
