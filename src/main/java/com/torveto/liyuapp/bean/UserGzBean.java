/*
 * Paged list response of users with a follow flag; pageSize is a String here, and pageIndex is an
 * extra counter.
 */
package com.torveto.liyuapp.bean;

import java.util.List;

public class UserGzBean {

	public String code;

	public String outMsg;

	public int curPageNum;

	public int totalPageNum;

	public int totalRowNum;

	public String pageSize;

	public int pageIndex;

	public List<DataEntity> data;
	
	
	public  static  class DataEntity{
		public int userId;

		public String userName;

		public int isFlag;

		public String userProfessionalId;
		
		public String userImage;
		
		/**
		 * DataTheSignature and DirectorSignature start with a capital letter, unlike
		 * dataTheSignature and directorSignature in UserBean.
		 */
		public String  DataTheSignature;
		
		
		public String   DirectorSignature;
		
		
	}
	
	
}
