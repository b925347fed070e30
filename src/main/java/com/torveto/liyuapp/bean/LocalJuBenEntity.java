/*
 * Local record of a play being drafted: all descriptive values are Strings, and roles are kept as
 * one string in rose. jbSql holds the CREATE TABLE statement for the acts_jb table, and its
 * columns match the fields except ClassId and themeId, which have no column.
 */
package com.torveto.liyuapp.bean;

public class LocalJuBenEntity {

    /**
     * Integer rather than int, so it stays null until a row id is assigned.
     */
    public Integer id;
    public  String playname;    //剧本名称
    public  String playClass;   //剧本类别
    public  String playTheme;   //剧本题材
    public  String starttime;   //开机时间
    public  String endtime;     //杀青时间
    public  String dyname;      //导演姓名
    public  String number;      //微信号码
    public  String address;     //地址
    public  String other;       //剧照图片
    public  String imagePath;   //图片路径
    public  String storydesc;   //故事简介
    public  String rose;       //角色表  RoseEntity
    public  String ClassId;
    public  String themeId;

    /**
     * Package-private instance field, not static, so every instance carries its own copy of this
     * statement.
     */
    String jbSql ="create table acts_jb(id integer primary key autoincrement," +
            "imagePath varchar(20),"+
            "playname varchar(20),"+
            "playClass varchar(20),"+
            "playTheme varchar(20),"+
            "starttime varchar(10),"+
            "number varchar(10),"+
            "endtime varchar(10),"+
            "dyname varchar(20),"+
            "address varchar(20),"+
            "other varchar(20),"+
            "storydesc varchar(20)," +
            "rose varchar(50))";

}
