/*
 * Process-wide holder of the logged-in user. The user is cached in memory; getUser falls back to
 * the JSON stored in Preferences under "user" and accepts it only if it parses and has a non-empty
 * userId. logoutClearData clears the memory copy, the AppContext flag and the stored key.
 */
package com.torveto.liyuapp.bean;

import android.text.TextUtils;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.Preferences;

public class ActsData {
    private static ActsData actsData;
    private UserBean userBean;

    /**
     * Created on the first call and kept in a plain static field for the life of the process.
     */
    public static ActsData getInstance() {
        if (actsData == null) {
            actsData = new ActsData();
        }
        return actsData;
    }

    //设置全局用户
    public void setUser(UserBean user) {
        // Sets only the memory copy; it does not write Preferences, so getUser's fallback still
        // reads whatever was stored earlier.
        userBean = user;
    }

    //退出登录清除全局数据
    public void logoutClearData() {
        userBean = null;
        AppContext.isLogin = false;
        Preferences.removeKey("user");
    }

    //获取全局用户
    public UserBean getUser() {
        if (userBean != null) {
            return userBean;
        } else {
            String json = Preferences.getString("user");
            if (!TextUtils.isEmpty(json)) {
                UserBean temp = JsonParseUtils.json2bean(json, UserBean.class);
                if (temp != null && !TextUtils.isEmpty(temp.userId)) {
                    userBean = temp;
                }
            }
            return userBean;
        }
    }
    /**
     * Checks only the memory copy, so it returns false in a new process until getUser has reloaded
     * the user from Preferences.
     */
    public boolean isLogin() {
        return userBean != null && !TextUtils.isEmpty(userBean.userId) ;
    }

}
