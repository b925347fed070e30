/*
 * Paged list response in which each JuBenEntity is one row holding classText plus creation, update
 * and operation fields; it has the same shape as ThemeBean apart from that text field.
 */
package com.torveto.liyuapp.bean;

import java.util.List;

public class JuBenBean {

    public String code;
    public String outMsg;
    public int curPageNum;
    public int pageSize;
    public int totalRowNum;
    public int totalPageNum;
    public List<JuBenEntity> data;

    public static class JuBenEntity {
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
        public String classText;
    }
}
