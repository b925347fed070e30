/*
 * Summary of one crew listing as plain public fields, read without accessors and serializable so
 * it can be stored or passed whole.
 */
package com.torveto.liyuapp.bean;

import java.io.Serializable;

public class JuzuMsgBean implements Serializable{
    public int id;
    public String createTime;
    public String crewActionTime;
    public String crewImage;
    public String crewName;//剧组名称
    public String crewPlace;
    public String crewRecruitType;
    public String periodText;
}
