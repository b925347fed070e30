/*
 * Detail response for one play. data holds the play fields together with the poster's profile
 * fields, and Roledata holds a paged list of roles. Every nested class implements Serializable, so
 * the whole object tree can be serialized. Any field added later must also be Serializable or
 * primitive, or serialization will fail.
 */
package com.torveto.liyuapp.bean;

import java.io.Serializable;
import java.util.List;

public class PlayBeanDetail implements Serializable {

    public String outMsg;

    public String code;

    public DataBean data;

    public RoledataBean Roledata;

    public static class DataBean implements Serializable{
        public String playName;

        public String playClassName;

        public String playActionPeriod;

        public String playActionTime;

        public int userCertificationId;

        public String userSex;

        public String userImage;

        public int number;

        public String userId;

        public String periodSite;
        public String periodText;

        public String periodDirectorName;

        public String playClass;

        /**
         * creatiTime and createTime are independent fields; code that reads one does not see a
         * value stored in the other.
         */
        public  String creatiTime;
        // 另一版的剧本详情（接口 Play/detail）还读这些
        public String createTime;
        public String playImage;
        public String playTheme;
        public String playLicence;
        public String playAuditionsPeriod;
        public String playProducers;
        public String periodOutline;
    }



    public  static  class  RoledataBean implements  Serializable{
        public  int pageSize;

        public  int curPageNum;

        public  int totalPageNum;

        public  int totalRowNum;

        public List<DataJSBean> data;


        public static class  DataJSBean implements Serializable{
            public  String updateBy;
            public  String createBy;
            public  String createTime;
            public  String updateTime;
            public  String isFlag;
            public  String optTime;
            public  int id;

            public  int updateTimes;
            public  int createTimes;

            public  int optTimes;

            /**
             * playId is an int here, whereas Videodetail stores playId as a String.
             */
            public  int playId;

            public  String playRoleName;

            public  String playRoleText;

            /**
             * isUpload starts false and progress at 0 on every new instance; because the class is
             * Serializable, both are carried along whenever the object is serialized.
             */
            public  boolean isUpload = false;

            public  int progress;
        }

	}
}
