/*
 * Detail response for a single video: its uploader, play and role, text, counters, state flags,
 * image and audit fields.
 */
package com.torveto.liyuapp.bean;

public class Videodetail {
	
	public String code;
	public String outMsg;

	public DataBean data;

	public static class DataBean {
		public int id;
		public String sid;
		public String updateBy;
		public String createBy;
		public String createTime;
		public String optTime;
		public int createTimes;
		public int updateTimes;
		public int optTimes;
		public String updateTime;
		public int tdrafRoleId;
		public String playRoleName;
		/**
		 * playId is a String here but an int in PlayBeanDetail's role entries, so comparisons
		 * between them need a conversion.
		 */
		public String playId;
		public int userId;
		public String userImage;
		public String uuid;
		public String videoText;
		public String videoNews;
		public int loveNumber;
		public int showNumber;
		public int discussNumber;
		public int promoteState;
		public String videoAccessToken;
		public String playImage;
		public String domian;
		/**
		 * userIda is a separate field from userId, and the two differ in type as well.
		 */
		public String userIda;
		public String userName;
		public String userProfessionalId;
		public int videoState;
		public int isFlag;
		public String playName;
	}
}
