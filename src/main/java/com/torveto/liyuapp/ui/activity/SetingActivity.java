/*
 * Settings screen whose rows and labels depend on the stored user in ActsData. findData sets the
 * login button text and maps userCertificationId to a status label and to whether the
 * certification row can be tapped. It shows the certification and draft rows only for professional
 * id "1", and displays the cache size. A single click handler dispatches the rows by view id: it
 * opens other screens, clears the cache, or asks for confirmation before logging out and returning
 * to the welcome screen.
 */
package com.torveto.liyuapp.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.MainActivity;
import com.torveto.liyuapp.utils.DataCleanManager;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.weight.TipsDialog;

/**
 * @des:设置
 */

public class SetingActivity extends BaseActivityWithEventBus implements View.OnClickListener {

    private MainActivity mainActivity;

    private ImageView imageBack;
    private TextView text_center;
    private TextView text_right;

    private RelativeLayout rl_wdzl;
    private Button btn_outLogin;

    private TextView textCache;

    private RelativeLayout rl_zdbf;

    private ImageView kgImage;

    private RelativeLayout rl_yjfk;

    private RelativeLayout rl_about;

    private RelativeLayout rl_smrz;

    private TextView text_state;

    private RelativeLayout rl_cgx;

    /**
     * Kept as a field so the confirm listener, which is created before the dialog exists, can
     * reach the dialog to dismiss it.
     */
    private TipsDialog tipsDialog;

    private View smrz_line;

    private View line;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_setting_layout;
    }

    @Override
    public void findView() {
        imageBack = (ImageView) findViewById(R.id.imageView_back);
        text_center = (TextView) findViewById(R.id.textView_center);
        text_right = (TextView) findViewById(R.id.textView_right);
        rl_wdzl = (RelativeLayout) findViewById(R.id.rl_wdzl);

        rl_smrz = (RelativeLayout) findViewById(R.id.rl_smrz);

        btn_outLogin = (Button) findViewById(R.id.btn_outlogin);
        textCache = (TextView) findViewById(R.id.cachesize);
        rl_zdbf = (RelativeLayout) findViewById(R.id.rl_zdbf);
        kgImage = (ImageView) findViewById(R.id.image_colse);
        rl_yjfk = (RelativeLayout) findViewById(R.id.rl_yjfk);

        rl_about = (RelativeLayout) findViewById(R.id.rl_gyasj);

        text_state = (TextView) findViewById(R.id.state);

        rl_cgx = (RelativeLayout) findViewById(R.id.rl_cgx);

        smrz_line = (View) findViewById(R.id.line_smrz);

        line = (View) findViewById(R.id.line);

    }

    @Override
    public void findData() {
        text_center.setText("设置");
        text_right.setVisibility(View.GONE);
        if (ActsData.getInstance().isLogin()) {
            btn_outLogin.setText("退出登陆");
        } else {
            btn_outLogin.setText("登陆");
        }


        // getUser must return a non-null user here, since its fields are read directly.
        UserBean userBean = ActsData.getInstance().getUser();

        // Status mapping: "1" or empty means not certified, and the row stays tappable. "2"
        // (certified) and "3" (under review) disable the row. "4" (rejected) keeps it tappable.
        // Any other value leaves the row and label as the layout set them.
        if ("1".equals(userBean.userCertificationId) || TextUtils.isEmpty(userBean.userCertificationId)) {
            rl_smrz.setEnabled(true);
            text_state.setText("未认证");
        } else if ("2".equals(userBean.userCertificationId)) {
            rl_smrz.setEnabled(false);
            text_state.setText("已认证");
        } else if ("3".equals(userBean.userCertificationId)) {
            rl_smrz.setEnabled(false);
            text_state.setText("审核中");
        } else if ("4".equals(userBean.userCertificationId)) {
            rl_smrz.setEnabled(true);
            text_state.setText("审核未通过");
        }


        // The certification row, the draft row and their two divider lines are shown or hidden
        // together, so no divider is left without its row.
        if ("1".equals(ActsData.getInstance().getUser().userProfessionalId)) {
            rl_cgx.setVisibility(View.VISIBLE);
            rl_smrz.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            smrz_line.setVisibility(View.VISIBLE);
        } else {
            rl_smrz.setVisibility(View.GONE);
            rl_cgx.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            smrz_line.setVisibility(View.GONE);
        }


        // If computing the size throws, the stack trace is printed and the label keeps its layout
        // text.
        try {
            textCache.setText(DataCleanManager.getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void findListener() {
        imageBack.setOnClickListener(this);
        rl_wdzl.setOnClickListener(this);

        rl_smrz.setOnClickListener(this);

        btn_outLogin.setOnClickListener(this);
        textCache.setOnClickListener(this);
        rl_zdbf.setOnClickListener(this);

        rl_yjfk.setOnClickListener(this);

        rl_about.setOnClickListener(this);

        rl_cgx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                back();
                break;
            case R.id.rl_wdzl:
                // Professional id "1" opens UserInfoActivity. Any other value, including null,
                // opens ActorUserInfoActivity, since equals on the literal tolerates null.
                if ("1".equals(ActsData.getInstance().getUser().userProfessionalId)) {
                    IntentUtil.openActivity(mContext, UserInfoActivity.class, null);
                } else {
                    IntentUtil.openActivity(mContext, ActorUserInfoActivity.class, null);
                }

                break;
            case R.id.rl_smrz:
                IntentUtil.openActivity(mContext, UserRzActivity.class, null);
                break;
            case R.id.rl_cgx:
                IntentUtil.startActivity(mContext, DraftActivity.class);


                break;
            case R.id.cachesize:
                // After clearing, the label is set to a fixed zero text rather than recomputed.
                DataCleanManager.clearAllCache(mContext);
                textCache.setText("0.00KB");
                break;
            case R.id.rl_yjfk:
                IntentUtil.startActivity(mContext, SuggestionActivity.class);
                break;

            case R.id.rl_gyasj:
                IntentUtil.startActivity(mContext, AboutActivity.class);
                break;
            case R.id.btn_outlogin:
                // Logging out happens only after the user confirms. The dialog is then dismissed,
                // ActsData clears the stored login, the button text is reset and the welcome
                // screen is opened.
                tipsDialog = new TipsDialog(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipsDialog.dismiss();
                        ActsData.getInstance().logoutClearData();
                        btn_outLogin.setText("登陆");
                        IntentUtil.startToWeclomeActivity(mContext);
                    }
                });
                tipsDialog.setText("确定是否退出");
                tipsDialog.setLeftText("取消");
                tipsDialog.setRightText("确定");
                tipsDialog.show();


                break;

        }
    }
}
