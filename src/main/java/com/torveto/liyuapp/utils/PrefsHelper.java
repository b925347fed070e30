/*
 * Stores strings and serializable objects in "config", but routes the logged-in user through
 * ActsData instead of the file. Reads of "userId" and "userBean" come from
 * ActsData.getInstance().getUser(). Writing "userBean" saves its Gson JSON under "user" and
 * updates ActsData. Other objects are Java-serialized and stored as Base64 text. clear logs out
 * through ActsData and then wipes the whole file.
 */
package com.torveto.liyuapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.UserBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 全局的 SharedPreferences（"config"，同 SharedPreUtils / Preferences），可存对象（序列化后 Base64）。
 * "userBean" 与 "userId" 是登录用户：即 ActsData 的用户（Preferences 的 "user"），登录页存的就是它。
 */
public class PrefsHelper {
	private static final String USER_BEAN = "userBean";
	private static final String USER_ID = "userId";
	private static PrefsHelper instance;
	private Context context;

	private PrefsHelper(Context context) {
		// Keeps the application context, so the singleton never holds an Activity.
		this.context = context.getApplicationContext();
	}

	public static PrefsHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PrefsHelper(context);
		}
		return instance;
	}

	/** 同 getInstance */
	public static PrefsHelper get(Context context) {
		return getInstance(context);
	}

	public String getString(String key) {
		if (USER_ID.equals(key)) {
			UserBean user = ActsData.getInstance().getUser();
			// With no logged-in user, "userId" reads as the empty string.
			return user == null ? "" : user.userId;
		}
		return SharedPreUtils.getSharedStr(context, key);
	}

	public String getAsString(String key) {
		return getString(key);
	}

	public void putString(String key, String value) {
		SharedPreUtils.saveShared(context, key, value);
	}

	public Object getObject(String key) {
		if (USER_BEAN.equals(key)) {
			return ActsData.getInstance().getUser();
		}
		if (USER_ID.equals(key)) {
			return getString(key);
		}
		String text = SharedPreUtils.getSharedStr(context, key);
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			// Any failure to decode or deserialize returns null, the same as a missing key.
			return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT))).readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public Object get(String key) {
		return getObject(key);
	}

	public Object getAsObject(String key) {
		return getObject(key);
	}

	public Object getValue(String key) {
		return getObject(key);
	}

	public void putObject(String key, Serializable value) {
		if (USER_BEAN.equals(key)) {
			// value must be a UserBean, since it is cast before being handed to ActsData.
			Preferences.putString("user", new Gson().toJson(value));
			ActsData.getInstance().setUser((UserBean) value);
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			// Serialization failures are ignored, so any earlier value under the key stays in
			// place.
			SharedPreUtils.saveShared(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
		}
	}

	public void put(String key, Serializable value) {
		putObject(key, value);
	}

	public void remove(String key) {
		Preferences.removeKey(key);
	}

	/** 退出登录并清空 */
	public void clear() {
		ActsData.getInstance().logoutClearData();
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
