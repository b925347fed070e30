/*
 * Shows the current user's applications in two swipeable tabs, each a MeApplyFragment told by a
 * "type" argument which list to show ("1" for the first tab, "2" for the second). The pager
 * adapter creates these fragments lazily and records them in appliedFragment and passedFragment.
 * When the stored user's userProfessionalId is "3", loadDirectors fills a picker list from the
 * server and points both fragments at the first director. After that, tapping the title opens a
 * SelectDialog, and choosing another entry retargets and refreshes both tabs.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.SelectBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.me.fragment.MeApplyFragment;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.PagerSlidingTabStrip;
import com.torveto.liyuapp.weight.SelectDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeApplyActivity extends BaseActivityWithEventBus {
    private TextView titleView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MeApplyFragment appliedFragment;
    private MeApplyFragment passedFragment;
    private ImageView moreIcon;

    /**
     * Array order fixes tab order: index 0 must be the fragment built with type "1" in getItem,
     * index 1 the one with type "2", and the array length is the page count.
     */
    private final String[] tabTitles = {"已申请", "已通过"};

    private UserBean user;
    /**
     * Grows with every successful loadDirectors call, because it is appended to but never cleared,
     * unlike selectItems.
     */
    private List<DiretorBean> directors;
    private  Gson gson;
    private SelectDialog selectDialog;
    private List<SelectBean> selectItems = new ArrayList<>();
    /**
     * Id of the entry last picked in the dialog, starting at 0; the dialog listener compares a new
     * pick against it so picking the same entry again does nothing.
     */
    private int selectedId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_platform_actor;
    }

    @Override
    public void initViews() {
        gson = new Gson();
        directors = new ArrayList<>();
        // User profile cached in preferences under "userBean"; initData reads its
        // userProfessionalId and loadDirectors sends its userNumber and id.
        user = (UserBean) PrefsHelper.getInstance(this).getObject("userBean");
        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.tabStrip);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        titleView = (TextView)findViewById(R.id.textView_center);
        moreIcon = (ImageView)findViewById(R.id.icon_more);

        // The tab strip reads titles and count from the adapter, so the adapter must be set on the
        // pager before setViewPager is called.
        viewPager.setAdapter(new ApplyPagerAdapter(getSupportFragmentManager()));
        tabStrip.setViewPager(viewPager);

        initTabStrip();
    }

    private void initTabStrip(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setShouldExpand(true);
        // The 1 dp value is converted to pixels and truncated before halving: at density 3.0 it
        // becomes 3 px, then 3 / 2 = 1 px; at density 1.0 it becomes 1 / 2 = 0 px, so no underline
        // is drawn.
        tabStrip.setUnderlineHeight((int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm) / 2);
        tabStrip.setIndicatorHeight((int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 14 sp is scaled to pixels with the display's scaled density, for example 28 px at a
        // scale of 2.0.
        tabStrip.setTextSize((int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, dm));
        tabStrip.setIndicatorColor(Color.parseColor("#ffae00"));
        tabStrip.setSelectedTextColor(Color.parseColor("#FFFFFF"));
        tabStrip.setTabBackground(R.drawable.selector_tab_bg);
    }

    @Override
    public void initData() {
        // With any other userProfessionalId, no request is made, selectItems stays empty and the
        // title keeps its default text.
        if ("3".equals(user.userProfessionalId)){
            loadDirectors();
        }
    }

    @Override
    public void initListener() {
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and receives the selectItems list object, which
                // loadDirectors clears and refills in place rather than replacing.
                if (selectDialog == null){
                    selectDialog = new SelectDialog(MeApplyActivity.this, R.style.MyDialogStyle,selectItems);
                }
                selectDialog.show();
                // The select listener is set again on every title tap, each time replacing the
                // previous one.
                selectDialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
                    @Override
                    public void onSelect(SelectBean selectBean) {
                        if (selectedId != selectBean.id){
                            titleView.setText(selectBean.text + "的申请");
                            // A fragment field is still null until the pager has instantiated that
                            // page, so the null check skips any tab that does not exist yet.
                            if (appliedFragment != null){
                                // The numeric id is turned into a string by concatenating it with
                                // "", so an id of 42 becomes "42".
                                appliedFragment.setTargetUserId(selectBean.id + "");
                                appliedFragment.refresh();
                            }
                            if (passedFragment != null){
                                passedFragment.setTargetUserId(selectBean.id + "");
                                passedFragment.refresh();
                            }
                            selectedId = selectBean.id;
                        }
                    }
                });
            }
        });
    }

    private class ApplyPagerAdapter extends FragmentPagerAdapter{
        public ApplyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MeApplyFragment meApplyFragment = null;
            Bundle bundle = new Bundle();
            switch (position){
                case 0:
                    if (appliedFragment == null){
                        appliedFragment = new MeApplyFragment();
                        bundle.putString("type", "1");
                        appliedFragment.setArguments(bundle);
                    }
                    meApplyFragment = appliedFragment;
                    break;
                case 1:
                    if (passedFragment == null){
                        passedFragment = new MeApplyFragment();
                        bundle.putString("type", "2");
                        passedFragment.setArguments(bundle);
                    }
                    meApplyFragment = passedFragment;
                    break;
                default:
                    break;
            }

            return meApplyFragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0){
                appliedFragment = (MeApplyFragment) item;
            } else if (position == 1){
                passedFragment = (MeApplyFragment) item;
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    protected String getTitleText() {
        return "我的申请";
    }

    private void loadDirectors(){
        // Sends the user's userNumber, their numeric id as a string, and an empty string as the
        // third parameter.
        ApiClient.getDirectors(this, user.userNumber, user.id + "", "", new ApiCallback<JSONObject>(){
            @Override
            public void onSuccess(JSONObject o) {
                JSONArray arr = o.optJSONArray("data");
                // Only selectItems is cleared before the loop; each array entry is parsed with
                // Gson into a DiretorBean, copied into a SelectBean (name as text, same id), and
                // added to both lists.
                selectItems.clear();
                for (int i=0; i<arr.length(); i++){
                    JSONObject obj = arr.optJSONObject(i);
                    DiretorBean item = gson.fromJson(obj.toString(), DiretorBean.class);
                    SelectBean selectBean = new SelectBean();
                    selectBean.text = item.userName;
                    selectBean.id = item.id;
                    selectItems.add(selectBean);
                    directors.add(item);
                }
                // The first director in the list becomes the default. The title shows their name,
                // the more icon appears, and any tab that already exists is retargeted to their id
                // and refreshed.
                if (directors.size() > 0){
                    titleView.setText(directors.get(0).userName + "的申请");
                    moreIcon.setVisibility(View.VISIBLE);
                    if (appliedFragment != null){
                        appliedFragment.setTargetUserId(directors.get(0).id + "");
                        appliedFragment.refresh();
                    }
                    if (passedFragment != null){
                        passedFragment.setTargetUserId(directors.get(0).id + "");
                        passedFragment.refresh();
                    }
                }
            }
        });
    }
}
