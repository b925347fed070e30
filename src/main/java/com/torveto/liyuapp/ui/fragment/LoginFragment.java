/*
 * Logs a user in by phone number and SMS code, or through WeChat, Weibo or QQ authorization
 * followed by a server login with the platform user id. Asking for a code checks the phone, sends
 * the request, and locks the code button behind a 60-second countdown that unlocks it at the end.
 * A successful phone login saves the user and switches MainActivity to tab 3; server code "1"
 * opens registration with the phone, and any other failure shows outMsg. A third-party success
 * saves the user and opens MainActivity, and a failure shows the LoginApi register page. Each
 * route records its method in AppContext.useLoginType, and saveInfo fills the shared login state.
 */
package com.torveto.liyuapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.MainActivity;
import com.torveto.liyuapp.ui.activity.RegisterActicity;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.Preferences;
import com.torveto.liyuapp.utils.StringUtils;
import com.torveto.liyuapp.utils.Tip;
import com.common.otherlogin.LoginApi;
import com.common.otherlogin.OnLoginListener;
import com.common.otherlogin.UserInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginFragment extends BaseFragmentWithEventBus implements View.OnClickListener {

	private Button btnLogin;
	private EditText edit_userPhone,edit_usercode;
	private TextView btn_code,loginTips;
	private ImageView wxLogin, xlLogin, qqLogin,imageColse;
	/**
	 * Created in initData from bindView, so the code button must not be clickable before the view
	 * is bound.
	 */
	private TimeCount mTimeCount;
	private MainActivity mainActivity;
	private StageFragment stageFragment;

	@Override
	protected int setContentView() {
		return R.layout.activity_login;
	}

	@Override
	protected void bindView(View root) {
		super.bindView(root);
		loginTips = (TextView) root.findViewById(R.id.login_tip);
		btnLogin = (Button) root.findViewById(R.id.btnlogin);
		wxLogin = (ImageView) root.findViewById(R.id.wxlogin);
		xlLogin = (ImageView) root.findViewById(R.id.xllogin);
		qqLogin = (ImageView) root.findViewById(R.id.qqlogin);

		edit_userPhone = (EditText) root.findViewById(R.id.user_phone);
		edit_usercode = (EditText) root.findViewById(R.id.user_code);
		btn_code = (TextView) root.findViewById(R.id.btn_code);
		imageColse = (ImageView) root.findViewById(R.id.imageView_colse);
		
		imageColse.setVisibility(View.INVISIBLE);
		initData();

	}

	@Override
	protected void setListener() {
		super.setListener();
		btnLogin.setOnClickListener(this);
		wxLogin.setOnClickListener(this);
		xlLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		imageColse.setOnClickListener(this);
	}

	protected void initData() {
		// Lasts 60000 ms in all with a tick every 1000 ms, so the label counts down one second at
		// a time; 45000 ms left shows 45.
		mTimeCount = new TimeCount(60000, 1000);

		// Adds the agreement title as bold colored HTML after the login_tips string, and
		// Html.fromHtml renders the joined text.
		String html = "<font color=\"#D1A375\"><b>《软件注册协议》</b></font>";
		loginTips.setText(Html.fromHtml(getResources().getString(R.string.login_tips)+html));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			// The empty check runs first, so an empty field gets its own message instead of the
			// format error.
			if (TextUtils.isEmpty(edit_userPhone.getText().toString())) {
				Tip.showToast(mContext, "请输入手机号码");
			} else if (!StringUtils.isMobileNO(edit_userPhone.getText().toString())) {
				Tip.showToast(mContext, "请输入正确的手机号码");
			} else {

				getCode(edit_userPhone.getText().toString());

				// Locked at once, before the first tick. It is unlocked only in onFinish, whatever
				// the code request returns.
				btn_code.setEnabled(false);

				mTimeCount.start();
			}

			break;
		case R.id.btnlogin:

			// Only checks that the fields are not empty; the phone format is checked only when a
			// code is requested.
			if (TextUtils.isEmpty(edit_userPhone.getText().toString())) {
				Tip.showToast(mContext, "请输入手机号码");
			} else if (TextUtils.isEmpty(edit_usercode.getText().toString())) {
				Tip.showToast(mContext, "请输入验证码");
			} else {
				login(edit_userPhone.getText().toString(), edit_usercode.getText().toString());
				// Recorded as soon as the request is sent, before any response arrives. Values: 1
				// phone, 2 WeChat, 3 QQ, 4 Weibo.
				AppContext.useLoginType = 1;
			}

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

	/**
	 * 发送验证码
	 */
	private void getCode(String phone) {
		// The response is only logged, so a refused request still leaves the button locked for the
		// full countdown.
		RequestClient.getCode(mContext, phone, new RequestCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("zd", response.toString());
			}

		});

	}

	/**
	 * 登录
	 */
	private void login(final String phone, String code) {
		RequestClient.login(mContext, phone, code, new RequestCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("zd",response.toString());
				// The login proceeds when isSuccessJSONResult returns true, and the same test is
				// used in every response handler in these files.
				if(JsonParseUtils.isSuccessJSONResult(response.toString())){
					saveInfo(response.toString());
					// The host must be MainActivity or this cast throws. Tab 3 is both the
					// fragment fetched and the tab selected.
					mainActivity=(MainActivity) getActivity();
					stageFragment=(StageFragment) mainActivity.getFragment(3);
					mainActivity.tabAdapter.checkedIndex(3);
				}else{
					// Server code "1" leads to registration, which gets the typed phone under
					// "phone". Any other code shows the server's outMsg text.
					String code=JsonParseUtils.getString(response.toString(), "code");
					if("1".equals(code)){//跳转注册
					    Bundle bundle=new Bundle();
					    bundle.putString("phone", phone);
						IntentUtil.openActivity((Activity) mContext, RegisterActicity.class,bundle);
					}else{
						Tip.showToast(mContext, JsonParseUtils.getString(response.toString(), "outMsg"));
					}

				}
				
			}

		});

	}

	/**
	 * 第三方登录
	 */
	private void otherLogin(String platformName) {
		// A new LoginApi is made on each click. It is final so that thridLogin can show the
		// register page on this same instance.
		final LoginApi api = new LoginApi();
		api.setPlatform(platformName);
		api.setOnLoginListener(new OnLoginListener() {

			@Override
			public boolean onLogin(String platform, HashMap<String, Object> res) {

				// The platform user id is read from ShareSDK's stored account for the platform
				// that just authorized, and it is sent to the server as outSideId.
				Log.d("zd", "第三方登陆 UUID： " + ShareSDK.getPlatform(platform).getDb().getUserId());
				Log.d("zd", "第三方登陆 name： " + ShareSDK.getPlatform(platform).getDb().getUserName());
				thridLogin(ShareSDK.getPlatform(platform).getDb().getUserId(), api);
				// Whether to register is known only when the server answers: thridLogin opens the
				// register page for an unknown account.
				return false;
			}

			@Override
			public boolean onRegister(UserInfo info) {
				Log.d("zd", "第三方登陆： " + info.getUserName());

				return true;
			}
		});
		api.login(mContext);
	}

	/**
	 * 第三方登录
	 */
	private void thridLogin(String outSideId, final LoginApi api) {
		RequestClient.thridLogin(mContext, outSideId, new RequestCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				Log.d("zd", response.toString());
					if(JsonParseUtils.isSuccessJSONResult(response.toString())){
						saveInfo(response.toString());
						IntentUtil.openActivity((Activity) mContext, MainActivity.class, null);
					}else{
						api.showRegisterPage();
					}
			}

		});
	}
	/**
	 * Sets isLogin, then takes the "data" member as a JSON string. That string is kept raw under
	 * "user" in Preferences and parsed into a UserBean for the ActsData singleton.
	 */
	private void saveInfo(String json) {
		AppContext.isLogin=true;
		String data = JsonParseUtils.getString(json, "data");
		UserBean userBean=JsonParseUtils.json2bean(data,UserBean.class);
		Preferences.putString("user", data);
		ActsData.getInstance().setUser(userBean);
		
	}
	/**
	 * 验证码倒计时
	 *
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the original label and unlocks the button so a new code can be requested.
			btn_code.setText("获取验证码");
			btn_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabled again on every tick, so the button stays locked even if something enables
			// it during the countdown.
			btn_code.setEnabled(false);
			btn_code.setText(millisUntilFinished / 1000 + "秒后可重新获取");
		}
	}

}
