/*
 * One recommended image with its content, link and address, tagged by type and imageClass, plus
 * the same creation and update bookkeeping fields that PhotoBean has.
 */
package com.torveto.liyuapp.bean;

public class RecommendBean {
    public int id;
    public int createTimes;
    public int updateTimes;
    public int optTimes;
    public String createBy;
    public String updateBy;
    public String createTime;
    public String updateTime;
    public String optTime;
    public int type;//1男导演2女导演3男演员4女演员5粉丝
    public String imageContent;
    public String imageConnect;
    public String imageAddss;
    public int imageClass;//0外部1内部
    public String sid;
}
