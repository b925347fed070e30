/*
 * The TAG_ constants number tag categories in two groups, person filters from keyword to city and
 * crew filters from play name to role label. Each tag keeps its id, display text, category number,
 * and flags for whether it can be removed and whether it is selected.
 */
package com.torveto.liyuapp.bean;

import java.io.Serializable;

public class TagBean implements Serializable{

    public static final int TAG_KEYWORD = 0;
    public static final int TAG_SEX = 1;
    public static final int TAG_AGE = 2;
    public static final int TAG_HEIGHT = 3;
    public static final int TAG_WEIGHT = 4;
    public static final int TAG_TYPE = 5;
    public static final int TAG_TECHANG = 6;
    public static final int TAG_CITY = 7;

    //剧组虚拟
    public static final int TAG_PLAY_NAME = 7;
    public static final int TAG_PLAY_SITE = 8;
    public static final int TAG_PLAY_TYPE = 9;
    public static final int TAG_PLAY_THEME = 10;
    public static final int TAG_PLAY_ROLELABEL = 11;


    public int tagId;
    public String tagNmae;
    public int tagType;
    public boolean isDelete;//是否可删除
    public boolean isChecked;
}
