/*
 * One entry in a user's acting history: the role, its type, the crew it was with, and when it was
 * recorded.
 */
package com.torveto.liyuapp.bean;

import java.io.Serializable;

public class RoleExperienceBean implements Serializable{

    public int id;//用户ID',
    public String experienceRoleName;//角色名称（经验）',
    public String experienceTypeName;//角色类型',
    public String experienceName;//剧组名称（经验）',
    public String createTime;//创建时间',
    public int type;
}
