/*
 * Paged list response of play records. Each JuZuEntity holds the play name, outline, director,
 * site, timing, state and image, plus audit fields. Category fields such as playClass, playTheme
 * and playState are ints here, while every date and time is a String.
 */
package com.torveto.liyuapp.bean;

import java.util.List;

public class JuZuBean {

    public String code;
    public String outMsg;
    public int curPageNum;
    public int pageSize;
    public int totalRowNum;
    public int totalPageNum;
    public List<JuZuEntity> data;

    public static class JuZuEntity {
        public int id;
        public int userId;
        public String sid;
        public String playName;
        /**
         * LocalJuBenEntity stores playClass and playTheme as Strings, so values moved between the
         * two classes have to be converted.
         */
        public int playClass;
        public String periodOutline;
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
        public String playAuditionsPeriod;
        public String playImage;
    }
}
