/*
 * Shows the user's profile tab. On each onResume, and on each refreshUserInfo call, the stored
 * UserBean is read from PrefsHelper, and updateUserInfo fills the header and counts; with no
 * stored user it shows the sign-up prompt and zeros instead. Clicks on the count and menu rows go
 * through onClick, which sends a user with no stored profile to LoginActivity and otherwise opens
 * the matching screen with the user's ids as extras. userProfessionalId sets both the label of the
 * second row and where that row leads, so updateUserInfo and onClick must test it the same way.
 */
package com.torveto.liyuapp.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.activity.LoginActivity;
import com.torveto.liyuapp.ui.activity.SetingActivity;
import com.torveto.liyuapp.ui.audition.activity.RoleCardActivity;
import com.torveto.liyuapp.ui.me.activity.ActorLibraryActivity;
import com.torveto.liyuapp.ui.me.activity.FsListActivity;
import com.torveto.liyuapp.ui.me.activity.GzListActivity;
import com.torveto.liyuapp.ui.me.activity.MeApplyActivity;
import com.torveto.liyuapp.ui.me.activity.MeCollectionActivity;
import com.torveto.liyuapp.ui.me.activity.MeRecruitActivity;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.ImageLoader2;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.weight.CircularImage;

public class MeFragment extends BaseFragmentWithEventBus implements View.OnClickListener {

    private TextView tvLoginRegister;
    private LinearLayout llAttention;
    private LinearLayout llFans;
    private LinearLayout llItem1;
    private LinearLayout llItem2;
    private LinearLayout llItem3;
    private LinearLayout llItem4;

    private LinearLayout llEditLayout;

    private CircularImage imageUser;

    private ImageView imageItem1;
    private ImageView imageItem2;
    private ImageView imageItem3;
    private ImageView imageItem4;

    private TextView tvUserName;
    private TextView tvUserId;
    private TextView tvHot;
    private TextView tvAttention;
    private TextView tvFans;

    private TextView tvItem1;
    private TextView tvItem2;
    private TextView tvItem3;
    private TextView tvItem4;


    /**
     * The logged-in user read from the "userBean" prefs key, or null when none is stored; every
     * click branch except settings checks it first.
     */
    private UserBean userBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    /**
     * Binds the views that the other methods use; initListener registers this fragment on the row
     * layouts bound here, so it relies on this binding having run.
     */
    @Override
    protected void initView(View v) {
        super.initView(v);
        tvLoginRegister = (TextView) v.findViewById(R.id.tv_login_register);
        llAttention = (LinearLayout) v.findViewById(R.id.ll_attention);
        llFans = (LinearLayout) v.findViewById(R.id.ll_fans);
        llItem1 = (LinearLayout) v.findViewById(R.id.ll_item1);
        llItem2 = (LinearLayout) v.findViewById(R.id.ll_item2);
        llItem3 = (LinearLayout) v.findViewById(R.id.ll_item3);
        llItem4 = (LinearLayout) v.findViewById(R.id.ll_item4);

        llEditLayout = (LinearLayout) v.findViewById(R.id.ll_edit_layout);

        imageUser = (CircularImage) v.findViewById(R.id.image_user);

        imageItem1 = (ImageView) v.findViewById(R.id.image_item1);
        imageItem2 = (ImageView) v.findViewById(R.id.image_item2);
        imageItem3 = (ImageView) v.findViewById(R.id.image_item3);
        imageItem4 = (ImageView) v.findViewById(R.id.image_item4);

        tvUserName = (TextView) v.findViewById(R.id.tv_user_name);
        tvUserId = (TextView) v.findViewById(R.id.tv_userId);
        tvHot = (TextView) v.findViewById(R.id.tv_hot);
        tvAttention = (TextView) v.findViewById(R.id.tv_attention);
        tvFans = (TextView) v.findViewById(R.id.tv_fans);
        tvItem1 = (TextView) v.findViewById(R.id.tv_item1);
        tvItem2 = (TextView) v.findViewById(R.id.tv_item2);
        tvItem3 = (TextView) v.findViewById(R.id.tv_item3);
        tvItem4 = (TextView) v.findViewById(R.id.tv_item4);
    }

    @Override
    protected void initListener() {
        super.initListener();
        llAttention.setOnClickListener(this);
        llFans.setOnClickListener(this);
        llItem1.setOnClickListener(this);
        llItem2.setOnClickListener(this);
        llItem3.setOnClickListener(this);
        llItem4.setOnClickListener(this);
        llEditLayout.setOnClickListener(this);
    }

