/*
 * Full record of one crew listing: contact details, director and producers, schedule, outline and
 * style, alongside the id, name, place and time fields that JuzuMsgBean also carries.
 */
package com.torveto.liyuapp.bean;

import java.io.Serializable;

public class JuzuMsgDetailBean implements Serializable{
    public String className;
    public String createTime;
    public String crewActionPeriod;
    public String crewActionTime;
    public String crewDirectorName;
    public String crewEmail;//邮箱
    public String crewIphone;//联系方式
    public String crewName;//剧组名称
    public String crewOutline;//剧情描述'
    public String crewPlace;//拍摄地点
    public String crewPosition;//所在位置
    public String crewProducers;//制片人
    public String crewSite;//所在位置
    public String crewText;//剧组风格',
    public int id;
}
