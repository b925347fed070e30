/*
 * Paged list response of a user's plays. Each DataEntity has the same fields as
 * JuZuBean.JuZuEntity plus periodText and creatiTime. Category and state values are ints, and
 * times are Strings.
 */
package com.torveto.liyuapp.bean;

import java.util.List;

public class UserPlayBean {

	public String code;

	public String outMsg;

	public int curPageNum;

	public int totalPageNum;

	public int totalRowNum;

	public int pageSize;

	public List<DataEntity> data;
	
	
	public  static  class DataEntity{
		
		 public int id;
		    public String sid;
		    public String playName;
		    public int playClass;
		    public String periodOutline;
		    public String periodText;
		    public int playTheme;
		    public String periodDirectorName;
		    public String periodSite;
		    public String playActionTime;
		    public String playActionPeriod;
		    public int playState;
		    public String periodElse;
		    public int number;
		    public String createBy;
		    public int createTimes;
		    public int updateTimes;
		    public int optTimes;
		    public String updateBy;
		    public String createTime;
		    public String optTime;
		    public String updateTime;
		    public int userId;
		    public String playAuditionsPeriod;
		    public String playImage;
		    /**
		     * creatiTime is kept apart from createTime; the two fields never share a value.
		     */
		    public String creatiTime;
		
		
	}
	
	
}
