/*
 * Serves two shapes: a paged list response with status, counters and data, and one standalone
 * video card carrying id, type, address, title and a lock flag. On any instance, the fields that
 * belong to the other shape stay at their defaults.
 */
package com.torveto.liyuapp.bean;

import java.util.List;

public class VideoBean {

    public String code;
    public String outMsg;
    public int curPageNum;
    public int pageSize;
    public int totalRowNum;
    public int totalPageNum;
    public List<VideoEntity> data;
    // 用作个人卡片视频（接口 UserVideo/select 的一项）
    public int id;
    public int userVideoType;
    public String userVideoAddress;
    public String userVideoTitle;
    /**
     * Defaults to false on a new instance.
     */
    public boolean isLock;

    /**
     * One video row with its uploader, text, state flags, int counters and audit fields; it has
     * the same fields as StudioBean.StudioEntity apart from userProfessionalId.
     */
    public static  class VideoEntity {
        public int id;
        public String sid;
        public int tdrafRoleId;
        public String playRoleName;
        public int userId;
        public String userName;
        public String userImage;
        public String videoText;
        public String videoNews;
        public String uuid;
        public int videoState;
        public int promoteState;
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
