/*
 * Holds two shared public static values, one integer and one string key.
 */
package com.torveto.liyuapp.api;

public class RequestCode {
    public static int RECORDE_SHOW=10001;
    public static String RECORDE_ADDROSE="add_rose";//赠送玫瑰花更新数量
}
