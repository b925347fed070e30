/*
 * Builds and sends this app's server calls. Each builder method fills a new RequestParams with an
 * endpoint URL, a method code of 1 and its arguments as string parameters, then passes it to
 * postRequest. postRequest drops a call whose params string matches one recorded less than 500 ms
 * earlier. Otherwise it records the call, fires the listener's onStart and queues the request
 * through HttpUtils.addRequest behind a wrapping callback. The wrapper sets the listener's
 * isSuccessResult flag, clears the recorded entry, then forwards to onResponse or onErrorResponse
 * followed by onFinish; the static urlMap is the only state shared between calls.
 */
package com.torveto.liyuapp.api;

import android.content.Context;

import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.utils.LogUtil;
import com.common.net.HttpUtils;
import com.common.net.RequestParams;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * All members are static, so requests are made through the class itself, and results reach callers
 * only through the RequestCallback they pass in, never as return values.
 */
public class RequestClient {
    private static void requestEncrypt(RequestParams params) {
    }

    /**
     * Maps a request's params string to the System.currentTimeMillis() value of its last send. An
     * entry is removed when that request's response or error arrives, so leftover entries belong
     * to requests still waiting for a reply or to requests whose callback never ran.
     */
    private static Map<String, Long> urlMap = new HashMap<String, Long>();

