/*
 * Holds the network addresses the app calls, as string constants. Almost every one is the shared
 * base Server_url joined to a controller/action path by plain string concatenation. Two other base
 * addresses stand on their own. Every field is a static final String set from a constant
 * expression, so Java inlines each value into the classes that read it, and those classes must be
 * recompiled after any change here.
 */
package com.torveto.liyuapp.api;

/**
 * 地址访问服务器
 *
 */
public class URLs {

	/**
	 * Base for every endpoint below except server_h5url and IMAGE_URL. Suffixes are appended
	 * exactly as written with no separator added, so the slashes this value ends with are carried
	 * into each derived address.
	 */
	public final static String Server_url = "https://www.drama-stage.example//acts/api/";// 服务器地址

	/**
	 * Not built from Server_url, so changing the API base leaves this address unchanged.
	 */
	public final static String server_h5url = "http://www.drama-stage.example/";

	/**
	 * Kept as its own constant apart from server_h5url, so either can be changed without touching
	 * the other.
	 */
	public final static String IMAGE_URL = "http://www.drama-stage.example/";

	/**
	 * The suffix is added after Server_url unchanged, including its leading slash.
	 */
	public final static String CAPTCHA = Server_url + "/User/captcha";// 验证码接口

	public final static String THRIDLOGIN = Server_url + "/User/thirdLogin";// 第三方登录接口

	public final static String REGISTER = Server_url + "/User/register";// 注册接口

	public final static String LOGIN = Server_url + "/User/login";// 登录接口

	public final static String ADDUSERINFO = Server_url + "/User/addUserInfo";//
																				// 上传用户照片接口

	public final static String bindPhone = Server_url + "/User/UserInfoCode";//
																				// 绑定手机号接口

	public final static String QUERYWORK = Server_url + "/Professional/selectProfessional";// 查询职业

	public final static String QueryBanner = Server_url + "/Image/selectImage";

	public final static String SELECT_PLAY = Server_url + "/Play/selectPlay"; // 导剧

	public final static String SELECT_PLAYBYID = Server_url + "/Play/selectPlayByid";// 剧本

	public final static String queryroseplay = Server_url + "/Character/selectRoleIdVideo";// 同角色表演

	public final static String countPlays = Server_url+"/Play/countPlay";//上传剧本数量

	public final static String  ADDVIDEO= Server_url +"/Video/addVideo"; //拍摄表演

	public final static String deleteVideo =  Server_url +"/Video/deleteVideo";
	public final static String queryVideoDetail = Server_url +"/Video/VideoById";

	////////////////剧组号接口//////////////////////////////
	public final static String addFans =Server_url +"/Fans/addFans"; //添加收藏
	public final static String countVideo = Server_url+"/Video/countVideo";
	public final static String showVideo = Server_url+"/Video/showVideo";//表演总数
	/**
	 * This suffix has no leading slash, so the result is Server_url's text followed directly by
	 * "Video/updateVideo". Entries written this way rely on the base's trailing slash to separate
	 * the two parts.
	 */
	public final static String updateVideo = Server_url + "Video/updateVideo";   //编辑视频
	public final static String addAdvise =   Server_url +"Advise/addAdvise"; //意见和吐槽
	public final static String selectReport = Server_url+"/Report/selectReport";  //举报原因
	public final static String selectCrew = Server_url +"Crew/selectCrew"; //剧组
	public final static String  selectDirector = Server_url +"Director/selectDirector";  //导演详情
	public final static String  updateDirector = Server_url +"Director/updateDirector";  //更新导演详情
	public final static String selectClass = Server_url +"Class/selectClass"; //选择剧本
	public final static String selectPerlod =Server_url+ "Perlod/selectPerlod";//选择档期下拉框
	public final static String selectData = Server_url        +"Data/selectData";//查询数据
	public final static String  updateData = Server_url +"Data/updateData";//更新数据
	public final static String addDirectorAttestation =Server_url +"DirectorAttestation/addDirectorAttestation";//导演认证
	public final  static String addVideoDiscuss = Server_url +"/VideoDiscuss/addVideoDiscuss"; //添加课堂评论
	public final  static String selectVideoDiscuss =Server_url +"/VideoDiscuss/selectVideoDiscuss";//查询课堂评论表
	public final  static String addVideoLove =Server_url +"/VideoLove/addVideoLove";   //点赞
	public final  static String addVideoShow =Server_url +"/VideoShow/addVideoShow"; //增加转发量
	/////////////////通知接口////////////////////////////////////
	public final static String addPlayRole = Server_url+"Character/addPlayRole";     //增加剧本角色
	public final static String addPlay = Server_url+"/Play/addPlay";   //增加剧本
	public final static String selectUserInfo = Server_url +"User/selectUserInfo";//查询用户信息
	public final static String showPlay =Server_url+"/Play/showPlay";//表演点赞
	public final static String selectFans = Server_url +"/Fans/selectFans";
	public final static String cancelFans =Server_url+"Fans/deleteFans";  //取关
	/**
	 * Like every Fans entry here, this is derived from Server_url and follows any change to that
	 * base.
	 */
	public final static String showFans =Server_url+"/Fans/showFans";//粉丝数量

}
