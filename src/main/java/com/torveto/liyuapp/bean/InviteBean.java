/*
 * Holds one invitable role: the play and role it belongs to, a title, and an isChecked flag for
 * selection.
 */
package com.torveto.liyuapp.bean;

import java.io.Serializable;

public class InviteBean implements Serializable{


    public boolean isChecked;//是否选中

    public String playName;
    public String playRoleName;
    public String informationTitle;
    public int playId;

    public String className;
    public int playRoleId;
}
