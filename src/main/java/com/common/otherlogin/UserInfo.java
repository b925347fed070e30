/*
 * Mutable value holder with no validation. Every field is null until its setter runs, and setters
 * overwrite silently.
 */
package com.common.otherlogin;

/**
 * 第三方登录后注册用的用户资料，RegisterPage 从平台资料填入，交给 OnLoginListener.onRegister
 */
public class UserInfo {

	/**
	 * With only two values, an unknown or missing gender is shown by leaving userGender null.
	 */
	public enum Gender {
		MALE, FEMALE
	}

	// 昵称
	private String userName;
	// 头像地址或本地路径
	private String userIcon;
	// 平台用户id
	private String userNote;
	// 性别
	private Gender userGender;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserNote() {
		return userNote;
	}

	public void setUserNote(String userNote) {
		this.userNote = userNote;
	}

	public void setUserGender(Gender userGender) {
		this.userGender = userGender;
	}
}
