/*
 * Lists crew messages of one "type" page by page in a pull-to-refresh list, and opens a detail
 * screen for the tapped entry. The first page loads as soon as the view exists; pulling down
 * reloads page 1 and pulling up asks for the next page, ten entries per request. Each successful
 * answer replaces the rows on page 1 or appends them otherwise. The pull mode is switched so that
 * pulling up is offered only while more pages remain.
 */
package com.torveto.liyuapp.ui.audition.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.bean.JuzuMsgBean;
import com.android.volley.VolleyError;
import com.torveto.liyuapp.ui.audition.activity.JuzuMsgDetailActivity;
import com.torveto.liyuapp.ui.audition.adapter.MsgAdapter;
import com.torveto.liyuapp.utils.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JuzuMsgFragment extends Fragment {

    private PullToRefreshListView listView;

    private MsgAdapter adapter;

    private List<JuzuMsgBean> msgList;

    private String type;
    /**
     * This is the 1-based number of the last requested page. Pulling down resets it to 1, and a
     * failed later page is stepped back.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_platform_recruit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (PullToRefreshListView) view.findViewById(R.id.ptr_listview);
        // The adapter is given this same list, so adding to msgList and then calling
        // notifyDataSetChanged is how new rows appear.
        msgList = new ArrayList<>();
        adapter = new MsgAdapter(getActivity(), msgList);
        listView.setAdapter(adapter);
        page = 1;
        loadPage(page);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadPage(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page += 1;
                loadPage(page);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JuzuMsgBean bean = (JuzuMsgBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), JuzuMsgDetailActivity.class);
                intent.putExtra("title", bean.crewName);
                intent.putExtra("image", bean.crewImage);
                // The id is passed as text, so an id of 42 arrives as the extra "42".
                intent.putExtra("id", "" + bean.id);
                startActivity(intent);
            }
        });

    }

    /**
     * Steps the counter back only if it still equals the page that failed and that page comes
     * after the first. If a newer request has already moved page on, or if page 1 failed, nothing
     * changes. Example: pulling up from 2 to 3 and failing returns page to 2, so the next pull
     * asks for 3 again.
     */
    private void rollBackPage(int failedPage) {
        if (page == failedPage && failedPage > 1) {
            page = failedPage - 1;
        }
    }


    /**
     * The parameter shadows the field, so the callbacks compare against the page this request
     * asked for, not whatever the field holds when the answer arrives.
     */
    private void loadPage(final int page) {

        ApiClient.getJuzuMsgList(getActivity(), type, page, 10, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                listView.onRefreshComplete();
                int code = object.optInt("code");
                String msg = object.optString("outMsg");
                int totalPage = object.optInt("totalPageNum");
                // With totalPageNum 5, pages 1 to 4 allow pulling both ways and page 5 allows only
                // pulling down. A missing total reads as 0, which also disables pulling up.
                if (page < totalPage) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                if (code == 0) {

                    // Rows are cleared only once page 1 succeeds, so a failed refresh keeps the
                    // old rows on screen.
                    if (page == 1) {
                        msgList.clear();
                    }
                    JSONArray data = object.optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        JuzuMsgBean bean = JsonUtils.fromJson(item.toString(), JuzuMsgBean.class);
                        msgList.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    rollBackPage(page);
                    Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // On a network error the refresh indicator stops and a failed later page is
                // stepped back so it is requested again.
                rollBackPage(page);
                listView.onRefreshComplete();
            }
        });
    }


}