    /**
     * Reloads the user on every resume, so changes saved to prefs while another screen was on top
     * appear when the tab returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        userBean = (UserBean) PrefsHelper.getInstance(getActivity()).getObject("userBean");
        updateUserInfo();

    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo() {
        // The header is reset in full, because an earlier call may have filled it for a user who
        // is no longer stored.
        if (userBean == null) {
            tvLoginRegister.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.GONE);
            tvUserId.setVisibility(View.GONE);
            llItem1.setVisibility(View.GONE);
            ImageLoader2.displayImage("", imageUser, ImageLoader2.DEFAULT_OPTIONS);

            tvAttention.setText("0");
            tvFans.setText("0");
            tvHot.setText("0");


        } else {
            tvLoginRegister.setVisibility(View.GONE);
            tvUserName.setVisibility(View.VISIBLE);
            tvUserId.setVisibility(View.VISIBLE);

            ImageLoader2.displayImage(userBean.userImage, imageUser, ImageLoader2.DEFAULT_OPTIONS);
            tvUserId.setText("ID:" + userBean.userNumber);
            tvUserName.setText(userBean.userName);

            tvAttention.setText(TextUtils.isEmpty("" + userBean.gzNumber) ? "0" : "" + userBean.gzNumber);
            tvFans.setText(TextUtils.isEmpty("" + userBean.fsNumber) ? "0" : "" + userBean.fsNumber);
            // A null or empty popularity shows "0"; otherwise the stored text is shown as is.
            tvHot.setText(TextUtils.isEmpty(userBean.popularity) ? "0" : userBean.popularity);

            // A userProfessionalId of "1" relabels the second row as recruitments; onClick checks
            // the same value to open MeRecruitActivity instead of MeApplyActivity. Both labels
            // keep the same icon.
            if ("1".equals(userBean.userProfessionalId)) {
                tvItem2.setText("我的招募");
                imageItem2.setImageResource(R.drawable.icon_me_apply);
            } else {
                tvItem2.setText("我的申请");
                imageItem2.setImageResource(R.drawable.icon_me_apply);
            }

            // Only userProfessionalId "3" shows the actor library row; any other value, or no
            // user, hides it.
            if ("3".equals(userBean.userProfessionalId)) {
                llItem1.setVisibility(View.VISIBLE);
            } else {
                llItem1.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_edit_layout:
                if (userBean == null) {
                    IntentUtils.start(mContext, LoginActivity.class);
                } else {
                    // Builds a DiretorBean with only the two ids, so RoleCardActivity gets the
                    // user's own card under "data", the same key the actor grid uses.
                    // Integer.parseInt throws NumberFormatException if either id is not a plain
                    // integer, such as "12a".
                    DiretorBean diretorBean = new DiretorBean();
                    diretorBean.id = Integer.parseInt(userBean.id);
                    diretorBean.userProfessionalId = Integer.parseInt(userBean.userProfessionalId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", diretorBean);
                    IntentUtils.startWithExtras(getActivity(), RoleCardActivity.class, bundle);
                }
                break;
            case R.id.ll_attention:
                if (userBean == null) {
                    IntentUtils.start(mContext, LoginActivity.class);
                } else {
                    // The fans branch below sends the same two extras; both cast mContext to
                    // Activity, so they need an Activity as the context.
                    Bundle bundleAtt = new Bundle();
                    bundleAtt.putString("userId", "" + userBean.id);
                    bundleAtt.putString("from", "0");
                    IntentUtils.startWithExtras((Activity) mContext, GzListActivity.class, bundleAtt);
                }
                break;
            case R.id.ll_fans:
                if (userBean == null) {
                    IntentUtils.start(mContext, LoginActivity.class);
                } else {
                    Bundle bundleFans = new Bundle();
                    bundleFans.putString("userId", "" + userBean.id);
                    bundleFans.putString("from", "0");
                    IntentUtils.startWithExtras((Activity) mContext, FsListActivity.class, bundleFans);
                }
                break;
            case R.id.ll_item1:
                if (userBean == null) {
                    IntentUtils.start(mContext, LoginActivity.class);
                } else {
                    // These extras match what ActorLibraryActivity reads: userId becomes its
                    // ownerId as an int, userNumber becomes its ownerNumber, and type 1 marks the
                    // library as the viewer's own, which shows the create button.
                    Intent intent = new Intent(mContext, ActorLibraryActivity.class);
                    intent.putExtra("userId", Integer.parseInt(userBean.id));
                    intent.putExtra("userNumber", userBean.userNumber);
                    intent.putExtra("type", 1);//自己的账号
                    startActivity(intent);
                }
                break;
            case R.id.ll_item2://我的申请
                if (userBean == null) {
                    IntentUtils.start(mContext, LoginActivity.class);
                } else {
                    if ("1".equals(userBean.userProfessionalId)) {
                        IntentUtils.start(mContext, MeRecruitActivity.class);
                    } else {
                        IntentUtils.start(mContext, MeApplyActivity.class);
                    }
                }
                break;
            case R.id.ll_item3:
                if (userBean == null) {
                    IntentUtils.start(mContext, LoginActivity.class);
                } else {
                    IntentUtils.start(mContext, MeCollectionActivity.class);
                }
                break;
            case R.id.ll_item4:
                // Settings opens without the login check, so it can be reached while signed out.
                IntentUtils.start(mContext, SetingActivity.class);
                break;
        }
    }

    /**
     * 重新读取本地保存的用户信息并刷新界面
     */
    public void refreshUserInfo() {
        userBean = (UserBean) PrefsHelper.getInstance(getActivity()).getObject("userBean");
        updateUserInfo();
    }


}
