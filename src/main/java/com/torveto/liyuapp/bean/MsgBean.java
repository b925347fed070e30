/*
 * Plain message record with public fields set directly; linkId and the information fields are
 * filled for invitation messages.
 */
package com.torveto.liyuapp.bean;

/**
 * 消息，对应表 acts_msg
 */
public class MsgBean {
    public int id;
    public String title;
    public String content;
    public String time;
    public String type;
    public String status;
    // 邀请消息（接口 Message/select）
    public int linkId;
    public String informationTitle;
    public String informationText;
    public boolean isChecked;
}
