/*
 * Builds the home screen: a banner carousel, three shortcut rows, a search box and a grid whose
 * content depends on the user's role. updateListMode chooses between a two-column grid of director
 * entries and a one-column list of home items, based on the stored user bean and the "profession"
 * preference. It then loads data for the chosen mode. Each loader refills the list its adapter
 * already holds and notifies that adapter. Pull-down refresh and the "login_refresh_home"
 * broadcast rerun the loading; the receiver registered in initView is unregistered in
 * onDestroyView.
 */
package com.torveto.liyuapp.ui.audition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.BannerBean;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.HomeBean;
import com.torveto.liyuapp.bean.UserBean;
import com.android.volley.VolleyError;
import com.torveto.liyuapp.common.weight.ImageCycleView;
import com.torveto.liyuapp.ui.audition.activity.JuzuMsgActivity;
import com.torveto.liyuapp.ui.audition.activity.PlatformActorActivity;
import com.torveto.liyuapp.ui.audition.activity.PlatformRecruitActivity;
import com.torveto.liyuapp.ui.audition.activity.PlayDetailActivity;
import com.torveto.liyuapp.ui.audition.activity.RoleCardActivity;
import com.torveto.liyuapp.ui.audition.activity.SearchActivity;
import com.torveto.liyuapp.ui.audition.adapter.ActorAdapter;
import com.torveto.liyuapp.adapter.BannerAdapter;
import com.torveto.liyuapp.ui.audition.adapter.HomeAdapter;
import com.torveto.liyuapp.utils.BannerLoader;
import com.torveto.liyuapp.utils.ImageLoader2;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.NetworkUtil;
import com.torveto.liyuapp.utils.PrefUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.ToastUtils;
import com.torveto.liyuapp.weight.MyGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页面
 */

public class HomeFragment extends BaseFragmentWithEventBus implements View.OnClickListener{

    private EditText searchEdit;            //搜索
    private ImageCycleView bannerView;      //轮播
    private LinearLayout platformRecruitLayout; //平台招募中
    private LinearLayout platformActorLayout;   //平台演员
    private LinearLayout juzuMsgLayout;         //剧组信息

    /**
     * Backing list shared with homeAdapter. loadHomeData clears and refills it in place rather
     * than replacing it, so the adapter keeps seeing the same list object.
     */
    private List<HomeBean.DataRmzmEntity> homeData;   //首页列表数据
    /**
     * Backing list shared with platformAdapter. It is refilled in place by loadDirectorList for
     * the same reason.
     */
    private List<DiretorBean> directorList;           //导演数据列表

    private PullToRefreshScrollView refreshScrollView;  //下拉刷新
    private BannerAdapter bannerAdapter;     //轮播Adapter
    private MyGridView homeGridView;         //列表
    private HomeAdapter homeAdapter;         //列表Adapter
    private ActorAdapter platformAdapter;    //平台演员adapter
    private Gson gson;

    private UserBean currentUser;

