/*
 * Runs the login screen, which supports a phone number with an SMS code or a third-party account
 * through ShareSDK's LoginApi. A tap on the code button checks the number, asks the server for a
 * code and starts a 60-second countdown that locks the button. A phone login or a third-party
 * login sends the credentials to RequestClient. On success, saveInfo stores the user in
 * AppContext, Preferences and ActsData, then LoginSuccessCallBack reads that stored user, so
 * saveInfo must run first. The screen then opens the main activity and closes. An unknown user is
 * sent to a registration page instead.
 */
package com.torveto.liyuapp.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.Preferences;
import com.torveto.liyuapp.utils.StringUtils;
import com.torveto.liyuapp.utils.Tip;
import com.common.otherlogin.LoginApi;
import com.common.otherlogin.OnLoginListener;
import com.common.otherlogin.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends BaseActivityWithEventBus implements
        View.OnClickListener {

    private Button btnLogin;
    private ImageView wxLogin, xlLogin, qqLogin, imageColse;
    private EditText edit_userPhone, edit_usercode;
    private TextView btn_code;
    /**
     * Created once in findData and reused for every code request; its ticks keep btn_code disabled
     * and show the seconds left.
     */
    private TimeCount mTimeCount;
    private TextView loginTips;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_login;
    }

    @Override
    public void findView() {
        loginTips = (TextView) findViewById(R.id.login_tip);
        btnLogin = (Button) findViewById(R.id.btnlogin);
        wxLogin = (ImageView) findViewById(R.id.wxlogin);
        xlLogin = (ImageView) findViewById(R.id.xllogin);
        qqLogin = (ImageView) findViewById(R.id.qqlogin);
        edit_userPhone = (EditText) findViewById(R.id.user_phone);
        edit_usercode = (EditText) findViewById(R.id.user_code);
        btn_code = (TextView) findViewById(R.id.btn_code);
        imageColse = (ImageView) findViewById(R.id.imageView_colse);
    }

    @Override
    public void findData() {
        // Counts down 60000 ms in 1000 ms steps; onTick divides by 1000 with integer division, so
        // 45300 ms left shows as 45.
        mTimeCount = new TimeCount(60000, 1000);
        String str_href = "<font color=\"#D1A375\"><b>《软件注册协议》</b></font>";
        // The agreement title is appended in bold after the login_tips text, but the click
        // listener covers the whole TextView, so a tap anywhere on it opens WebActivity.
        loginTips.setText(Html.fromHtml(getResources().getString(R.string.login_tips) + str_href));
        loginTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mContext, WebActivity.class);
            }
        });
    }

    @Override
    public void findListener() {
        btnLogin.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
        xlLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        imageColse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_colse:
                finish();
                break;
            case R.id.btn_code:
                // An empty number is rejected before the format check so each case gets its own
                // toast.
                if (TextUtils
                        .isEmpty(edit_userPhone.getText().toString())) {
                    Tip.showToast(mContext, "请输入手机号码");
                    return;
                }

                if (!StringUtils.isMobileNO(edit_userPhone.getText().toString())) {
                    Tip.showToast(mContext, "请输入正确的手机号码");
                    return;
                }
                // The request and the countdown start together whatever the server replies,
                // because getCode only logs the response; the button is disabled at once so a
                // second tap can't fire before the first tick.
                getCode(edit_userPhone.getText().toString());
                btn_code.setEnabled(false);
                mTimeCount.start();
                break;
            case R.id.btnlogin:
                if (TextUtils
                        .isEmpty(edit_userPhone.getText().toString())) {
                    Tip.showToast(mContext, "请输入手机号码");
                    return;
                }
                if (TextUtils
                        .isEmpty(edit_usercode.getText().toString())) {
                    Tip.showToast(mContext, "请输入验证码");
                    return;
                }
                login(edit_userPhone.getText().toString(), edit_usercode
                        .getText().toString());
                // Set right after the asynchronous request is sent, so it records the method tried
                // even when the login later fails; the buttons set 1 phone, 2 Wechat, 3 QQ and 4
                // SinaWeibo.
                AppContext.useLoginType = 1;
                break;
            case R.id.wxlogin:
                otherLogin(Wechat.NAME);
                AppContext.useLoginType = 2;
                break;
            case R.id.xllogin:
                otherLogin(SinaWeibo.NAME);
                AppContext.useLoginType = 4;
                break;
            case R.id.qqlogin:
                otherLogin(QQ.NAME);
                AppContext.useLoginType = 3;
                break;
            default:
                break;
        }

    }

    private void getCode(String phone) {
        RequestClient.getCode(mContext, phone, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("zd", response.toString());
            }
        });
    }


    private void login(final String phone, String code) {
        RequestClient.login(mContext, phone, code, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // saveInfo has to come before LoginSuccessCallBack, because the push alias is read
                // from the user that saveInfo puts into ActsData.
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    // 用户存在
                    saveInfo(response.toString());
                    LoginSuccessCallBack();
                    IntentUtil.startToMainActivity(0, mContext);
                    finish();
                } else {
                    // 用户不存在
                    if ("1".equals(JsonParseUtils.getString(response.toString(), "code"))) {
                        // The entered phone is handed on under the key "phone" so the registration
                        // page gets the number.
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phone);
                        IntentUtil.openActivity(mContext, RegisterActicity.class,
                                bundle);
                        finish();
                    } else {
                        // Any other failure shows the server's outMsg text and leaves the screen
                        // open for another try.
                        Tip.showToast(mContext , JsonParseUtils.getString(response.toString(), "outMsg"));
                    }
                }

            }
        });
    }

    /**
     * 第三方登陆
     *
     * @param type
     */
    private void otherLogin(String type) {
        // A new LoginApi is made for each tap and kept final so that thridLogin can call
        // showRegisterPage on this same instance.
        final LoginApi api = new LoginApi();
        api.setPlatform(type);
        api.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onLogin(String platform, HashMap<String, Object> res) {
                Log.d("zd", "第三方登陆 UUID： "
                        + ShareSDK.getPlatform(platform).getDb()
                        .getUserId());
                Log.d("zd", "第三方登陆 name： "
                        + ShareSDK.getPlatform(platform).getDb()
                        .getUserName());
                Tip.showLoadDialog(mContext, "正在登陆..");
                // The platform's user id from ShareSDK's stored data is the only value sent to the
                // server.
                thridLogin(ShareSDK.getPlatform(platform).getDb().getUserId(), api);
                // The loading dialog closes after a fixed 3000 ms, whether or not the thridLogin
                // response has come back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Tip.colesLoadDialog();
                    }
                }, 3000);
                // 是否需要注册要等服务器回答，未注册时由 thridLogin 打开注册页
                return false;
            }

            @Override
            public boolean onRegister(UserInfo info) {
                Log.d("zd", "第三方登陆： " + info.getUserName());
                return true;
            }
        });
        api.login(this);
    }

    /**
     * 保存用户基本信息
     *
     * @param response
     */
    private void saveInfo(String response) {
        // isLogin is set before the response is parsed. The raw "data" JSON is saved under the
        // "user" preference and is also parsed into a UserBean held by ActsData.
        AppContext.isLogin = true;
        String data = JsonParseUtils.getString(response, "data");
        UserBean user = JsonParseUtils.json2bean(
                data, UserBean.class);
        Preferences.putString("user", data);
        ActsData.getInstance().setUser(user);

    }

    /**
     * Inner class so it can reach btn_code directly; it only changes the button's text and enabled
     * state.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the button so a new code can be requested once the 60 seconds are up.
            btn_code.setText("获取验证码");
            btn_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabled again on every tick, so the button stays locked for the whole countdown.
            btn_code.setEnabled(false);
            btn_code.setText(millisUntilFinished / 1000 + "秒后可重新获取");
        }
    }

    /**
     * 第三方登陆接口
     *
     * @param id
     */
    private void thridLogin(String id, final LoginApi api) {

        RequestClient.thridLogin(mContext, id, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("zd", response.toString());
                // Same steps as the phone login, except the main activity is started before
                // LoginSuccessCallBack; both happen before finish.
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    saveInfo(response.toString());
                    IntentUtil.startToMainActivity(0, mContext);
                    LoginSuccessCallBack();
                    finish();
                } else {
                    // Every response that is not a success, whatever its code, opens the LoginApi
                    // registration page.
                    api.showRegisterPage();
                }

            }
        });

    }

    /**
     * 推送注册
     */
    public void LoginSuccessCallBack() {

        // Tells EventBus subscribers to refresh their login data, with "-1" as the only payload
        // value.
        EventBus.getDefault().post(
                new MyEvent("refresh_login_data",
                        new Object[]{"-1"}));

        // Uses the userId of the user that saveInfo stored in ActsData as the JPush alias; the
        // result code is only logged.
        JPushInterface.setAlias(mContext, ActsData.getInstance().getUser().userId,
                new TagAliasCallback() {

                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                        Log.d("Jupsh", code + " ======== " + alias);
                    }
                });
    }

}
