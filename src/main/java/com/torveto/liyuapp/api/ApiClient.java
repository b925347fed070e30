/*
 * Every public method maps one server action onto post, which joins BASE_URL and the action path,
 * copies the given name/value strings into a new RequestParams, and hands it with the caller's
 * listener to RequestClient.postRequest. All members are static, and the only state is the
 * constant base address, so any screen with a Context can call them in any order. No method
 * returns a value; the answer reaches the caller through its ApiCallback. Several methods send an
 * identical path and field set under different names, so changing one request means checking its
 * twins.
 */
package com.torveto.liyuapp.api;

import android.content.Context;

import com.common.net.RequestParams;
import com.torveto.liyuapp.bean.ActsData;

import org.json.JSONObject;

/**
 * 另一版界面的接口：与 RequestClient 同一条路（RequestParams -> HttpUtils -> Volley，
 * 500ms 防重复、加载框、错误提示），同一个服务器地址。
 */
public class ApiClient {
    /**
     * Request URLs are this value followed directly by the action path, with nothing inserted,
     * e.g. BASE_URL + "User/captcha".
     */
    private static final String BASE_URL = "https://www.stageapp.example//acts/api//";

    // keyValues: 参数名、参数值交替
    private static void post(Context context, String path, ApiCallback<JSONObject> listener, String... keyValues) {
        // A new RequestParams for each call, so no parameter carries over from an earlier request.
        RequestParams params = new RequestParams();
        params.url = BASE_URL + path;
        params.method = 1;
        // Strings are read two at a time and a trailing key without a value is dropped: for a, b,
        // c, d, e it adds a=b and c=d and ignores e. With no strings the request has no
        // parameters.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Values are passed through as the caller gave them; post does no checking of empty or
            // null values.
            params.addParam(keyValues[i], keyValues[i + 1]);
        }
        // The listener is handed on unchanged, and RequestClient.postRequest delivers the answer
        // to it.
        RequestClient.postRequest(context, params, listener);
    }

    // 注册 / 找回密码 (ui/me/activity/RegisterActivity, RegisterSetActivity)
    public static void sendSmsCode(Context context, String phone, String type, ApiCallback<JSONObject> listener) {
        // The phone goes under userPhone, the same field checkSmsCode and findPassword send, and
        // type is passed through as given.
        post(context, "User/captcha", listener, "userPhone", phone, "type", type);
    }

    public static void checkSmsCode(Context context, String phone, String code, ApiCallback<JSONObject> listener) {
        // The typed code is sent under codeNumber, the field findPassword also uses.
        post(context, "User/checkCode", listener, "userPhone", phone, "codeNumber", code);
    }

    public static void findPassword(Context context, String phone, String password, String code, ApiCallback<JSONObject> listener) {
        // password is sent exactly as passed; this class applies no hashing or encoding to it.
        post(context, "User/findPassword", listener, "userPhone", phone, "password", password, "codeNumber", code);
    }

    public static void register(Context context, String userImage, String userName, String userSex, String labelAge, String userPhone, String userProfessionalId, String invitationNumber, String uuid, String password, ApiCallback<JSONObject> listener) {
        // Nine fields, each named like its parameter and sent in parameter order; since all are
        // Strings, swapped arguments still compile and send wrong values.
        post(context, "User/registerPhone", listener, "userImage", userImage, "userName", userName, "userSex", userSex, "labelAge", labelAge, "userPhone", userPhone, "userProfessionalId", userProfessionalId, "invitationNumber", invitationNumber, "uuid", uuid, "password", password);
    }

    public static void createActor(Context context, String userImage, String userName, String userSex, String labelAge, String invitationNumber, ApiCallback<JSONObject> listener) {
        // Five fields: the same profile fields as register minus phone, profession id, uuid and
        // password.
        post(context, "Actor/create", listener, "userImage", userImage, "userName", userName, "userSex", userSex, "labelAge", labelAge, "invitationNumber", invitationNumber);
    }

    public static void getWorkList(Context context, ApiCallback<JSONObject> listener) {
        // Sends no parameters at all; getProfessionalList below posts the same path with the same
        // empty field set.
        post(context, "Professional/selectProfessional", listener);
    }

    public static void getProfessionalList(Context context, ApiCallback<JSONObject> listener) {
        post(context, "Professional/selectProfessional", listener);
    }

    // 个人资料、卡片 (ui/me, ui/audition/fragment/Role*)
    public static void updateProfile(Context context, String userId, String userName, String userSex, String userImage, String userHeight, String userWeight, String userTheSignature, String userCover, String userHome, String userCollege, String userMajor, String baidubaike, String labelSex, String labelAge, String labelType, String labelStrong, String userAuction, String company, String userProfessionalId, ApiCallback<JSONObject> listener) {
        // Nineteen fields are passed to post on every call, whatever the caller means to change.
        post(context, "User/updateProfile", listener, "userId", userId, "userName", userName, "userSex", userSex, "userImage", userImage, "userHeight", userHeight, "userWeight", userWeight, "userTheSignature", userTheSignature, "userCover", userCover, "userHome", userHome, "userCollege", userCollege, "userMajor", userMajor, "baidubaike", baidubaike, "labelSex", labelSex, "labelAge", labelAge, "labelType", labelType, "labelStrong", labelStrong, "userAuction", userAuction, "company", company, "userProfessionalId", userProfessionalId);
    }

    public static void updateUserLabels(Context context, String userId, String labelSex, String labelAge, String labelType, String labelStrong, ApiCallback<JSONObject> listener) {
        // Sends userId plus the same four label fields updateProfile carries, under a separate
        // path.
        post(context, "User/updateLabel", listener, "userId", userId, "labelSex", labelSex, "labelAge", labelAge, "labelType", labelType, "labelStrong", labelStrong);
    }

    public static void getDirectorDetail(Context context, String id, String userId, String userImage, String userProfessionalName, String userName, String playRoleId, ApiCallback<JSONObject> listener) {
        // Six fields: along with the ids it sends display values (image, profession name, user
        // name), all as given.
        post(context, "User/card", listener, "id", id, "userId", userId, "userImage", userImage, "userProfessionalName", userProfessionalName, "userName", userName, "playRoleId", playRoleId);
    }

    public static void setAuction(Context context, String userId, String userAuction, ApiCallback<JSONObject> listener) {
        post(context, "User/updateAuction", listener, "userId", userId, "userAuction", userAuction);
    }

    // 换头像
    public static void deletePhoto(Context context, String userId, String userImage, ApiCallback<JSONObject> listener) {
        // This three-String overload posts a new userImage to User/updateImage; the two-String
        // overload below is the one that posts to Photo/delete, and Java picks between them by
        // argument count.
        post(context, "User/updateImage", listener, "userId", userId, "userImage", userImage);
    }

    public static void deletePhoto(Context context, String id, ApiCallback<JSONObject> listener) {
        post(context, "Photo/delete", listener, "id", id);
    }

    // 相册加照片 (weight/imagepicker/CustomGalleryActivity)
    public static void addPhoto(Context context, String userId, String userPhotoAddress, ApiCallback<JSONObject> listener) {
        // Adds one photo address for userId; getPhotos reads them back a page at a time.
        post(context, "Photo/add", listener, "userId", userId, "userPhotoAddress", userPhotoAddress);
    }

    public static void getPhotos(Context context, String userId, String pageIndex, String pageSize, ApiCallback<JSONObject> listener) {
        // Paging comes in as Strings here, so the caller formats it; the int-taking list methods
        // convert with + "", e.g. 2 becomes "2".
        post(context, "Photo/select", listener, "userId", userId, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public static void getRoleVideos(Context context, String userId, ApiCallback<JSONObject> listener) {
        post(context, "UserVideo/select", listener, "userId", userId);
    }

    public static void addRoleVideo(Context context, String userId, String userVideoAddress, String size, String userVideoType, String userVideoTitle, String videoText, ApiCallback<JSONObject> listener) {
        // Six fields: userId plus address, size, type, title and text of the video, with size
        // already a String.
        post(context, "UserVideo/add", listener, "userId", userId, "userVideoAddress", userVideoAddress, "size", size, "userVideoType", userVideoType, "userVideoTitle", userVideoTitle, "videoText", videoText);
    }

    public static void deleteRoleVideo(Context context, String id, ApiCallback<JSONObject> listener) {
        post(context, "UserVideo/delete", listener, "id", id);
    }

    public static void deleteVideo(Context context, String id, ApiCallback<JSONObject> listener) {
        // Sends exactly the same request as deleteRoleVideo.
        post(context, "UserVideo/delete", listener, "id", id);
    }

    public static void addVideoLink(Context context, String userId, String userVideoUrl, ApiCallback<JSONObject> listener) {
        // Links use their own paths, addLink and deleteLink, separate from UserVideo/add and
        // UserVideo/delete.
        post(context, "UserVideo/addLink", listener, "userId", userId, "userVideoUrl", userVideoUrl);
    }

    public static void deleteVideoLink(Context context, String id, ApiCallback<JSONObject> listener) {
        post(context, "UserVideo/deleteLink", listener, "id", id);
    }

    public static void getRoleExperiences(Context context, String userId, ApiCallback<JSONObject> listener) {
        post(context, "Experience/select", listener, "userId", userId);
    }

    public static void addExperience(Context context, String userId, String experience, String award, ApiCallback<JSONObject> listener) {
        // experience and award go as two separate fields of one entry.
        post(context, "Experience/add", listener, "userId", userId, "experience", experience, "award", award);
    }

    public static void deleteExperience(Context context, String id, ApiCallback<JSONObject> listener) {
        post(context, "Experience/delete", listener, "id", id);
    }

    // 关注、收藏
    public static void follow(Context context, String fansId, String userId, ApiCallback<JSONObject> listener) {
        // followUser below sends the identical request.
        post(context, "Fans/addFans", listener, "fansId", fansId, "userId", userId);
    }

    public static void followUser(Context context, String fansId, String userId, ApiCallback<JSONObject> listener) {
        post(context, "Fans/addFans", listener, "fansId", fansId, "userId", userId);
    }

    public static void unfollow(Context context, String fansId, String userId, ApiCallback<JSONObject> listener) {
        post(context, "Fans/deleteFans", listener, "fansId", fansId, "userId", userId);
    }

    public static void cancelFollow(Context context, String userId, String fansId, ApiCallback<JSONObject> listener) {
        // Same path and fields as unfollow, but the arguments come in opposite order:
        // unfollow(fansId, userId) and cancelFollow(userId, fansId).
        post(context, "Fans/deleteFans", listener, "userId", userId, "fansId", fansId);
    }

    public static void getFollowList(Context context, String userId, int pageSize, int pageIndex, ApiCallback<JSONObject> listener) {
        // Ints become strings with + "", e.g. pageSize 20 sends "20"; this method takes pageSize
        // before pageIndex, the reverse of getCollectList.
        post(context, "Fans/selectFans", listener, "userId", userId, "pageSize", pageSize + "", "pageIndex", pageIndex + "");
    }

    public static void getFansList(Context context, String userId, int pageSize, int pageIndex, ApiCallback<JSONObject> listener) {
        // Same parameter order as getFollowList, posted to Fans/showFans instead.
        post(context, "Fans/showFans", listener, "userId", userId, "pageSize", pageSize + "", "pageIndex", pageIndex + "");
    }

    public static void collect(Context context, String userId, String type, String collectUserId, String collectPlayId, ApiCallback<JSONObject> listener) {
        post(context, "Collect/add", listener, "userId", userId, "type", type, "collectUserId", collectUserId, "collectPlayId", collectPlayId);
    }

    public static void addCollection(Context context, String userId, String type, String collectUserId, String collectPlayId, ApiCallback<JSONObject> listener) {
        // Identical request to collect: both target ids and type are sent on every call.
        post(context, "Collect/add", listener, "userId", userId, "type", type, "collectUserId", collectUserId, "collectPlayId", collectPlayId);
    }

    public static void cancelCollect(Context context, String userId, String collectUserId, String collectPlayId, ApiCallback<JSONObject> listener) {
        // Deletion sends no type, only userId and both target ids; cancelCollection below is its
        // twin.
        post(context, "Collect/delete", listener, "userId", userId, "collectUserId", collectUserId, "collectPlayId", collectPlayId);
    }

    public static void cancelCollection(Context context, String userId, String collectUserId, String collectPlayId, ApiCallback<JSONObject> listener) {
        post(context, "Collect/delete", listener, "userId", userId, "collectUserId", collectUserId, "collectPlayId", collectPlayId);
    }

    public static void getCollectList(Context context, int pageIndex, int pageSize, String userId, String type, ApiCallback<JSONObject> listener) {
        // Here pageIndex comes before pageSize in both the signature and the request.
        post(context, "Collect/select", listener, "pageIndex", pageIndex + "", "pageSize", pageSize + "", "userId", userId, "type", type);
    }

    // 视频 (ui/audition/activity/VideoPlayActivity, ui/discover)
    public static void getVideoDetail(Context context, String videoId, String userId, ApiCallback<JSONObject> listener) {
        post(context, "Video/VideoById", listener, "videoId", videoId, "userId", userId);
    }

    public static void getComments(Context context, String videoId, String pageIndex, String pageSize, ApiCallback<JSONObject> listener) {
        // Comment paging takes Strings, like getPhotos.
        post(context, "VideoDiscuss/selectVideoDiscuss", listener, "videoId", videoId, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public static void recordPlay(Context context, String videoId, String userId, ApiCallback<JSONObject> listener) {
        // Sends the same pair of fields as likeVideo, to a different path.
        post(context, "VideoShow/addVideoShow", listener, "videoId", videoId, "userId", userId);
    }

    public static void likeVideo(Context context, String videoId, String userId, ApiCallback<JSONObject> listener) {
        post(context, "VideoLove/addVideoLove", listener, "videoId", videoId, "userId", userId);
    }

    public static void sendComment(Context context, String videoId, String userId, String content, ApiCallback<JSONObject> listener) {
        // content is the comment text, sent as given with the video and user ids.
        post(context, "VideoDiscuss/addVideoDiscuss", listener, "videoId", videoId, "userId", userId, "content", content);
    }

    public static void promoteScript(Context context, String id, ApiCallback<JSONObject> listener) {
        // Only the id is sent.
        post(context, "Video/updateVideo", listener, "id", id);
    }

    public static void getStudioVideos(Context context, String pageIndex, String pageSize, ApiCallback<JSONObject> listener) {
        post(context, "Video/studio", listener, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    // 首页、发现
    public static void getHomeData(Context context, ApiCallback<JSONObject> listener) {
        // This and the following home, director, hot actor, recommendation and hot search calls
        // post no parameters.
        post(context, "Play/home", listener);
    }

    public static void getDirectorList(Context context, ApiCallback<JSONObject> listener) {
        post(context, "User/directorHome", listener);
    }

    public static void getHotActors(Context context, ApiCallback<JSONObject> listener) {
        post(context, "User/hot", listener);
    }

    public static void getHotJuzus(Context context, int pageSize, int pageIndex, ApiCallback<JSONObject> listener) {
        // Int paging converted to strings, pageSize first.
        post(context, "Play/hot", listener, "pageSize", pageSize + "", "pageIndex", pageIndex + "");
    }

    public static void getRecommendedActivities(Context context, ApiCallback<JSONObject> listener) {
        post(context, "Image/recommend", listener);
    }

    public static void getHotSearch(Context context, ApiCallback<JSONObject> listener) {
        post(context, "Search/hot", listener);
    }

    public static void searchActors(Context context, String type, String sex, String region, String minAge, String minHeight, String maxAge, String maxHeight, String labelStrong, String labelType, String sort, int pageIndex, int pageSize, ApiCallback<JSONObject> listener) {
        // Twelve fields: ten String filters and two int paging values. The signature interleaves
        // minAge, minHeight, maxAge, maxHeight, so it is easy to pass them in the wrong slots.
        post(context, "User/search", listener, "type", type, "sex", sex, "region", region, "minAge", minAge, "minHeight", minHeight, "maxAge", maxAge, "maxHeight", maxHeight, "labelStrong", labelStrong, "labelType", labelType, "sort", sort, "pageIndex", pageIndex + "", "pageSize", pageSize + "");
    }

    public static void searchAnnouncements(Context context, String keyword, String type, String sex, String age, String playState, String playRecruitType, int pageIndex, int pageSize, ApiCallback<JSONObject> listener) {
        // Eight fields: keyword, five filters and two int paging values.
        post(context, "Play/search", listener, "keyword", keyword, "type", type, "sex", sex, "age", age, "playState", playState, "playRecruitType", playRecruitType, "pageIndex", pageIndex + "", "pageSize", pageSize + "");
    }

    public static void getActorList(Context context, String userId, String type, String pageIndex, String pageSize, ApiCallback<JSONObject> listener) {
        // This four-String getActorList posts to User/actorList; the three-String overload further
        // down posts to Actor/agentActors.
        post(context, "User/actorList", listener, "userId", userId, "type", type, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public static void getRecruitList(Context context, String playClass, String pageIndex, String pageSize, ApiCallback<JSONObject> listener) {
        post(context, "Play/recruitList", listener, "playClass", playClass, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    // 剧本、角色、投递
    public static void getPlayDetail(Context context, String id, String userId, ApiCallback<JSONObject> listener) {
        post(context, "Play/detail", listener, "id", id, "userId", userId);
    }

    public static void getPlayRoles(Context context, String playId, String userId, ApiCallback<JSONObject> listener) {
        post(context, "Play/roles", listener, "playId", playId, "userId", userId);
    }

    public static void publishRecruit(Context context, String playImage, String playName, String playClass, String playTheme, String playActionTime, String playActionPeriod, String playAuditionsPeriod, String periodDirectorName, String periodSite, String periodElse, String periodOutline, String roles, String playProducers, String playLicence, String playRecruitType, ApiCallback<JSONObject> listener) {
        // userId is not a parameter: it is read from the ActsData singleton's current user at call
        // time, so that user must already be set. roles travels as one String field among the
        // sixteen.
        post(context, "Play/publish", listener, "userId", ActsData.getInstance().getUser().userId, "playImage", playImage, "playName", playName, "playClass", playClass, "playTheme", playTheme, "playActionTime", playActionTime, "playActionPeriod", playActionPeriod, "playAuditionsPeriod", playAuditionsPeriod, "periodDirectorName", periodDirectorName, "periodSite", periodSite, "periodElse", periodElse, "periodOutline", periodOutline, "roles", roles, "playProducers", playProducers, "playLicence", playLicence, "playRecruitType", playRecruitType);
    }

    public static void addRoles(Context context, String playId, String roles, ApiCallback<JSONObject> listener) {
        // roles is one String covering every role added to playId; its format is left to the
        // caller.
        post(context, "Character/addRoles", listener, "playId", playId, "roles", roles);
    }

    public static void getPlayTypes(Context context, ApiCallback<JSONObject> listener) {
        post(context, "Class/selectClass", listener);
    }

    public static void getPeriods(Context context, ApiCallback<JSONObject> listener) {
        // The path is spelled Perlod exactly as written, and any change to the spelling changes
        // the URL.
        post(context, "Perlod/selectPerlod", listener);
    }

    public static void getMyRecruits(Context context, String userId, int pageIndex, int pageSize, ApiCallback<JSONObject> listener) {
        // Unlike getFollowList, pageIndex precedes pageSize here.
        post(context, "Play/mine", listener, "userId", userId, "pageIndex", pageIndex + "", "pageSize", pageSize + "");
    }

    public static void getPlayRoleList(Context context, String userId, ApiCallback<JSONObject> listener) {
        post(context, "Play/myRoles", listener, "userId", userId);
    }

    public static void applyForRole(Context context, String userId, String playRoleId, String sendMessage, String playUserId, String flowMessage, String remindFormId, ApiCallback<JSONObject> listener) {
        post(context, "Apply/add", listener, "userId", userId, "playRoleId", playRoleId, "sendMessage", sendMessage, "playUserId", playUserId, "flowMessage", flowMessage, "remindFormId", remindFormId);
    }

    public static void sendAudition(Context context, String userId, String playRoleId, String sendMessage, String playUserId, String flowMessage, String remindFormId, ApiCallback<JSONObject> listener) {
        // Sends the same six fields to the same path as applyForRole.
        post(context, "Apply/add", listener, "userId", userId, "playRoleId", playRoleId, "sendMessage", sendMessage, "playUserId", playUserId, "flowMessage", flowMessage, "remindFormId", remindFormId);
    }

    public static void getActorApplyList(Context context, String pageIndex, String pageSize, String playRoleId, ApiCallback<JSONObject> listener) {
        // Paging Strings come first, then the role whose applicants are listed.
        post(context, "Apply/roleApplicants", listener, "pageIndex", pageIndex, "pageSize", pageSize, "playRoleId", playRoleId);
    }

    public static void selectActor(Context context, String playRoleId, String userId, String userName, String fromUserId, String userProfessionalName, String sid, ApiCallback<JSONObject> listener) {
        // Sends the chosen applicant's id and name with fromUserId, profession name and sid, all
        // as given.
        post(context, "Apply/select", listener, "playRoleId", playRoleId, "userId", userId, "userName", userName, "fromUserId", fromUserId, "userProfessionalName", userProfessionalName, "sid", sid);
    }

    public static void getApplyList(Context context, String userId, String type, int pageIndex, int pageSize, ApiCallback<JSONObject> listener) {
        post(context, "Apply/mine", listener, "userId", userId, "type", type, "pageIndex", pageIndex + "", "pageSize", pageSize + "");
    }

    // 经纪人的演员库
    public static void getActorList(Context context, String invitationNumber, String userId, String playRoleId, ApiCallback<JSONObject> listener) {
        // getDirectors below sends exactly this request.
        post(context, "Actor/agentActors", listener, "invitationNumber", invitationNumber, "userId", userId, "playRoleId", playRoleId);
    }

    public static void getDirectors(Context context, String invitationNumber, String userId, String playRoleId, ApiCallback<JSONObject> listener) {
        post(context, "Actor/agentActors", listener, "invitationNumber", invitationNumber, "userId", userId, "playRoleId", playRoleId);
    }

    public static void getActorLibrary(Context context, int pageIndex, int pageSize, String invitationNumber, boolean shield, ApiCallback<JSONObject> listener) {
        // The boolean shield is sent as the text "true" or "false".
        post(context, "Actor/library", listener, "pageIndex", pageIndex + "", "pageSize", pageSize + "", "invitationNumber", invitationNumber, "shield", shield + "");
    }

    public static void updateActorConceal(Context context, String userId, String userConceal, ApiCallback<JSONObject> listener) {
        // userConceal is passed through as a String.
        post(context, "Actor/conceal", listener, "userId", userId, "userConceal", userConceal);
    }

    public static void deleteActor(Context context, String userId, ApiCallback<JSONObject> listener) {
        post(context, "Actor/delete", listener, "userId", userId);
    }

    // 邀请、消息 (ui/msg/activity/InviteActivity, InvitedAuditionActivity)
    public static void inviteAudition(Context context, String fromUserId, String userId, String playId, String playRoleId, String informationTitle, String userProfessionalName, String userName, String playClassName, String playName, String playRoleName, String fromUserName, String sid, ApiCallback<JSONObject> listener) {
        // Twelve fields in parameter order, most of them display texts (titles and names) sent
        // alongside the ids.
        post(context, "Invite/add", listener, "fromUserId", fromUserId, "userId", userId, "playId", playId, "playRoleId", playRoleId, "informationTitle", informationTitle, "userProfessionalName", userProfessionalName, "userName", userName, "playClassName", playClassName, "playName", playName, "playRoleName", playRoleName, "fromUserName", fromUserName, "sid", sid);
    }

    public static void getInviteList(Context context, String userId, String type, int pageIndex, int pageSize, ApiCallback<JSONObject> listener) {
        // Posts to Message/select, the same Message area deleteMessages uses, with type passed
        // through.
        post(context, "Message/select", listener, "userId", userId, "type", type, "pageIndex", pageIndex + "", "pageSize", pageSize + "");
    }

    public static void getInviteDetail(Context context, String id, String userId, ApiCallback<JSONObject> listener) {
        post(context, "Invite/detail", listener, "id", id, "userId", userId);
    }

    public static void sendInviteReply(Context context, String type, String userId, String informationTitle, String linkId, String playImage, String userProfessionalName, String informationText, String playClassName, String playName, String playRoleName, String fromUserId, ApiCallback<JSONObject> listener) {
        post(context, "Invite/reply", listener, "type", type, "userId", userId, "informationTitle", informationTitle, "linkId", linkId, "playImage", playImage, "userProfessionalName", userProfessionalName, "informationText", informationText, "playClassName", playClassName, "playName", playName, "playRoleName", playRoleName, "fromUserId", fromUserId);
    }

    public static void sendInviteReject(Context context, String type, String userId, String informationTitle, String linkId, String playImage, String userProfessionalName, ApiCallback<JSONObject> listener) {
        // Shares Invite/reply with sendInviteReply: the reply sends eleven fields, this one only
        // the first six, leaving out the text, class, play and role names and fromUserId.
        post(context, "Invite/reply", listener, "type", type, "userId", userId, "informationTitle", informationTitle, "linkId", linkId, "playImage", playImage, "userProfessionalName", userProfessionalName);
    }

    public static void deleteMessages(Context context, String ids, ApiCallback<JSONObject> listener) {
        // ids is a single String for every message to delete; how they are joined is up to the
        // caller.
        post(context, "Message/delete", listener, "ids", ids);
    }

    // 剧组信息 (ui/audition/fragment/JuzuMsg*)
    public static void getJuzuMsgList(Context context, String crewClass, int pageIndex, int pageSize, ApiCallback<JSONObject> listener) {
        // crewClass is sent first, then the paging ints as strings.
        post(context, "Crew/msgList", listener, "crewClass", crewClass, "pageIndex", pageIndex + "", "pageSize", pageSize + "");
    }

    public static void getJuzuDetail(Context context, String id, ApiCallback<JSONObject> listener) {
        post(context, "Crew/detail", listener, "id", id);
    }

    public static void getRoleList(Context context, String crewId, ApiCallback<JSONObject> listener) {
        // Roles are asked for by crewId, not by the id field getJuzuDetail sends.
        post(context, "Crew/roles", listener, "crewId", crewId);
    }
}
