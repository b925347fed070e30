/*
 * Paged actor list response: code and outMsg carry the status, the four counters describe paging,
 * and each ActorEntity in data is one user with a fans count.
 */
package com.torveto.liyuapp.bean;

import java.util.List;

public class ActorBean {

    public String code;
    public String outMsg;
    public int curPageNum;
    public int pageSize;
    public int totalRowNum;
    public int totalPageNum;
    public List<ActorEntity> data;

    public static class ActorEntity {
        public int id;
        public int number;
        public String userName;
        public String userProfessionalId;
        public String userImage;
        public int fansNumber;  //粉丝数量
    }
}
