/*
 * Paged list response; despite the class name, each JubeanItem describes a crew record with its
 * name, class, theme, image, director, phone, email, place and start time, plus audit fields.
 */
package com.torveto.liyuapp.bean;

import java.util.List;

public class JubenItemBean {

    public String code;
    public String outMsg;
    public int curPageNum;
    public int pageSize;
    public int totalRowNum;
    public int totalPageNum;
    public List<JubeanItem> data;

    /**
     * Static nested class, so it can be created without a JubenItemBean.
     */
    public static class JubeanItem {
        public int id;
        public String sid;
        public String crewName;
        public int crewClass;
        public int crewTheme;
        public String crewImage;
        public String periodText;
        public String crewDirectorName;
        public int createTimes;
        public int updateTimes;
        public int optTimes;
        public String crewIphone;
        public String crewEmail;
        public String crewPlace;
        public String crewActionTime;
        public String createBy;
        public String updateBy;
        public String createTime;
        public String updateTime;
        public String optTime;
    }
}
