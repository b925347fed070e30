/*
 * Holds a crew posting draft as public fields. The text fields start as empty strings rather than
 * null, and the roles being cast travel with it, so the whole draft serializes together because
 * RoleBean is serializable too.
 */
package com.torveto.liyuapp.bean;

import java.io.Serializable;
import java.util.List;

public class DraftBean implements Serializable{
    public long id;
    public String playPoster="";//海报图片地址',
    public String playZizhi="";
    public String playName="";//剧组',
    public String playTheme="";//主题',
    public String playAction="";//主演',
    public String playPeriod="";//试镜剧本',
    public String playType="";
    public String playTypeId="";
    public String playEndTime="";//停止试镜时间',
    public String playDirector="";//导演',
    public String playProduce="";//制片人',
    public String playZhaoMu="";
    public String playAddress="";//地点',
    public String playOther="";
    public String playDesc="";//备注'



    /**
     * Starts null, unlike the string fields, so check it before iterating.
     */
    public List<RoleBean> list_RoleBean;

}
