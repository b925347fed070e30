/*
 * One user photo record: the owner's userId, a title and address for the image, plus fields
 * recording who created or changed it and when.
 */
package com.torveto.liyuapp.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable{
    public int id;
    public int createTimes;
    public int updateTimes;
    public int optTimes;
    public String createBy;
    public String updateBy;
    public String createTime;
    public String updateTime;
    public String optTime;
    public int userId;
    public String userPhotoTitle;
    public String userPhotoAddress;
    public String sid;
}
