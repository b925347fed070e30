/*
 * Paged list of professions: each DataBean holds professionalName with an id and audit fields, and
 * the user beans refer to these through userProfessionalId.
 */
package com.torveto.liyuapp.bean;

import java.util.List;

public class WorkBean {

    public String code;
    public String outMsg;
    public int curPageNum;
    public int pageSize;
    public int totalRowNum;
    public int totalPageNum;
    public List<DataBean> data;

    public static class DataBean {
        public String professionalName;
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
    }
}
