/*
 * Paged comment list response: code and outMsg carry the status, the counters describe paging, and
 * data holds one CommentEntity per comment.
 */
package com.torveto.liyuapp.bean;

import java.util.List;

public class CommentBean {

    public String code;
    public String outMsg;
    public int curPageNum;
    public int pageSize;
    public int totalRowNum;
    public int totalPageNum;
    public List<CommentEntity> data;

    /**
     * Non-static inner class, so creating one outside this file needs a CommentBean instance.
     * creatiTime and createTime are separate fields, not aliases.
     */
    public class CommentEntity {
        public String id;
        public String sid;
        public String parentId;
        public String userId;
        public String userName;
        public String userImage;
        public String userProfessionalId;
        public String creatiTime;
        public String content;
        public String anonymity;
        public String createTimes;
        public String optTimes;
        public String updateBy;
        public String createBy;
        public String createTime;
        public String optTime;
    }
}
