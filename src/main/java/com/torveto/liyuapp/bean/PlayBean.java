/*
 * Play summary response whose paging fields and sum list sit inside data; pageSize is a String
 * here, while the other counters are ints.
 */
package com.torveto.liyuapp.bean;

import java.util.List;

public class PlayBean {
	
	
	public String code;
	
	public String outMsg;
	
	public  DataBean data;
	
	
	public static class DataBean{
		
		public int curPageNum;
		
		public  int totalPageNum;
		
		public int totalRowNum;
		
		public String pageSize;
		
		
		public List<SumBean> sum;
		
		
		public static class SumBean{
			public int number;
			
			public String playName;
			
			public String playImage;
			
			public int id;
			
			public int sid;
			
		}
		
		
	}
	
	

}
