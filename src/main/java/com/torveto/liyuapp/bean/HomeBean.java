/*
 * Maps one list response: code and outMsg carry the result status and message, and data holds one
 * DataRmzmEntity per play, with its name, image, theme, timing and collectPlayId.
 */
package com.torveto.liyuapp.bean;

import java.util.List;

public class HomeBean {

    public String code;
    public String outMsg;
    public List<DataRmzmEntity> data;

    public static class DataRmzmEntity {

        public String createTime;
        public int id;
        public String periodSite;
        public String periodText;
        public String PLAY_NAME;
        public String playActionTime;
        public String playAuditionsPeriod;
        public int playId;
        public String playImage;
        public String playName;
        public String playRecruitType;
        public String playTheme;
        public int collectPlayId;
    }
}