    /**
     * Replaced as a whole by each banner load. It starts empty so updateBanners can check its size
     * before any data arrives.
     */
    private ArrayList<BannerBean.BannerItemBean> bannerItems = new ArrayList<>();
    /**
     * Set by updateBanners; it is false only when exactly one banner is loaded.
     */
    private boolean autoScroll = false;
    /**
     * Profession code read from preferences. 2 is the default, and 1 selects the director grid.
     */
    private int profession = 2;    //默认为演员

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_layout;
    }

    @Override
    public String getTitle(String title) {
        return "ACTS 爱上镜";
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        gson = new Gson();
        // The user bean may be null. Every check below uses "1".equals on its field, so a null
        // user counts as not a director.
        currentUser = (UserBean) PrefsHelper.get(getActivity()).getAsObject("userBean");
        profession = (int) PrefUtils.get(getActivity(),"profession", 2);

        searchEdit = (EditText) view.findViewById(R.id.ed_search);
        bannerView = (ImageCycleView) view.findViewById(R.id.ad_view);
        platformRecruitLayout = (LinearLayout) view.findViewById(R.id.ll_ptzm);
        platformActorLayout = (LinearLayout) view.findViewById(R.id.ll_ptyr);
        juzuMsgLayout = (LinearLayout) view.findViewById(R.id.ll_juzumsg);
        homeGridView = (MyGridView) view.findViewById(R.id.homeListView);
        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollview);
        homeData = new ArrayList<>();
        directorList = new ArrayList<>();
        // Both adapters are built on the still-empty lists; the loaders fill those same lists
        // later.
        homeAdapter = new HomeAdapter(getActivity(),homeData);
        platformAdapter = new ActorAdapter(getActivity(), directorList, R.layout.item_platform_actor);


        // Registered on the activity here and unregistered in onDestroyView, so each view creation
        // is paired with one removal.
        IntentFilter intentFilter = new IntentFilter("login_refresh_home");
        getActivity().registerReceiver(loginRefreshReceiver, intentFilter);

        // Initial load, the same pair of calls that pull-down refresh makes.
        loadBanners();
        updateListMode();

    }

    /**
     * The condition is an OR. A user bean with userProfessionalId "1", or a stored profession of
     * 1, selects the 2-column director grid and loads directors. Any other combination, such as no
     * user with profession 2, gets the 1-column home list. The adapter is swapped on each call, so
     * switching modes needs only this method.
     */
    private void updateListMode() {

        /**
         * 用户未登录、游客：使用演员端
         * 用户已登录，根据登陆接口返回数据更新
         */
        if ((currentUser != null && "1".equals(currentUser.userProfessionalId)) || profession == 1){
            homeGridView.setNumColumns(2);
            homeGridView.setAdapter(platformAdapter);
            loadDirectorList();
        }else{
            homeGridView.setNumColumns(1);
            homeGridView.setAdapter(homeAdapter);
            loadHomeData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the fields are refreshed here; updateListMode does not run. New values take effect
        // at the next pull-down, login broadcast or search tap.
        currentUser = (UserBean) PrefsHelper.get(getActivity()).getAsObject("userBean");
        profession = (int) PrefUtils.get(getActivity(),"profession", 2);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        platformRecruitLayout.setOnClickListener(this);
        platformActorLayout.setOnClickListener(this);
        juzuMsgLayout.setOnClickListener(this);
        searchEdit.setOnClickListener(this);

        // Only pull-from-start is enabled, so onPullUpToRefresh is never triggered and is left
        // empty.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Without a network no request is sent, so the refresh indicator must be stopped
                // here or it would keep spinning.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtils.show(context, "网络连接失败,请先检查你的网络");
                    refreshScrollView.onRefreshComplete();
                } else {
                    loadBanners();//下拉刷新，加载轮播图
                    // The mode is recomputed on each pull, so a role change since the last load
                    // swaps the adapter here.
                    updateListMode();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

        });

        homeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Branches on the item's own type, because the adapter still shown may belong to
                // an earlier mode than the current fields describe.
                if (parent.getAdapter().getItem(position) instanceof DiretorBean){
                    // Director items open RoleCardActivity with the whole bean passed as a
                    // Serializable under "data".
                    DiretorBean diretorBean = (DiretorBean) parent.getAdapter().getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",diretorBean);
                    IntentUtils.startActivity(getActivity(),RoleCardActivity.class,bundle);
                }else{
                    // Home items pass only the play id (converted to a string), image and name to
                    // PlayDetailActivity.
                    HomeBean.DataRmzmEntity rmzmEntity = (HomeBean.DataRmzmEntity) parent.getAdapter().getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("playId", rmzmEntity.playId + "");
                    bundle.putString("playImage",rmzmEntity.playImage);
                    bundle.putString("playName",rmzmEntity.playName);
                    IntentUtils.startActivity(getActivity(), PlayDetailActivity.class,bundle);
                }

            }
        });

    }


    private void loadDirectorList() {
        ApiClient.getDirectorList(getActivity(), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The refresh indicator is stopped in both onSuccess and onError, whatever code
                // the response carries.
                refreshScrollView.onRefreshComplete();
                int code  = result.optInt("code");
                // Only code 0 replaces the director list. Any other code leaves the previous
                // entries and shows no message.
                if (code == 0){
                    directorList.clear();
                    JSONArray dataArr = result.optJSONArray("data");
                    for (int i = 0; i < dataArr.length(); i++) {
                        JSONObject dataObj = dataArr.optJSONObject(i);
                        DiretorBean diretBean = gson.fromJson(dataObj.toString(), DiretorBean.class);
                        directorList.add(diretBean);
                    }
                    platformAdapter.notifyDataSetChanged();
                    //获取焦点
                    bannerView.setFocusable(true);
                    bannerView.setFocusableInTouchMode(true);
                    bannerView.requestFocus();
                }

            }
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                refreshScrollView.onRefreshComplete();
            }
        });
    }

    /**
     * 加载banner
     */
    private void loadBanners() {
        new BannerLoader(context).loadBanners(new BannerLoader.OnBannersLoadedListener() {
            @Override
            public void onBannersLoaded(ArrayList<BannerBean.BannerItemBean> bannerBeans) {
                // The list reference is replaced; updateBanners then reads the new list.
                bannerItems = bannerBeans;
                updateBanners();
            }
        });
    }

    private void updateBanners() {
        bannerAdapter = new BannerAdapter(getActivity());
        bannerAdapter.setData(bannerItems);
        // Example: with one banner, cycling is stopped and autoScroll stays false. With zero or
        // three banners, cycling is started. With zero, setImageResources is skipped below.
        if (bannerItems.size() == 1) {
            autoScroll = false;
            bannerView.stopImageCycle();//停止
        } else {
            autoScroll = true;
            bannerView.startImageCycle();//开始轮播。
        }
        if (bannerItems.size() != 0) {
            bannerView.setImageResources(bannerItems, bannerListener, autoScroll);

        }
    }
    private ImageCycleView.ImageCycleListener bannerListener = new ImageCycleView.ImageCycleListener() {
        @Override
        public void onImageClick(BannerBean.BannerItemBean topContentBeen, int position, View view) {
            // Banner click handling is delegated to BannerLoader with the clicked item.
            BannerLoader.onBannerClick(getActivity(), topContentBeen);
        }
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader2.displayImage(imageURL, imageView);
        }
    };

    private BroadcastReceiver loginRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The user is reread after login so updateListMode sees the new role. The profession
            // preference is not reread here.
            currentUser = (UserBean) PrefsHelper.get(getActivity()).getAsObject("userBean");
            updateListMode();
        }
    };
    /**
     * 加载首页列表数据
     */
    private void loadHomeData() {

        ApiClient.getHomeData(context, new ApiCallback<JSONObject>(false) {
            @Override
            public void onSuccess(JSONObject result) {
                refreshScrollView.onRefreshComplete();
                if (JsonUtils.isSuccess(result.toString())) {
                    // Clearing and refilling in place keeps homeAdapter bound to the same list
                    // instance.
                    if (homeData.size() > 0) {
                        homeData.clear();
                    }
                    //解析json数据
                    homeData.addAll(gson.fromJson(result.toString(), HomeBean.class).data);
                    homeAdapter.notifyDataSetChanged();
                    //获取焦点
                    bannerView.setFocusable(true);
                    bannerView.setFocusableInTouchMode(true);
                    bannerView.requestFocus();

                } else {
                    // A non-success response shows a network error toast, and the list keeps its
                    // previous entries.
                    ToastUtils.show(HomeFragment.this.context, "网络错误，请检查你的网络");
                }
            }
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                refreshScrollView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ed_search:
                Intent intent = new Intent(context, SearchActivity.class);
                // Example: the type=2 extra is added only when the user is not a "1" director and
                // the stored profession is not 1. A director by either test opens search with no
                // type extra.
                if (currentUser == null || !"1".equals(currentUser.userProfessionalId)){
                    //演员
                    if (profession != 1){
                        intent.putExtra("type",2);
                    }
                }
                startActivity(intent);
                break;
            case R.id.ll_ptzm:
                IntentUtils.startActivity(getActivity(), PlatformRecruitActivity.class,null);
                break;
            case R.id.ll_ptyr:
                IntentUtils.startActivity(context, PlatformActorActivity.class);
                break;
            case R.id.ll_juzumsg:
                IntentUtils.startActivity(getActivity(), JuzuMsgActivity.class, null);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the receiver registered in initView so login broadcasts no longer reach this
        // fragment after its view is gone.
        if (loginRefreshReceiver != null){
            getActivity().unregisterReceiver(loginRefreshReceiver);
        }

    }
}
