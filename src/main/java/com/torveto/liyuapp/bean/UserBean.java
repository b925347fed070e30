/*
 * Serializable profile of one user. ActsData keeps it in memory and rebuilds it from JSON in
 * Preferences, treating it as logged in only when userId is non-empty. Most values, including
 * counts and ages, are Strings; isFlag, gzNumber and fsNumber are ints. No serialVersionUID is
 * declared, so one is computed from the class shape, and adding or changing fields makes
 * previously serialized copies unreadable.
 */
package com.torveto.liyuapp.bean;

import java.io.Serializable;

public class UserBean implements Serializable{
    /**
     * id and userId are separate fields; only userId is checked by ActsData.
     */
    public String id;
    public String userId;
    public String userName;
    public String userSex;
    public String userWay;
    public String userPhone;
    /**
     * fansNumber is a String and fsNumber is an int; they are separate fields, and setting one
     * leaves the other unchanged.
     */
    public String fansNumber;
    public String zuopinNumber;
    public String guanzhuNumber;
    public String playNumber;
    public String professionalName;
    public String userProfessionalId;
    public String userProfessionalName;
    public String userCertificationId;
    public String userImage;//	用户头像
    public String userState;//	用户状态
    public String createTime;
    public int isFlag;
    public String dataAge;//年纪
    public String dataHeight;//身高
    public String dataWeight;//	体重
    public String dataSpecialty;//	体育专长（不能空格）
    public String dataCollege;//大学
    public String dataTheSignature;//个人签名
    public String dataHome;//故乡
    public String dataNativePlace;//籍贯
    public String directorAge;//导演年龄
    public String directorCollege;//导演大学
    public String directorProduction;//代表作品（不能空格）
    public String directorNativePlace;//导演籍贯
    public String directorAchievement;//	导演成就
    public String directorSignature;//导演签名
    public String userNumber;//编号（经纪人的即邀请码）
    public String labelAge;//年龄标签
    public String userMajor;//专业
    public int gzNumber;//关注数
    public int fsNumber;//粉丝数
    public String popularity;//人气值
}
