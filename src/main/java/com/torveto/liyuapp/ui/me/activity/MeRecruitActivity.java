/*
 * Lists the current user's recruitment posts in a pull-to-refresh list, loaded page by page with
 * 10 items per request. Pulling down resets to page 1, pulling up asks for the next page, and each
 * response sets the pull mode from the total page count. Tapping a row opens its play detail. The
 * add button starts CreateRecruitActivity for a result, and a RESULT_OK reply reloads from page 1.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.HomeBean;
import com.torveto.liyuapp.ui.audition.activity.PlayDetailActivity;
import com.torveto.liyuapp.ui.audition.adapter.PlayAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.EmptyViewLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeRecruitActivity extends BaseActivityWithEventBus implements View.OnClickListener {
    private PullToRefreshListView listView;
    private RelativeLayout loadingView;
    private PlayAdapter adapter;
    private List<HomeBean.DataRmzmEntity> items;
    private EmptyViewLayout emptyView;
    private ImageView addButton;

    /**
     * One-based page counter shared by the refresh listeners and onActivityResult; each load
     * passes its current value to loadRecruits.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listview_layout;
    }

    @Override
    public void initViews() {
        // Built here but attached to the list only when page 1 comes back with no items.
        emptyView = new EmptyViewLayout(this);
        emptyView.setEmpty_Image(R.drawable.empty_zhaomu);
        emptyView.setEmpty_Text("暂无招募信息，赶快去创建吧！");
        listView = (PullToRefreshListView)findViewById(R.id.ptr_listview);
        loadingView = (RelativeLayout)findViewById(R.id.loading_view_rt);
        addButton = (ImageView)findViewById(R.id.image_add);
        addButton.setVisibility(View.VISIBLE);
        items = new ArrayList<>();
        // The adapter wraps the items list object itself, so the list is changed in place and the
        // adapter notified, never replaced.
        adapter = new PlayAdapter(this, items, R.layout.fragment_rmzm_gridview_item, true);
        listView.setAdapter(adapter);

        // The first page is requested as soon as the views exist, without waiting for a pull.
        loadRecruits(pageIndex);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        addButton.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadRecruits(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is advanced before the request; a failed page is not rolled back.
                pageIndex += 1;
                loadRecruits(pageIndex);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is taken from the parent's adapter, so the click position is read
                // against the same adapter that reported it.
                HomeBean.DataRmzmEntity item = (HomeBean.DataRmzmEntity)parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("playId", item.id + "");
                bundle.putString("playName", item.playName);
                bundle.putString("playImage", item.playImage);
                IntentUtils.startActivity(MeRecruitActivity.this, PlayDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "我的招募";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_add: {
                Intent intent = new Intent(this, CreateRecruitActivity.class);
                intent.putExtra("fromType", 1);
                // Request code 101 is what onActivityResult checks to decide whether to reload.
                startActivityForResult(intent, 101);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The final parameter hides the field of the same name, so the callback checks the page that
     * was actually requested even if the field has changed since.
     */
    public  void loadRecruits(final int pageIndex){
        // The user id comes from preferences and is concatenated with "", so a missing value is
        // sent as the text "null".
        ApiClient.getMyRecruits(this, "" + PrefsHelper.getInstance(this).getValue("userId"), pageIndex, 10, new ApiCallback<JSONObject>(){
            @Override
            public void onSuccess(JSONObject o) {
                listView.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
                int code = o.optInt("code");
                int pageNum = o.optInt("totalPageNum");
                // With at most one page only pull-down refresh is offered; otherwise pull-up
                // paging is enabled too. This is applied before the response code is checked.
                if (pageNum <= 1) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                String msg = o.optString("outMsg");
                // A code of 0 means the page is used; any other code shows the server's outMsg in
                // a toast and leaves the list unchanged.
                if (code == 0){
                    HomeBean homeBean = JsonUtils.fromJson(o.toString(), HomeBean.class);
                    List<HomeBean.DataRmzmEntity> infos = homeBean.data;
                    // A first-page response drops the old rows first, so pull-down and reload
                    // after creation replace the list instead of appending.
                    if (pageIndex == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // An empty first page shows the empty view. For later pages, an empty result
                    // adds nothing and the rows already shown stay.
                    if (pageIndex == 1 && infos.size() == 0) {
                        listView.setEmptyView(emptyView);
                    } else {
                        items.addAll(infos);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 101 triggers a reload; cancelled or unrelated results
        // are ignored.
        switch (resultCode){
            case RESULT_OK:{
                switch (requestCode){
                    case 101: {
                        pageIndex = 1;
                        loadRecruits(pageIndex);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }
}