    /**
     * Common sending path that every builder below ends with. The listener must be non-null,
     * because onStart is called on it before sending and its isSuccessResult field is written
     * inside both callbacks.
     */
    static void postRequest(final Context context, RequestParams params, final RequestCallback<JSONObject> listener) {
        // Runs before the key is taken on the next line, so anything it does to params shows up
        // both in the duplicate check key and in the request that is sent.
        requestEncrypt(params);
        // The duplicate check is keyed by whatever params.toString() returns, and the same string
        // is captured for removal in the callbacks below.
        final String url = params.toString();
        // 只记录地址，参数中可能含有验证码等敏感信息
        LogUtil.iTraceShortIndexByClass(RequestClient.class.getSimpleName(), params.url);
        // 同一请求 500ms 内不重复发送
        if (urlMap.containsKey(url)) {
            // The map value is a Long that unboxes to a long here; containsKey was checked first,
            // so get returns the stored time instead of null.
            long oldUrlTime = urlMap.get(url);
            long curTime = System.currentTimeMillis();
            // Example: a call stored at time 1000 followed by an identical call at 1300 gives 300
            // < 500, so the second is dropped; an identical call at 1600 gives 600, which is not
            // below 500, so it goes out.
            if ((curTime - oldUrlTime) < 500) {
                // Returning here skips onStart and every callback, so the caller's listener is
                // never told that its duplicate was dropped.
                return;
            }
        }
        // The time is stored after the check. If an earlier identical request is still pending
        // after 500 ms, a new one is sent and overwrites the old time, and whichever reply arrives
        // first removes the shared entry.
        urlMap.put(url, System.currentTimeMillis());


        // onStart runs before the request is queued, so the listener always sees its start before
        // any response or error callback.
        listener.onStart(context);
        // The anonymous wrapper, not the caller's listener, goes to HttpUtils. This lets the class
        // clear urlMap and set the success flag before the caller's own callbacks run.
        HttpUtils.addRequest(context, params, new RequestCallback<JSONObject>(true) {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The flag is set before forwarding, so the listener's onErrorResponse and
                // onFinish can both read that this request failed.
                listener.isSuccessResult = false;

                // Dropping the entry on failure means an immediate retry with the same params is
                // sent rather than being swallowed by the 500 ms window.
                urlMap.remove(url);
                // HttpUtils gets the error first, before the caller's own handler runs.
                HttpUtils.convertError(context, error, true);
                listener.onErrorResponse(error);
                // onFinish comes last on the error path, after the listener's error handler.
                listener.onFinish();

            }

            @Override
            public void onResponse(JSONObject response) {
                // Set before onResponse, so both onResponse and the later onFinish see the request
                // as successful.
                listener.isSuccessResult = true;
                // Removing the entry as soon as a reply arrives lets the same request be sent
                // again right away, for example to refresh a page.
                urlMap.remove(url);
                listener.onResponse(response);
                // On both paths onFinish is the final callback, which makes it the place for
                // cleanup that must run whatever the outcome.
                listener.onFinish();
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////
    // 测试
    ////////////////////////////////////////////////////////////////////////
    public static void test(Context context, RequestParams params, RequestCallback<JSONObject> listener) {
        // The given params are sent as they are, so the caller must set url, method and parameters
        // itself; the duplicate check and callback handling still apply.
        postRequest(context, params, listener);
    }

    ////////////////////////////////////////////////////////////////////////
    // 剧本列表
    ////////////////////////////////////////////////////////////////////////
    public static void SelectPlay(Context context, int playClass, int pageIndex, int pageSize, RequestCallback<JSONObject> listener) {
        // Builder pattern shared by every method below: a new RequestParams for each call, so no
        // params object is shared between requests.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Play/selectPlay";
        // Every builder in this class sets method to 1; the value is passed to HttpUtils as it is.
        params.method = 1;
        // Integer arguments are turned into strings with + "", so a pageIndex of 2 is sent as the
        // text "2".
        params.addParam("playClass", playClass + "");
        params.addParam("pageIndex", pageIndex + "");
        params.addParam("pageSize", pageSize + "");
        postRequest(context, params, listener);
    }

    ////////////////////////////////////////////////////////////////////////
    // 根据ID查询剧本
    ////////////////////////////////////////////////////////////////////////
    public static void SelectPlayById(Context context, String id, String userId, RequestCallback<JSONObject> listener) {
        // Both id and userId are sent as given, with no conversion.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Play/selectPlayByid";
        params.method = 1;
        params.addParam("id", id);
        params.addParam("userId", userId);
        postRequest(context, params, listener);
    }

    ////////////////////////////////////////////////////////////////////////
    // 获取验证码
    ////////////////////////////////////////////////////////////////////////
    public static void getCode(Context context, String userPhone, RequestCallback<JSONObject> listener) {
        // The only parameter is userPhone, passed as given.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//User/captcha";
        params.method = 1;
        params.addParam("userPhone", userPhone);
        postRequest(context, params, listener);
    }

    ////////////////////////////////////////////////////////////////////////
    // 登录
    ////////////////////////////////////////////////////////////////////////
    public static void login(Context context, String userPhone, String codeNumber, RequestCallback<JSONObject> listener) {
        // The phone number and the code are sent under the keys userPhone and codeNumber;
        // bindPhone further down uses the same two keys.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//User/login";
        params.method = 1;
        params.addParam("userPhone", userPhone);
        params.addParam("codeNumber", codeNumber);
        postRequest(context, params, listener);
    }

    ////////////////////////////////////////////////////////////////////////
    // 保存个人信息
    ////////////////////////////////////////////////////////////////////////
    public static void AddUserInfo(Context context, String userImage, String userName, String userSex, String userPhone, String userProfessionalId, RequestCallback<JSONObject> listener) {
        // All five profile fields are sent as strings under keys matching their parameter names.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//User/addUserInfo";
        params.method = 1;
        params.addParam("userImage", userImage);
        params.addParam("userName", userName);
        params.addParam("userSex", userSex);
        params.addParam("userPhone", userPhone);
        params.addParam("userProfessionalId", userProfessionalId);
        postRequest(context, params, listener);
    }

    ////////////////////////////////////////////////////////////////////////
    // 职务
    ////////////////////////////////////////////////////////////////////////

    public static void QUERY_WORK(Context context, RequestCallback<JSONObject> listener) {
        // Sends no parameters, so every call produces the same params and two calls within 500 ms
        // collapse into one.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Professional/selectProfessional";
        params.method = 1;
        postRequest(context, params, listener);
    }

    ////////////////////////////////////////////////////////////////////////
    // 第三方注册
    ////////////////////////////////////////////////////////////////////////
    public static void register(Context context, String uuid, String userSex, String userName, int userWay, String userImage, int userProfessionalId, RequestCallback<JSONObject> listener) {
        // userWay and userProfessionalId arrive as int and are converted to text; the other fields
        // are sent as given.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//User/register";
        params.method = 1;
        params.addParam("uuid", uuid);
        params.addParam("userSex", userSex);
        params.addParam("userName", userName);
        params.addParam("userWay", userWay + "");
        params.addParam("userImage", userImage);
        params.addParam("userProfessionalId", userProfessionalId + "");
        postRequest(context, params, listener);
    }

    ////////////////////////////////////////////////////////////////////////
    // 添加演戏视频
    ////////////////////////////////////////////////////////////////////////
    public static void addVideo(Context context, String userId, String domian, String uuid, int videoAccessToken, String tdrafRoleId, String videoText, String videoNews, String VideoState, RequestCallback<JSONObject> listener) {
        // Keys such as domian and VideoState are sent exactly as spelled here. videoAccessToken
        // arrives as an int and is turned into text before sending.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Video/addVideo";
        params.method = 1;
        params.addParam("userId", userId);
        params.addParam("domian", domian);
        params.addParam("videoAccessToken", videoAccessToken + "");
        params.addParam("tdrafRoleId", tdrafRoleId);
        params.addParam("videoText", videoText);
        params.addParam("videoNews", videoNews);
        params.addParam("VideoState", VideoState);
        postRequest(context, params, listener);
    }

    ////////////////////////////////////////////////////////////////////////
    // 第三方登录
    ////////////////////////////////////////////////////////////////////////
    public static void thridLogin(Context context, String uuid, RequestCallback<JSONObject> listener) {
        // Sends only the uuid.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//User/thirdLogin";
        params.method = 1;
        params.addParam("uuid", uuid);
        postRequest(context, params, listener);
    }

    ////////////////////////////////////////////////////////////////////////
    // 角色视频查询
    ////////////////////////////////////////////////////////////////////////
    public static void queryroseplay(Context context, int pageIndex, int pageSize, String tdrafRoleId, int type, RequestCallback<JSONObject> listener) {
        // Paging values and type are ints converted to text, while tdrafRoleId is already a
        // string.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Character/selectRoleIdVideo";
        params.method = 1;
        params.addParam("pageIndex", pageIndex + "");
        params.addParam("pageSize", pageSize + "");
        params.addParam("tdrafRoleId", tdrafRoleId);
        params.addParam("type", type + "");
        postRequest(context, params, listener);
    }

    ////////////////////////////////////////////////////////////////////////
    // 添加播放量
    ////////////////////////////////////////////////////////////////////////
    public static void addLlNumber(Context context, String videoId, String userId, RequestCallback<JSONObject> listener) {
        // Pairs a videoId with the userId, each sent as given.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//VideoShow/addVideoShow";
        params.method = 1;
        params.addParam("videoId", videoId);
        params.addParam("userId", userId);
        postRequest(context, params, listener);
    }

    //根据ID视频查询
    public static void queryVideoDetail(Context context, String videoId, String userId, RequestCallback<JSONObject> listener) {
        // Sends the same videoId and userId pair as addLlNumber, but to a different endpoint.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Video/VideoById";
        params.method = 1;
        params.addParam("videoId", videoId);
        params.addParam("userId", userId);
        postRequest(context, params, listener);
    }

    public static void selectVideoDiscuss(Context context, String videoId, String pageIndex, String pageSize, RequestCallback<JSONObject> listener) {
        // Unlike most paged builders, pageIndex and pageSize arrive here as strings and are added
        // without conversion.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//VideoDiscuss/selectVideoDiscuss";
        params.method = 1;
        params.addParam("videoId", videoId);
        params.addParam("pageIndex", pageIndex);
        params.addParam("pageSize", pageSize);
        postRequest(context, params, listener);
    }


    //添加点赞
    public static void addVideoLove(Context context, String videoId, String userId, RequestCallback<JSONObject> listener) {
        // Sends the videoId and userId pair to the like endpoint.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//VideoLove/addVideoLove";
        params.method = 1;
        params.addParam("videoId", videoId);
        params.addParam("userId", userId);
        postRequest(context, params, listener);
    }

    //添加评论
    public static void addVideoDiscuss(Context context, String videoId, String userId, String content, RequestCallback<JSONObject> listener) {
        // The content text is sent as given, alongside the video and user ids.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//VideoDiscuss/addVideoDiscuss";
        params.method = 1;
        params.addParam("videoId", videoId);
        params.addParam("userId", userId);
        params.addParam("content", content);
        postRequest(context, params, listener);
    }

    //添加关注
    public static void addFans(Context context, String fansId, String userId, RequestCallback<JSONObject> listener) {
        // fansId and userId are sent under keys matching their parameter names; cancelFans sends
        // the same two keys to a different endpoint.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Fans/addFans";
        params.method = 1;
        params.addParam("fansId", fansId);
        params.addParam("userId", userId);
        postRequest(context, params, listener);
    }

    //举报
    public static void selectReport(Context context, String reportId, String reportName, String videoId, RequestCallback<JSONObject> listener) {
        // The reportId argument is sent under the key userId, not under its own name.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Report/selectReport";
        params.method = 1;
        params.addParam("userId", reportId);
        params.addParam("reportName", reportName);
        params.addParam("videoId", videoId);
        postRequest(context, params, listener);
    }

    //视频推荐
    public static void selectVideo(Context context, int pageSize, int pageIndex, int promoteState, RequestCallback<JSONObject> listener) {
        // Same endpoint as selectVideoJX; the two differ only in whether the third value goes
        // under promoteState or under type.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Video/selectVideo";
        params.method = 1;
        params.addParam("pageSize", pageSize + "");
        params.addParam("pageIndex", pageIndex + "");
        params.addParam("promoteState", promoteState + "");
        postRequest(context, params, listener);
    }

    //视频精选
    public static void selectVideoJX(Context context, int pageSize, int pageIndex, int type, RequestCallback<JSONObject> listener) {
        // Same endpoint as selectVideo, with the third value sent under the key type instead of
        // promoteState.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Video/selectVideo";
        params.method = 1;
        params.addParam("pageSize", pageSize + "");
        params.addParam("pageIndex", pageIndex + "");
        params.addParam("type", type + "");
        postRequest(context, params, listener);
    }

    //首页Banner
    public static void QueryBanner(Context context, String imageClass, RequestCallback<JSONObject> listener) {
        // imageClass is sent as given, and it is the only parameter.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Image/selectImage";
        params.method = 1;
        params.addParam("imageClass", imageClass);
        postRequest(context, params, listener);
    }

    //剧本计数
    public static void countPlays(Context context, int pageSize, int pageIndex, RequestCallback<JSONObject> listener) {
        // Sends only paging values, converted from int to text.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Play/countPlay";
        params.method = 1;
        params.addParam("pageSize", pageSize + "");
        params.addParam("pageIndex", pageIndex + "");
        postRequest(context, params, listener);
    }

    //演戏视频计数
    public static void countVideo(Context context, int pageSize, int pageIndex, RequestCallback<JSONObject> listener) {
        // Same parameter shape as countPlays, sent to the video endpoint.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Video/countVideo";
        params.method = 1;
        params.addParam("pageSize", pageSize + "");
        params.addParam("pageIndex", pageIndex + "");
        postRequest(context, params, listener);
    }

    //用户查询
    public static void selectUserInfo(Context context, int pageSize, int pageIndex, int type, RequestCallback<JSONObject> listener) {
        // Paging values and type are all ints converted to text.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api/User/selectUserInfo";
        params.method = 1;
        params.addParam("pageSize", pageSize + "");
        params.addParam("pageIndex", pageIndex + "");
        params.addParam("type", type + "");
        postRequest(context, params, listener);
    }

    //剧团查询
    public static void selectCrew(Context context, int pageSize, int pageIndex, String playType, RequestCallback<JSONObject> listener) {
        // The playType argument is sent under the key crewClass.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api/Crew/selectCrew";
        params.method = 1;
        params.addParam("pageSize", pageSize + "");
        params.addParam("pageIndex", pageIndex + "");
        params.addParam("crewClass", playType);
        postRequest(context, params, listener);
    }

    //剧本类别查询
    public static void selectClass(Context context, RequestCallback<JSONObject> listener) {
        // No parameters, so repeated calls within 500 ms collapse into one, as with QUERY_WORK.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api/Class/selectClass";
        params.method = 1;
        postRequest(context, params, listener);
    }

    //我的演戏视频
    public static void showVideo(Context context, String userId, int pageSize, int pageIndex, RequestCallback<JSONObject> listener) {
        // Overload that adds userId; the other showVideo further down hits the same endpoint with
        // a fixed type instead.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Video/showVideo";
        params.method = 1;
        params.addParam("pageSize", pageSize + "");
        params.addParam("pageIndex", pageIndex + "");
        params.addParam("userId", userId);
        postRequest(context, params, listener);
    }

    //我的剧本
    public static void showPlay(Context context, String userId, int pageSize, int pageIndex, RequestCallback<JSONObject> listener) {
        // Same paging and userId shape as showVideo, sent to the play endpoint.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Play/showPlay";
        params.method = 1;
        params.addParam("pageSize", pageSize + "");
        params.addParam("pageIndex", pageIndex + "");
        params.addParam("userId", userId);
        postRequest(context, params, listener);
    }

    //演员ID查询粉丝
    public static void selectFans(Context context, String userId, int pageSize, int pageIndex, RequestCallback<JSONObject> listener) {
        // Same parameters as showFans; the two differ only in endpoint.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Fans/selectFans";
        params.method = 1;
        params.addParam("pageSize", pageSize + "");
        params.addParam("pageIndex", pageIndex + "");
        params.addParam("userId", userId);
        postRequest(context, params, listener);
    }

    //我的粉丝
    public static void showFans(Context context, String userId, int pageSize, int pageIndex, RequestCallback<JSONObject> listener) {
        // Same parameters as selectFans, sent to the showFans endpoint.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Fans/showFans";
        params.method = 1;
        params.addParam("pageSize", pageSize + "");
        params.addParam("pageIndex", pageIndex + "");
        params.addParam("userId", userId);
        postRequest(context, params, listener);
    }

    //添加剧本
    public static void addPlay(Context context, String picturePath, String jbmc, String jblb_Id, String theme_Id, String kjsj, String pszq, String sjjz, String dy, String address, String other, String gsgg, String data,
                               RequestCallback<JSONObject> listener) {
        // Unlike the other builders, the user id is not a parameter here but is read from the
        // ActsData singleton.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Play/addPlay";
        params.method = 1;
        // Dereferences getUser(), so a user must already be stored in ActsData when this is
        // called.
        params.addParam("userId", ActsData.getInstance().getUser().userId);
        params.addParam("playImage", picturePath);
        params.addParam("playName", jbmc);
        // Each argument goes under a server key that differs from its parameter name; for example
        // jblb_Id is sent as playClass and theme_Id as playTheme.
        params.addParam("playClass", jblb_Id);
        params.addParam("playTheme", theme_Id);
        params.addParam("playActionTime", kjsj);
        params.addParam("playActionPeriod", pszq);
        params.addParam("playAuditionsPeriod", sjjz);
        params.addParam("periodDirectorName", dy);
        params.addParam("periodSite", address);
        params.addParam("periodElse", other);
        params.addParam("periodOutline", gsgg);
        // The data string is sent as given, with no parsing or checking here.
        params.addParam("data", data);
        postRequest(context, params, listener);
    }

    //剧本-主题查询
    public static void selectPerlod(Context context, RequestCallback<JSONObject> listener) {
        RequestParams params = new RequestParams();
        // No parameters, so identical calls within 500 ms collapse into one.
        params.url = "https://www.stageapp.example//acts/api/Perlod/selectPerlod";
        params.method = 1;
        postRequest(context, params, listener);
    }

    //添加剧本-角色
    public static void addPlayRole(Context context, String playId, String data, RequestCallback<JSONObject> listener) {
        RequestParams params = new RequestParams();
        // playId and data are sent as given; data is not parsed here.
        params.url = "https://www.stageapp.example//acts/api/Character/addPlayRole";
        params.method = 1;
        params.addParam("playId", playId);
        params.addParam("data", data);
        postRequest(context, params, listener);
    }

    //编导ID/用户ID 查询
    public static void selectDirector(Context context, String id, String userId, RequestCallback<JSONObject> listener) {
        // Sends both id and userId as given.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api/Director/selectDirector";
        params.method = 1;
        params.addParam("id", id);
        params.addParam("userId", userId);
        postRequest(context, params, listener);
    }

    //编导信息修改
    public static void updateDirector(Context context, String userId, String directorNativePlace, String directorCollege,
                                      String directorProduction, String directorAchievement, String directorSignature,
                                      String phone, String sex, String birthday, String work, String userName, RequestCallback<JSONObject> listener) {
        // Full-profile overload. The shorter updateDirector further down posts only userId and
        // userImage to the same endpoint.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api/Director/updateDirector";
        params.method = 1;
        params.addParam("userId", userId);
        params.addParam("directorNativePlace", directorNativePlace);
        params.addParam("directorCollege", directorCollege);
        params.addParam("directorProduction", directorProduction);
        params.addParam("directorAchievement", directorAchievement);
        params.addParam("directorSignature", directorSignature);

        // From here the arguments go under renamed keys: phone as userPhone, sex as userSex,
        // birthday as directorAge and work as userProfessionalId.
        params.addParam("userPhone", phone);
        params.addParam("userSex", sex);
        params.addParam("directorAge", birthday);
        params.addParam("userProfessionalId", work);
        params.addParam("userName", userName);
        postRequest(context, params, listener);
    }

    //演员编辑
    public static void updateActor(Context context, String userId, String name, String sex,
                                   String age, String work, String sgtz, String tc, String szd,
                                   String jg, String byyx, String phone, String gxqm, String dataWeight, RequestCallback<JSONObject> listener) {
        // Full-profile overload on the Data/updateData endpoint. The shorter updateActor further
        // down sends only userId and userImage there.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api/Data/updateData";
        params.method = 1;
        params.addParam("userId", userId);
        params.addParam("userName", name);
        params.addParam("userSex", sex);
        // Several arguments are renamed on the way out; for example sgtz is sent as dataHeight, tc
        // as dataSpecialty and jg as dataNativePlace.
        params.addParam("dataAge", age);
        params.addParam("work", work);
        params.addParam("dataHeight", sgtz);
        params.addParam("dataSpecialty", tc);
        params.addParam("dataHome", szd);
        params.addParam("dataCollege", byyx);
        params.addParam("userPhone", phone);
        params.addParam("dataTheSignature", gxqm);
        params.addParam("dataNativePlace", jg);
        params.addParam("dataWeight", dataWeight);

        postRequest(context, params, listener);
    }

    //编导信息认证

    public static void addDirectorAttestation(Context context,
                                              String directorImage, String directorImageJoin,
                                              String userId, String directorName, String idCareNumber,
                                              String directorPhone, RequestCallback<JSONObject> listener) {
        // All six fields are sent as given, under keys matching their parameter names.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api/DirectorAttestation/addDirectorAttestation";
        params.method = 1;
        params.addParam("directorImage", directorImage);
        params.addParam("directorImageJoin", directorImageJoin);
        params.addParam("userId", userId);
        params.addParam("directorName", directorName);
        params.addParam("idCareNumber", idCareNumber);
        params.addParam("directorPhone", directorPhone);
        postRequest(context, params, listener);
    }

    //演员信息查询
    public static void selectData(Context context, String id, String userId, RequestCallback<JSONObject> listener) {
        // Sends the same id and userId pair as selectDirector, to the actor data endpoint.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api/Data/selectData";
        params.method = 1;
        params.addParam("id", id);
        params.addParam("userId", userId);
        postRequest(context, params, listener);
    }


    //添加反馈
    public static void addAdvise(Context context, String userId, String adviseName, String adviseContact, RequestCallback<JSONObject> listener) {
        // adviseName and adviseContact are sent as given, alongside userId.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api/Advise/addAdvise";
        params.method = 1;
        params.addParam("userId", userId);
        params.addParam("adviseName", adviseName);
        params.addParam("adviseContact", adviseContact);
        postRequest(context, params, listener);
    }

    public static void updateVideo(Context context, String id, RequestCallback<JSONObject> listener) {
        // Sends only the id, under the key id.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api/Video/updateVideo";
        params.method = 1;
        params.addParam("id", id);
        postRequest(context, params, listener);

    }

    public static void updateDirector(Context context, String userId, String imagePath, RequestCallback<JSONObject> listener) {
        // Image-only overload: same endpoint as the full updateDirector, but with just userId and
        // userImage.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api/Director/updateDirector";
        params.method = 1;
        params.addParam("userId", userId);
        params.addParam("userImage", imagePath);
        postRequest(context, params, listener);

    }

    public static void updateActor(Context context, String userId, String imagePath, RequestCallback<JSONObject> listener) {
        // Image-only overload of updateActor, on the same Data/updateData endpoint.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api/Data/updateData";
        params.method = 1;
        params.addParam("userId", userId);
        params.addParam("userImage", imagePath);
        postRequest(context, params, listener);
    }

    //演戏视频动态查询
    public static void showVideo(Context context, int pageSize, int pageIndex, RequestCallback<JSONObject> listener) {
        // Overload with no userId: same endpoint as the userId-based showVideo, but with type set
        // to 1.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Video/showVideo";
        params.method = 1;
        params.addParam("pageSize", pageSize + "");
        params.addParam("pageIndex", pageIndex + "");
        // The 1 + "" expression sends the text "1" under type on every call of this overload.
        params.addParam("type", 1 + "");
        postRequest(context, params, listener);
    }

    //删除视频
    public static void deleteVideo(Context context, String videoID, String userId, RequestCallback<JSONObject> listener) {
        // The videoID argument is sent under the key videoId, next to userId.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//Video/deleteVideo";
        params.method = 1;
        params.addParam("videoId", videoID);
        params.addParam("userId", userId);
        postRequest(context, params, listener);

    }

    //取消关注
    public static void cancelFans(Context context, String userId, String fansId, RequestCallback<JSONObject> listener) {
        // Sends the same userId and fansId keys as addFans, to the deleteFans endpoint.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api/Fans/deleteFans";
        params.method = 1;
        params.addParam("userId", userId);
        params.addParam("fansId", fansId);
        postRequest(context, params, listener);

    }

    //更新绑定手机号
    public static void bindPhone(Context context, String userId, String userPhone, String code, RequestCallback<JSONObject> listener) {
        // The userId argument is sent under the key id, and code under codeNumber, the same key
        // that login uses.
        RequestParams params = new RequestParams();
        params.url = "https://www.stageapp.example//acts/api//User/UserInfoCode";
        params.method = 1;
        params.addParam("id", userId);
        params.addParam("userPhone", userPhone);
        params.addParam("codeNumber", code);
        postRequest(context, params, listener);
    }
}
