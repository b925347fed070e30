/*
 * Collects the profile a third-party login supplies (user id, avatar path, nickname and gender),
 * so the registration page can prefill its form and later send the id.
 */
package com.torveto.liyuapp.common.otherlogin;

public class UserInfo {

	public enum Gender {
		MALE, FEMALE
	}
	// 用户Id
	private String userId;
	// 图片路径
	private String imagePath;
	// 昵称
	private String name;

	// 性别
	private Gender gender;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
