/*
 * Signs the user in either with a phone number and password or through WeChat, Sina Weibo or QQ,
 * then caches the returned user and finishes. Phone login calls the login API, and on success
 * saveUserInfo stores the user, marks the app as logged in, sets the push alias and broadcasts a
 * home refresh. Third-party login gets the platform profile through OtherLoginHelper and ShareSDK,
 * then checkThirdPartyUser asks the server whether that uuid is known. A known user goes through
 * the same saveUserInfo path, and an unknown one is sent to RegisterActivity.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.common.otherlogin.LoginHelper;
import com.torveto.liyuapp.common.otherlogin.OtherLoginHelper;
import com.torveto.liyuapp.common.otherlogin.UserInfo;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.PrefUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivityWithEventBus implements View.OnClickListener{
    private EditText phoneEdit,codeEdit;//电话，密码输入框
    private Button loginButton;  //登陆按钮
    private ImageView wxLoginView,xlLoginView,qqLoginView,closeView;//微信、新浪、QQ登陆按钮，关闭按钮
    private TextView forgetPasswordView,registerView;//忘记密码，注册按钮
    /**
     * Rebuilt on each click that uses it, carrying the tag extra for RegisterActivity.
     */
    private Bundle extras;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    public void initView() {
        loginButton=(Button)findViewById(R.id.btnlogin);
        wxLoginView=(ImageView)findViewById(R.id.wxlogin);
        xlLoginView=(ImageView)findViewById(R.id.xllogin);
        qqLoginView=(ImageView)findViewById(R.id.qqlogin);
        phoneEdit=(EditText)findViewById(R.id.user_phone);
        codeEdit=(EditText)findViewById(R.id.user_code);
        closeView=(ImageView)findViewById(R.id.imageView_colse);
        forgetPasswordView=(TextView)findViewById(R.id.text_wjpassword);
        registerView=(TextView)findViewById(R.id.text_register);

    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        loginButton.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        xlLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView_colse:
                finish();
                break;
            case R.id.btnlogin:
                // Both fields must be non-empty before any request is made; the first empty field
                // is named in a toast.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())){
                    ToastUtils.showToast(context,"请输入手机号码");
                }else if (TextUtils.isEmpty(codeEdit.getText().toString())){
                    ToastUtils.showToast(context,"请输入密码");
                }else{
                    login(phoneEdit.getText().toString(),codeEdit.getText().toString());
                    AppContext.loginSource = 1;//用户登录来源，1 表示手机号登录
                }
                break;
            case R.id.text_wjpassword://找回密码
                extras = new Bundle();
                // Tag "1" is sent with the password-recovery link, while tag "3" is used for
                // third-party sign-up in checkThirdPartyUser.
                extras.putString("tag", "1");
                IntentUtils.startActivity(context, RegisterActivity.class, extras);
                break;
            case R.id.text_register://注册
                extras = new Bundle();
                extras.putString("tag", "2");
                IntentUtils.startActivity(context, RegisterActivity.class);
                break;
            case R.id.wxlogin://微信登陆
                thirdPartyLogin(Wechat.NAME);
                AppContext.loginSource = 2;//用户登录来源，2 表示微信登录
                break;
            case R.id.xllogin://新浪登陆
                thirdPartyLogin(SinaWeibo.NAME);
                AppContext.loginSource = 4;//用户登录来源，4 表示新浪登录
                break;
            case R.id.qqlogin://QQ登陆
                thirdPartyLogin(QQ.NAME);
                AppContext.loginSource = 3;//用户登录来源，3 表示QQ登录
                break;
        }
    }

    /**
     * 用户登录
     */
    private void login(String phone,String code){

        ApiClient.login(context, phone, code, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // When JsonUtils.isSuccess rejects the reply its outMsg text is shown and the
                // screen stays open; on success RESULT_OK is returned to the caller.
                if(JsonUtils.isSuccess(jsonObject.toString())){
                    saveUserInfo(jsonObject.toString());
                    setResult(RESULT_OK);
                    finish();
                }else{
                    ToastUtils.showToast(context, JsonUtils.getString(jsonObject.toString(), "outMsg"));
                }
            }
        });

    }

    /**
     * 三方登录
     */
    private void thirdPartyLogin(String target){

        OtherLoginHelper helper = new OtherLoginHelper();
        helper.setPlatform(target);
        helper.setCallback(new LoginHelper() {
            @Override
            public boolean onLoginComplete(String varName, final HashMap<String, Object> res) {

                //获取平台数据DB
                Platform platform = ShareSDK.getPlatform(varName);
                //通过DB获取各种数据
                final String gender=platform.getDb().getUserGender();//获取性别
                final String userName=platform.getDb().getUserName();//昵称
                final String uuid=platform.getDb().getUserId();//uuid

                //验证用户uuid是否有效,并且保存用户到本地
                ToastUtils.showLoading(context,"正在登陆..");
                checkThirdPartyUser(gender,userName,uuid);
                // The loading toast is hidden after a fixed 3000 ms whether or not the server
                // check has answered.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.hideLoading();
                    }
                },3000);
                // Returns needRegister as it stands at this moment; checkThirdPartyUser's callback
                // is what updates it.
                return needRegister;//判断用户是否需要注册
            }
            @Override
            public boolean onUserInfo(UserInfo user) {
                return true;
            }
        });

        helper.login(this);

    }


    //服务器是否需要注册的判断依据
    private boolean needRegister=true;
    /**
     * 将用户信息存入到本地
     */
    private void saveUserInfo(String str){

        // Only the data object of the reply is parsed into UserBean, so both phone and third-party
        // replies must carry the user under data.
        String jsonStr = JsonUtils.getString(str,"data");
        UserBean bean = JsonUtils.fromJson(jsonStr,UserBean.class);

        //保存起来
        PrefsHelper.get(this).put("userBean", bean);
        // The id is stored as a string, e.g. id 42 becomes "42", which is the value JuBaoActivity
        // reads back as userId.
        PrefsHelper.get(this).put("userId", "" + bean.id);
        PrefUtils.put(this, "isLogin", true);
        // Together with isLogin set to true, this marks the session as logged in and the first run
        // as over.
        PrefUtils.put(this, "isFirst", false);
        MobclickAgent.a(""+bean.id);
        // The same id string goes to analytics and becomes the push alias for this device.
        setPushAlias(""+bean.id);

        // The broadcast is sent only after every value above is stored, so receivers that read
        // them get the new user.
        sendBroadcast(new Intent("login_refresh_home"));

    }

    /**
     * 根据id查出用户是否需要注册
     * @param gender 性别
     * @param userName 昵称
     * @param uuid uuid
     */
    private void checkThirdPartyUser(final String gender,final String userName,final String uuid){

        ApiClient.checkThirdUser(context,uuid,new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // Code "0" means the uuid is already registered; the reply then holds the user and
                // is saved the same way as a phone login.
                String code = jsonObject.optString("code");
                if(code.equals("0")){//表示查询到用户，且登录成功
                    needRegister = false;
                    saveUserInfo(jsonObject.toString());
                    finish();
                }else {//表示没有查到用户，需要注册
                    needRegister = true;
                    // Any other code starts registration with tag "3" and passes on the platform
                    // gender, nickname and uuid.
                    Intent intent=new Intent(LoginActivity.this,RegisterActivity.class);
                    intent.putExtra("tag", "3");
                    intent.putExtra("gender",gender);
                    intent.putExtra("userName",userName);
                    intent.putExtra("uuid",uuid);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

    }
    public void setPushAlias(String alias){
        /**
         * 设置极光推送别名
         */
        JPushInterface.setAlias(context, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> set) {
                // The result is only logged, and a failing code is not retried.
                Log.d("Jupsh", code+" ======== "+s);
            }
        });
    }

    /**
     * Fills the form from a findpassword event, whose extra holds the phone at index 0 and the
     * password at index 1; other event types are ignored.
     */
    public void onEvent(MyEvent event) {
        if(event!=null && event.type.equals("findpassword")){
            String phone = (String)event.extra[0];
            String password = (String)event.extra[1];
            phoneEdit.setText(phone);
            codeEdit.setText(password);
        }
    }
}
