/*
 * Shows one play's detail screen: a header image and title, two tabs that swap JubenDetailFragment
 * and JubenRoleFragment in R.id.container, collect and share buttons, and a ll_ckbm button that
 * opens ActorApplyActivity. The name, image and id come from intent extras. setPlayDetail and
 * setRoles, which are public, fill the play detail and role list later. The signup button stays
 * hidden unless playDetail's userId matches the stored userId and updateSignupVisibility is called
 * with true. Collecting needs a logged-in user, reloaded from prefs on every onResume. A login
 * launched with request code 100 triggers a detail reload on return.
 */
package com.torveto.liyuapp.ui.audition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.PlayBeanDetail;
import com.torveto.liyuapp.bean.RoleBean;
import com.torveto.liyuapp.bean.UserBean;
import com.android.volley.VolleyError;
import com.torveto.liyuapp.ui.audition.fragment.JubenDetailFragment;
import com.torveto.liyuapp.ui.audition.fragment.JubenRoleFragment;
import com.torveto.liyuapp.ui.activity.LoginActivity;
import com.torveto.liyuapp.utils.ImageLoader2;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlayDetailActivity extends BaseActivityWithEventBus implements View.OnClickListener {
    private LinearLayout tabJuzuLayout, tabRoleLayout;
    private View juzuLine, roleLine;
    private TextView juzuText, roleText;
    private FragmentManager fragmentManager;
    private JubenDetailFragment detailFragment;
    private JubenRoleFragment roleFragment;
    private ImageView playImageView;
    private TextView titleText;
    private ImageView collectImage, shareImage;
    private String playId;
    private String playName;
    private String playImage;
    /**
     * Mirrors the collect icon. onClick reads it to decide between collectPlay and cancelCollect,
     * and only updateCollectIcon changes it.
     */
    private boolean collected = false;
    private SharePopupWindow sharePopup;
    private UserBean user;
    /**
     * Only ever assigned an ArrayList, which the cast in the ll_ckbm click relies on.
     */
    private List<RoleBean> roles = new ArrayList<>();
    private PlayBeanDetail.DataBean playDetail = null;
    private LinearLayout imageLayout;
    private LinearLayout signupLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_juben_detail_layout;
    }

    @Override
    public void initViews() {
        // Each extra is optional. A missing key leaves its field null, and setPlayDetail later
        // fills an empty image or name from the loaded detail.
        if (getIntent().getExtras().containsKey("playId")) {
            playId = getIntent().getExtras().getString("playId");
        }
        if (getIntent().getExtras().containsKey("playName")) {
            playName = getIntent().getExtras().getString("playName");
        }
        if (getIntent().getExtras().containsKey("playImage")) {
            playImage = getIntent().getExtras().getString("playImage");
        }
        tabJuzuLayout = (LinearLayout) findViewById(R.id.tab_juzu);
        tabRoleLayout = (LinearLayout) findViewById(R.id.tab_role);
        imageLayout = (LinearLayout) findViewById(R.id.layout_image);
        signupLayout = (LinearLayout) findViewById(R.id.ll_ckbm);
        juzuText = (TextView) findViewById(R.id.tv_juzu);
        roleText = (TextView) findViewById(R.id.tv_role);
        titleText = (TextView) findViewById(R.id.title);
        juzuLine = findViewById(R.id.line_juzu);
        roleLine = findViewById(R.id.line_role);
        playImageView = (ImageView) findViewById(R.id.playimage);
        collectImage = (ImageView) findViewById(R.id.imageView_coll);
        shareImage = (ImageView) findViewById(R.id.imageView_share);
        // Shows the intent's image right away, before the detail arrives; playImage may still be
        // null at this point.
        ImageLoader2.displayImage(playImage, playImageView);
        titleText.setText(playName);
        // With no detail set yet, this hides the signup button until updateSignupVisibility is
        // called again.
        updateSignupVisibility(false);
    }

    /**
     * 如果该剧本是当前用户发布的且 isSelf 为 true,显示"查看报名"按钮
     * 否则隐藏报名按钮
     */
    public void updateSignupVisibility(boolean isSelf) {
        // Appending "" turns both ids into strings, so a numeric userId of 42 matches a stored
        // "42". A null on either side becomes the text "null".
        if (playDetail == null ||
                !(playDetail.userId + "").equals(PrefsHelper.getInstance(this).getString("userId") + "")) {
            signupLayout.setVisibility(View.GONE);
            return;
        }
        // Once ownership matches, isSelf alone decides whether the button shows.
        if (isSelf) {
            signupLayout.setVisibility(View.VISIBLE);
        } else {
            signupLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        fragmentManager = getSupportFragmentManager();
        // Starts on tab 0. switchTab moves the underline and showFragment adds or shows the
        // matching fragment.
        switchTab(0);
        showFragment(0);
    }

    @Override
    public void initListener() {
        tabJuzuLayout.setOnClickListener(this);
        tabRoleLayout.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        collectImage.setOnClickListener(this);
        signupLayout.setOnClickListener(this);
    }

    @Override
    protected String getTitleText() {
        return playName == null ? "" : playName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so after returning from LoginActivity the next collect tap
        // sees the newly saved user.
        user = (UserBean) PrefsHelper.getInstance(this).getObject("userBean");
    }

    /**
     * 更新收藏
     */
    public void updateCollectIcon(boolean isCollect) {
        if (isCollect) {
            collectImage.setImageResource(R.mipmap.icon_collection_yes);
            collected = true;
        } else {
            collectImage.setImageResource(R.mipmap.icon_collection_no);
            collected = false;
        }
    }

    public void setPlayDetail(PlayBeanDetail.DataBean dataBean) {
        playDetail = dataBean;
        // Intent values take priority; the loaded detail only fills an image or name that is still
        // empty.
        if (TextUtils.isEmpty(playImage)) {
            playImage = dataBean.playImage;
            ImageLoader2.displayImage(dataBean.playImage, playImageView);
        }
        if (TextUtils.isEmpty(playName)) {
            playName = dataBean.playName;
            titleText.setText(playName);
        }
    }

    public PlayBeanDetail.DataBean getPlayDetail() {
        return playDetail;
    }

    public void setRoles(List<RoleBean> mList) {
        // A null list leaves the current roles unchanged. Otherwise the list is cleared and
        // refilled in place, so the same instance is kept.
        if (mList != null) {
            if (roles == null) {
                roles = new ArrayList<>();
            } else if (roles.size() != 0) {
                roles.clear();
            }
            roles.addAll(mList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_juzu:
                switchTab(0);
                showFragment(0);
                break;
            case R.id.tab_role:
                switchTab(1);
                showFragment(1);
                break;
            case R.id.imageView_share:
                // Built from playName at tap time. If no name is known yet, the title contains the
                // text "null".
                String title = "《" + playName + "》演员在线招募试镜";
                sharePopup = new SharePopupWindow(context, title, playImage, playId, 1, "", 1);
                sharePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.imageView_coll:
                if (user != null) {
                    if (!collected) {
                        collectPlay();
                    } else {
                        cancelCollect();
                    }
                } else {
                    // Request code 100 is checked in onActivityResult to reload the detail
                    // fragment after login.
                    startActivityForResult(new Intent(context, LoginActivity.class), 100);
                }
                break;
            case R.id.ll_ckbm:
                // With no roles loaded yet, tapping the signup button does nothing.
                if (roles.size() != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (ArrayList) roles);
                    // ActorApplyActivity receives the full role list, starting position 0, the
                    // header image and the play detail.
                    bundle.putInt("position", 0);
                    bundle.putString("playImage", playImage);
                    bundle.putSerializable("playBean", playDetail);
                    IntentUtils.startActivity(this, ActorApplyActivity.class, bundle);
                }
                break;
        }
    }

    /**
     * Positions other than 0 and 1 leave both underline views unchanged.
     */
    public void switchTab(int position) {
        if (position == 0) {
            juzuLine.setVisibility(View.VISIBLE);
            roleLine.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            juzuLine.setVisibility(View.INVISIBLE);
            roleLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * tab 点击事件
     */
    public void showFragment(int position) {
        if (fragmentManager == null) {    //防止getSupportFragmentManager为空
            fragmentManager = getSupportFragmentManager();
        }
        // After recreation the fragment manager restores fragments under the tags "detail" and
        // "role". Looking them up rebinds the fields so the code shows the existing fragments
        // instead of adding duplicates.
        if (detailFragment == null) {
            detailFragment = (JubenDetailFragment) fragmentManager.findFragmentByTag("detail");
        }
        if (roleFragment == null) {
            roleFragment = (JubenRoleFragment) fragmentManager.findFragmentByTag("role");
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides every known fragment, then shows or adds only the selected one, so at most one is
        // visible after the commit.
        hideFragments(transaction);
        Bundle bundle;
        switch (position) {
            case 0:
                if (detailFragment == null) {
                    detailFragment = new JubenDetailFragment();
                    bundle = new Bundle();
                    bundle.putString("playId", playId);
                    detailFragment.setArguments(bundle);
                    // The tag must match the findFragmentByTag lookup above for restore to find
                    // this fragment.
                    transaction.add(R.id.container, detailFragment, "detail");
                } else {
                    transaction.show(detailFragment);
                }
                break;
            case 1:
                if (roleFragment == null) {
                    roleFragment = new JubenRoleFragment();
                    bundle = new Bundle();
                    bundle.putString("playId", playId);
                    roleFragment.setArguments(bundle);
                    transaction.add(R.id.container, roleFragment, "role");
                } else {
                    transaction.show(roleFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
        //commitAllowingStateLoss会解决：java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState问题。
        imageLayout.setFocusable(true);
        // Moves focus to the header layout after each switch. It must be focusable in touch mode
        // for requestFocus to take it on a touch screen.
        imageLayout.setFocusableInTouchMode(true);
        imageLayout.requestFocus();
    }

    public void hideFragments(FragmentTransaction transaction) {
        if (detailFragment != null) {
            transaction.hide(detailFragment);
        }
        if (roleFragment != null) {
            transaction.hide(roleFragment);
        }
    }

    /**
     * 收藏剧本
     */
    public void collectPlay() {
        // Uses the id of the in-memory user, which onClick checked is non-null. cancelCollect
        // reads userId from prefs instead.
        ApiClient.addCollection(this, user.id + "", "1", "", playId,
                new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        String outMsg = response.optString("outMsg");
                        int code = response.optInt("code");
                        // Code 0 means success and flips the icon. Any other code shows the
                        // server's outMsg and leaves collected unchanged.
                        if (code == 0) {
                            Toast.makeText(PlayDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            updateCollectIcon(true);
                        } else {
                            Toast.makeText(PlayDetailActivity.this, outMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        Toast.makeText(PlayDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * 取消收藏
     */
    public void cancelCollect() {
        // Only onSuccess is overridden here, so request errors fall to ApiCallback's default
        // onError.
        ApiClient.cancelCollection(this, PrefsHelper.getInstance(this).getString("userId"), "", playId, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                int code = response.optInt("code");
                String outMsg = response.optString("outMsg");
                if (code == 0) {
                    Toast.makeText(PlayDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                    updateCollectIcon(false);
                } else {
                    Toast.makeText(PlayDetailActivity.this, outMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever request 100 returns, whatever the resultCode, as long as the detail
        // fragment has been created.
        if (requestCode == 100 && detailFragment != null) {
            detailFragment.loadDetail();
        }
    }
}
