/*
 * Shows a paged list of a user's fans in a pull-to-refresh list and opens a fan's role card when a
 * row is tapped. initData reads the user id and a numeric "from" flag from the intent and fetches
 * page 1. The refresh listener either resets page to 1 or advances it, then calls loadData again.
 * loadData's callback builds FansAdapter on the first response and afterwards clears or appends
 * rows, so the page field, the adapter and the list mode are state shared between the listeners
 * and the callback.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.UserGzBean;
import com.torveto.liyuapp.ui.audition.activity.RoleCardActivity;
import com.torveto.liyuapp.ui.me.adapter.FansAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.weight.EmptyViewLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 粉丝列表
 *
 */
public class FsListActivity extends BaseActivityWithEventBus {

    private PullToRefreshListView pullListView;
    private FansAdapter adapter;

    /**
     * Sent to the fans API to say whose fans to list.
     */
    private String userId; //传递过来的用户id
    /**
     * Parsed with Integer.valueOf when the adapter is first created, so it must hold a decimal
     * integer; a missing extra makes that call throw.
     */
    private String from;

    private RelativeLayout loadingView;
    private EmptyViewLayout emptyView;

    /**
     * 1-based page index that loadData always requests as it stands, e.g. two pull-ups after page
     * 1 request page 3.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listview_layout;
    }
    @Override
    public void initView() {

        emptyView = new EmptyViewLayout(this);
        emptyView.setEmpty_Image(R.drawable.empty_fans);
        emptyView.setEmpty_Html("涨粉丝的秘籍是多投递演员卡~~~<br/>一大波粉丝坐等你临幸呢！");

        pullListView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
        // Only pull-up is possible until the first page arrives; loadData switches the list to
        // BOTH after a page-1 response.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        this.loadingView = (RelativeLayout) findViewById(R.id.loading_view_rt);
    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra("userId");
        from = getIntent().getStringExtra("from");

        loadData();
    }

    @Override
    public void initListener() {

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadData();
            }
        });

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserGzBean.DataEntity bean = (UserGzBean.DataEntity)(parent.getAdapter().getItem(position));

                DiretorBean diretorBean = new DiretorBean();
                diretorBean.id = bean.userId;
                // userProfessionalId must be a decimal integer string, otherwise parseInt throws
                // and no activity is started.
                diretorBean.userProfessionalId = Integer.parseInt(bean.userProfessionalId);

                Bundle bundle = new Bundle();
                bundle.putSerializable("data",diretorBean);
                IntentUtils.startActivity(context, RoleCardActivity.class,bundle);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "我的粉丝";
    }

    private void loadData(){

        ApiClient.getFansList(context,userId, pageSize, page, new ApiCallback<JSONObject>(false) {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                loadingView.setVisibility(View.GONE);
                UserGzBean bean = JsonUtils.fromJson(jsonObject.toString(),UserGzBean.class);
                // The first response creates the adapter with its rows whatever the page; later
                // responses replace the rows on page 1 and append them on later pages.
                if(adapter==null){
                    adapter = new FansAdapter(context,bean.data,R.layout.fragment_gz_item_layout,Integer.valueOf(from));
                    pullListView.setAdapter(adapter);
                }else{
                    if(page==1){
                        adapter.clear();
                    }
                    adapter.addData(bean.data);
                }
                // The empty view is attached only when page 1 comes back empty; an empty later
                // page just adds nothing.
                if(page==1 && bean.data.size()==0){
                    pullListView.setEmptyView(emptyView);
                }

                if(page==1){
                    pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // The callback is set again on every response; when the adapter reports a change,
                // the event asks other screens to reload the login data.
                adapter.setCallback(new FansAdapter.Callback() {
                    @Override
                    public void onChanged() {
                        EventBus.getDefault().post(new MyEvent("refresh_login_data",null));
                    }
                });
                // Ends the spinner of whichever pull gesture started this load.
                pullListView.onRefreshComplete();
            }
        });
    }
}
