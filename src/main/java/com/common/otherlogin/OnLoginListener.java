package com.common.otherlogin;

import java.util.HashMap;

/**
 * 登陆时的操作接口，即回调接口
 * 
 */
public interface OnLoginListener {
	/**
	 * 登陆授权回调
	 * 
	 * @param platform
	 *            平台的唯一标记
	 * @param res
	 *            用户资料返回 按平台而有不同
	 * @return 是否继续
	 */
	public boolean onLogin(String platform, HashMap<String, Object> res);

	/**
	 * Returning false makes the register page show a failure toast.
	 */
	public boolean onRegister(UserInfo userInfo);

}
