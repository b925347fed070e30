package com.torveto.liyuapp.bean;

import java.io.Serializable;

/**
 * Serializable, so a role can travel with DraftBean.list_RoleBean.
 */
public class RoleBean implements Serializable{
    public int id;//角色Id',
    public int playId;//剧组Id',
    /**
     * The documented default of 0 matches Java's int default, so a new RoleBean counts as a
     * passer-by.
     */
    public int isFlag;//路人/角色 0路人 1角色 默认为0',
    public boolean checked;

    /**
     * The playRole fields start as ""; the crew fields and roleNumber start as null.
     */
    public String playRoleAge="";//角色年龄',
    public String playRoleSex="";//角色性别',
    public String playRoleStrong="";//角色强项',
    public String playRoleName="";//角色名称',
    public String playRoleHeight="";//角色身高',
    public String playRoleWeight="";//角色体重',
    public String PlayRoleType="";//角色类型',
    public String playRoleText="";//角色描述',

    public String crewId;
    public String crewRoleName;
    public String crewLableName;
    public String crewRoleText;
    public String roleNumber;//演出人数',
}
