/*
 * Shows the paged grid of actors who applied for one role of a play, and lets the user switch
 * roles or open an applicant's card. The role list and the starting index arrive as intent extras.
 * initData marks the chosen role, stores its id in playRoleId and loads page 1. Pull-down, pull-up
 * and role selection all set pageNum and call loadData, which fills directorList in place for the
 * adapter. A failed load calls rollBackPage, so pageNum does not stay on a page that never loaded.
 */
package com.torveto.liyuapp.ui.audition.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.PlayBeanDetail;
import com.torveto.liyuapp.bean.RoleBean;
import com.android.volley.VolleyError;
import com.torveto.liyuapp.ui.audition.adapter.ActorAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.weight.EmptyViewLayout;
import com.torveto.liyuapp.weight.RolePopupWindow;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 海选-演员-报名
 */

public class ActorApplyActivity extends BaseActivityWithEventBus implements View.OnClickListener{
    private ImageView backImage,moreImage;
    private EditText searchEdit;
    private TextView roleNameText;
    private Gson gson;
    private List<RoleBean> roleList;
    private List<DiretorBean>directorList;
    private PlayBeanDetail.DataBean playDetail;
    private RelativeLayout loadingView;
    private PullToRefreshGridView gridView;
    private ActorAdapter adapter;
    private int totalPages;
    private EmptyViewLayout emptyView;
    private Context context;
    /**
     * Forwarded to RoleCardActivity; it stays empty when the launching intent has no "playImage"
     * extra.
     */
    private String playImage = "";
    /**
     * pageNum is the page most recently requested, which is not always the last page that loaded.
     * playRoleId is the role filter sent with every request, kept as a string because the API call
     * takes strings.
     */
    private int pageNum = 1;String playRoleId = "";
    /**
     * Created on the first tap of the more icon and reused afterwards, so it keeps the role list
     * it was built with.
     */
    private RolePopupWindow rolePopup;
    /**
     * Drives updateMoreIcon. It is flipped once when the popup opens and flipped back when a role
     * is picked from it.
     */
    private boolean moreExpanded = false;
    private int position = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_baoming_layout;
    }

    @Override
    public void initView() {

        emptyView = new EmptyViewLayout(this);
        emptyView.setEmpty_Image(R.drawable.empty_zhaomu);
        emptyView.setEmpty_Text("暂时没有演员报名，不如先搜索看看");
        context = this;
        backImage = (ImageView) findViewById(R.id.imageBack);
        moreImage = (ImageView) findViewById(R.id.imageMore);
        loadingView = (RelativeLayout) findViewById(R.id.loading_view_rt);
        searchEdit = (EditText) findViewById(R.id.ed_search);
        gridView = (PullToRefreshGridView)findViewById(R.id.gridview);
        roleNameText = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    public void initData() {
        gson = new Gson();

        // The launching intent must carry a non-empty role list under "data" and an in-range
        // "position", or the get calls below throw. Setting checked marks the starting role on the
        // same RoleBean objects that are later passed to the popup.
        roleList = (List<RoleBean>) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position",0);
        roleList.get(position).checked = true;
        if(getIntent().getExtras().containsKey("playBean")) {
            playDetail = (PlayBeanDetail.DataBean) getIntent().getExtras().getSerializable("playBean");
        }
        if(getIntent().hasExtra("playImage")) {
            playImage = getIntent().getExtras().getString("playImage");
        }
        // Uses views found in initView, so initView must already have run.
        roleNameText.setText(roleList.get(position).playRoleName);
        playRoleId = roleList.get(position).id+"";

        directorList = new ArrayList<DiretorBean>();
        // loadData refills this same directorList and then calls notifyDataSetChanged on this
        // adapter; no new list or adapter is ever created.
        adapter = new ActorAdapter(context,directorList,R.layout.item_platform_actor);
        gridView.setAdapter(adapter);

        loadData(pageNum);
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    public void initListener() {
        backImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // A pull-down always restarts at page 1, so loadData clears the old items before
                // adding new ones.
                pageNum = 1;
                loadData(pageNum);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The counter advances before the request. If the request fails, rollBackPage
                // steps it back, so the next pull-up asks for the same page again: 2 becomes 3,
                // the request fails, it returns to 2, and the next pull asks for 3.
                pageNum ++ ;
                loadData(pageNum);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Toast.makeText(context,"search",Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a minimal bean for the card screen. Its id takes the applicant's userId
                // and its playRoleId takes the list item's own id, while the selected role id is
                // passed separately as a string.
                DiretorBean data =(DiretorBean) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                DiretorBean bean = new DiretorBean();
                bean.id = data.userId;
                bean.playRoleId = data.id;
                bundle.putString("playRoleId",playRoleId);
                bundle.putString("playImage",playImage);
                bundle.putSerializable("data",bean);
                IntentUtils.startActivity(ActorApplyActivity.this, RoleCardActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageBack:
                finish();
                break;
            case R.id.imageMore:
                if(rolePopup == null){
                    rolePopup = new RolePopupWindow(this,roleList);
                }
                rolePopup.showAsDropDown(v);
                rolePopup.setOnRoleSelectListener(new RolePopupWindow.OnRoleSelectListener() {
                    @Override
                    public void onRoleSelected(RoleBean roleBean) {
                        // Picking a role switches the filter, shows the role's name and restarts
                        // at page 1. The icon flag flips back because the popup closes here.
                        rolePopup.dismiss();
                        playRoleId = roleBean.id + "";
                        roleNameText.setText(roleBean.playRoleName);
                        pageNum = 1;
                        moreExpanded = !moreExpanded;
                        updateMoreIcon(moreExpanded);
                        loadData(pageNum);
                    }
                });
                // Flipped after showing, so the icon points up while the popup is open.
                moreExpanded = !moreExpanded;
                updateMoreIcon(moreExpanded);
                break;
        }
    }
    public void updateMoreIcon(boolean isExpand){
        if(isExpand){
            moreImage.setImageResource(R.drawable.icon_more_up);
        }else{
            moreImage.setImageResource(R.drawable.icon_more_down);
        }
    }
    /**
     * Steps back only when the failed page is still the latest request and is beyond page 1. For
     * example, if page 3 fails while pageNum is 3, pageNum becomes 2. A failure on page 1 leaves
     * it at 1. If pageNum has already moved to 4 when page 3 fails, nothing changes.
     */
    private void rollBackPage(int failedPage) {
        if (pageNum == failedPage && failedPage > 1) {
            pageNum = failedPage - 1;
        }
    }
    public void loadData(final int page) {
        // Requests ten items per page for the current playRoleId. page is final so the callback
        // knows which request it answers, even after pageNum moves on.
        ApiClient.getActorApplyList(context, page + "", "10", playRoleId, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                loadingView.setVisibility(View.GONE);
                gridView.onRefreshComplete();
                int code = object.optInt("code");
                totalPages = object.optInt("totalPageNum");
                if (code == 0){
                    // Clearing checks the field pageNum at response time, while the empty-view
                    // check below uses the requested page.
                    if (pageNum == 1) {
                        directorList.clear();
                    }else if (pageNum >= totalPages ) {
                        gridView.onRefreshComplete();
                    }
                    JSONArray array = object.optJSONArray("data");
                    // Only an empty first page shows the empty view; an empty later page leaves
                    // the current items in place.
                    if ((array == null || array.length() == 0) && page == 1){
                        gridView.setEmptyView(emptyView);
                    }
                    if (array != null && array.length() != 0){
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            DiretorBean bean = gson.fromJson(jsonObject.toString(), DiretorBean.class);
                            directorList.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    // A non-zero code keeps the current items, shows a failure toast and undoes
                    // the page advance.
                    Toast.makeText(context,"数据获取失败",Toast.LENGTH_SHORT).show();
                    rollBackPage(page);
                }
            }
            @Override
            public void onError(VolleyError throwable) {
                // Undoes the page advance and stops the loading and pull indicators, so the grid
                // can be pulled again.
                super.onError(throwable);
                rollBackPage(page);
                loadingView.setVisibility(View.GONE);
                gridView.onRefreshComplete();
            }
        });
    }
}
