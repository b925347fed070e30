package com.torveto.liyuapp.bean;

import java.io.Serializable;

/**
 * Serializable, so an instance can be put into an Intent extra or a Bundle. Int fields read 0 and
 * booleans false until they are assigned.
 */
public class DiretorBean implements Serializable{


	public int id;// 编号',
	public int userId;// 用户Id',
	public String userName;// 姓名',
	public String userNumber;// 编号',
	public String userPhone;// 手机号',
	public String userKey;// 密钥',
	public String userSex;// 性别',
	public String userImage;// 头像',
	public int userConceal;// 是否秘密',
	/**
	 * 0 means phone login and 1 means email login.
	 */
	public int userWay;// 登陆方式 0手机，1邮箱',
	public int userState;// 用户状态',
	public int userProfessionalId;// '用户专业Id',
	public String userProfessionalName;// 用户专业名称',
	public String userCollege;// 学校',
	public String userMajor;// 专业',

	public String userHeight;// 高度',
	public String userWeight;// 重量',
	public String userHome;// 故乡',
	public String labelType;// 标签类型',
	public String labelAge;// 标签年龄',
	public int userClass;// 用户班级',
	public String userTheSignature;// 个人签名',
	public String IFxgin;
	public int gzNumber;// 关注数',
	public int fsNumber;// 粉丝数',
	public int scNumber;// 收藏数',
	public int userAuction;// 竞选粉排名',

	public String labelStrong;//强项


	public String labelSex;// 性别标签',
	public String invitationNumber;// 邀请码',
	public String userCover;//封面图片',
	public int popularity;// 人气值',
	public int userCertificationId;// 实名认证Id',
	public int collectUserId;// 用户收藏Id',
	public int playRoleId;// 正在扮演的角色Id',
	public String sid;
	public int baidubaike;

	/**
	 * Stored as an int flag rather than a boolean, like isDesignate below.
	 */
	public int isFlag;//是否关注此人
	public int isDesignate;//是否推荐此人

	public boolean isChecked;

	public boolean isMatch;//是否匹配
}
