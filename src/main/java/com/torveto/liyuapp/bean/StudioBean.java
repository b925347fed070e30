package com.torveto.liyuapp.bean;

import java.util.List;

/**
 * Paged list response of videos. Each StudioEntity has the same fields as VideoBean.VideoEntity
 * plus an int userProfessionalId: the role and play names, the uploader, the text, the state
 * flags, the show, discussion and like counts, an access token and audit fields.
 */
public class StudioBean {

    public String code;
    public String outMsg;
    public int curPageNum;
    public int pageSize;
    public int totalRowNum;
    public int totalPageNum;
    public List<StudioEntity> data;

    public static class StudioEntity {
        public int id;
        public String sid;
        public int tdrafRoleId;
        public String playRoleName;
        public int userId;
        public String userName;
        public String userImage;
        public int userProfessionalId;
        public String videoText;
        public String videoNews;
        public String uuid;
        public int videoState;
        public int promoteState;
        /**
         * The counters are ints, so any one absent from a parsed object stays 0.
         */
        public int showNumber;
        public int discussNumber;
        public int loveNumber;
        public String videoAccessToken;
        public String playName;
        public String createBy;
        public String updateBy;
        public int createTimes;
        public int updateTimes;
        public int optTimes;
        public String createTime;
        public String optTime;
        public String updateTime;
        public String domian;
    }
}
