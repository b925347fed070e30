/*
 * Paged list response in which each ThemeEntity is one row holding periodText plus audit fields;
 * it has the same shape as JuBenBean apart from that text field.
 */
package com.torveto.liyuapp.bean;

import java.util.List;

public class ThemeBean {

    public String code;
    public String outMsg;
    public int curPageNum;
    public int pageSize;
    public int totalRowNum;
    public int totalPageNum;
    public List<ThemeEntity> data;

    public static class ThemeEntity {
        public int id;
        public String sid;
        public String updateBy;
        public String createBy;
        public int createTimes;
        public int updateTimes;
        public String createTime;
        public int optTimes;
        public String optTime;
        public String updateTime;
        public String periodText;
    }
}
