/*
 * Flow state lives in fields: login stores the context and creates the main-looper handler, and
 * both showRegisterPage and toast rely on them, so login has to run before either. The platform is
 * looked up by the stored name, given one action listener, and asked for the user's profile. Only
 * a completed profile action reaches onLogin. Errors and cancels just post a short toast.
 */
package com.common.otherlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * 第三方登录：通过 ShareSDK 授权并取得用户资料，在主线程回调 OnLoginListener.onLogin；
 * onLogin 返回 true 时打开注册页面 RegisterPage；要等服务器回答的调用方之后调用 showRegisterPage
 */
public class LoginApi {
	private String platform;
	private OnLoginListener loginListener;
	private Context context;
	private Handler handler;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setOnLoginListener(OnLoginListener login) {
		this.loginListener = login;
	}

	public void login(Context context) {
		this.context = context;
		// A fresh handler on the main looper is made for each login, so later posts from toast and
		// from the profile callback always run on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		Platform plat = ShareSDK.getPlatform(platform);
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform plat, int action, final HashMap<String, Object> res) {
				// Completions of any other action are dropped, so the listener is never called for
				// them.
				if (action == Platform.ACTION_USER_INFOR) {
					// 平台可能在子线程回调，转到主线程
					handler.post(new Runnable() {
						@Override
						public void run() {
							onLogin(res);
						}
					});
				}
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				toast("授权失败");
			}

			@Override
			public void onCancel(Platform plat, int action) {
				toast("授权取消");
			}
		});
		// 授权并获取用户资料
		plat.showUser(null);
	}

	private void onLogin(HashMap<String, Object> res) {
		// loginListener is dereferenced here without a check, so setOnLoginListener must be called
		// before the profile arrives. A false return leaves the next step to the caller.
		if (loginListener.onLogin(platform, res)) {
			showRegisterPage();
		}
	}

	/** 打开本平台的注册页面，交给它登录监听 */
	public void showRegisterPage() {
		// The Intent below carries no extras, so platform and listener reach RegisterPage only
		// through these static setters, which must run before startActivity.
		RegisterPage.setOnLoginListener(loginListener);
		RegisterPage.setPlatform(platform);
		context.startActivity(new Intent(context, RegisterPage.class));
	}

	private void toast(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
