// Stand-in for the app's backend server (the real server can't be had): the endpoints that
// api.ApiClient calls and RequestClient does not.
// They answer from the same records as Api (a user, play, role or video is one record) and in the
// same envelope; Api registers them next to its own.
package stubserver;

import static stubserver.Api.failure;
import static stubserver.Api.ok;
import static stubserver.Api.okList;
import static stubserver.Api.okPage;
import static stubserver.Api.page;
import static stubserver.Api.withMeta;
import static stubserver.Store.NEWEST;
import static stubserver.Store.i;
import static stubserver.Store.s;
import static stubserver.Store.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class ApiV2 {
    /** Message types: an invitation (linkId = the invite), a notice about an application, a system message. */
    private static final String INVITE = "1", NOTICE = "2";
    private static final String[] ROLE_TEXT = {"playRoleName", "playRoleText", "playRoleSex", "playRoleAge",
            "playRoleHeight", "playRoleWeight", "PlayRoleType", "playRoleStrong", "roleNumber"};
    private static final String[] PROFILE = {"userName", "userSex", "userImage", "userHeight", "userWeight",
            "userTheSignature", "userCover", "userHome", "userCollege", "userMajor", "baidubaike", "labelSex",
            "labelAge", "labelType", "labelStrong", "userAuction", "company"};
    private static final String[] LABELS = {"labelSex", "labelAge", "labelType", "labelStrong"};

    private final Api api;
    private final Store db;

    ApiV2(Api api, Store db) {
        this.api = api;
        this.db = db;
    }

    void addRoutes(Map<String, Api.Endpoint> routes) {
        // Sign-up and password (ui/me/activity/RegisterActivity, RegisterSetActivity)
        routes.put("User/checkCode", this::checkCode);
        routes.put("User/findPassword", this::findPassword);
        routes.put("User/registerPhone", this::registerPhone);
        // A user's card and what hangs on it
        routes.put("User/card", this::card);
        routes.put("User/updateProfile", p -> updateUser(p, PROFILE));
        routes.put("User/updateLabel", p -> updateUser(p, LABELS));
        routes.put("User/updateAuction", p -> updateUser(p, "userAuction"));
        routes.put("User/updateImage", p -> updateUser(p, "userImage"));
        routes.put("Photo/select", p -> okPage(page(ofUser("photos", p), p, 10, "data", Api::withMeta)));
        routes.put("Photo/add", p -> add("photos", p, "userPhotoAddress", "请选择照片", "userPhotoAddress", "userPhotoTitle"));
        routes.put("Photo/delete", p -> delete("photos", p, "照片不存在"));
        routes.put("UserVideo/select", this::userVideos);
        routes.put("UserVideo/add", p -> add("userVideos", p, "userVideoAddress", "视频地址为空",
                "userVideoAddress", "userVideoTitle", "size", "videoText"));
        routes.put("UserVideo/delete", p -> delete("userVideos", p, "视频不存在"));
        routes.put("UserVideo/addLink", p -> add("videoLinks", p, "userVideoUrl", "请输入视频链接", "userVideoUrl"));
        routes.put("UserVideo/deleteLink", p -> delete("videoLinks", p, "链接不存在"));
        routes.put("Experience/select", p -> okList(ofUser("experiences", p)));
        routes.put("Experience/add", this::addExperience);
        routes.put("Experience/delete", p -> delete("experiences", p, "经历不存在"));
        routes.put("Collect/add", this::collect);
        routes.put("Collect/delete", this::uncollect);
        routes.put("Collect/select", this::collects);
        // Lists of users
        routes.put("User/directorHome", p -> okList(first(10, actors(byInt("popularity")))));
        routes.put("User/hot", p -> okList(first(10, users(u -> prof(u) == 1 || prof(u) == 2, byInt("fsNumber")))));
        routes.put("User/actorList", p -> okPage(page(actors("3".equals(p.get("type")) ? byInt("popularity") : NEWEST),
                p, 10, "data", u -> api.userOut(u, p.get("userId")))));
        routes.put("User/search", this::searchActors);
        // Plays (recruitments)
        routes.put("Play/home", p -> okList(first(10, plays(pl -> Api.daysLeft(pl) > 0)).stream()
                .map(this::recruitOut).collect(Collectors.toList())));
        routes.put("Play/recruitList", p -> okPage(page(plays(pl -> p.get("playClass").equals(s(pl, "playClass"))),
                p, 10, "data", this::recruitOut)));
        routes.put("Play/mine", p -> okPage(page(plays(pl -> p.get("userId").equals(s(pl, "userId"))),
                p, 10, "data", this::recruitOut)));
        routes.put("Play/search", this::searchPlays);
        routes.put("Play/detail", this::playDetail);
        routes.put("Play/roles", p -> okList(api.rolesOf(i(play(p.get("playId")), "id")).stream()
                .map(this::roleOut).collect(Collectors.toList())));
        routes.put("Play/myRoles", this::myRoles);
        routes.put("Play/publish", this::publish);
        routes.put("Character/addRoles", p -> {
            JsonObject play = play(p.get("playId"));
            if (addRoles(i(play, "id"), p.get("roles")) == 0) {
                throw failure("请添加角色");
            }
            return ok("添加成功", recruitOut(play));
        });
        routes.put("Image/recommend", p -> api.selectImage(p.with("imageClass", "3")));
        routes.put("Search/hot", p -> okList(sorted(db.table("hotSearches"), byInt("count"))));
        routes.put("Video/studio", p -> ok("查询成功", page(sorted(api.videoRows(""), NEWEST), p, 10, "data", o -> o)));
        // Applications, the agent's actor library, invitations and messages
        routes.put("Apply/add", this::apply);
        routes.put("Apply/roleApplicants", this::applicants);
        routes.put("Apply/select", this::selectActor);
        routes.put("Apply/mine", this::myApplications);
        routes.put("Actor/create", this::createActor);
        routes.put("Actor/library", this::library);
        routes.put("Actor/agentActors", this::agentActors);
        routes.put("Actor/conceal", this::conceal);
        routes.put("Actor/delete", this::deleteActor);
        routes.put("Invite/add", this::invite);
        routes.put("Invite/detail", this::inviteDetail);
        routes.put("Invite/reply", this::inviteReply);
        routes.put("Message/select", this::messages);
        routes.put("Message/delete", this::deleteMessages);
        // Crew news (the list is Crew/msgList = Crew/selectCrew)
        routes.put("Crew/detail", p -> ok("查询成功", api.crewOut(row("crews", p.get("id"), "剧组不存在"))));
        routes.put("Crew/roles", p -> okList(db.where("crewRoles", r -> p.get("crewId").equals(s(r, "crewId")))
                .stream().map(Api::withMeta).collect(Collectors.toList())));
    }

    // ---- shared helpers ----------------------------------------------------------------------

    private JsonObject row(String table, String id, String missingMsg) {
        JsonObject r = db.byId(table, id);
        if (r == null) {
            throw failure(missingMsg);
        }
        return r;
    }

    private JsonObject play(String id) {
        return row("plays", id, "剧本不存在");
    }

    private static int prof(JsonObject u) {
        return i(u, "userProfessionalId");
    }

    /** Highest value of the field first, then newest. */
    private static Comparator<JsonObject> byInt(String field) {
        return Comparator.comparingInt((JsonObject o) -> i(o, field)).reversed().thenComparing(NEWEST);
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, Comparator<JsonObject> order) {
        List<JsonObject> copy = new ArrayList<>(rows);
        copy.sort(order);
        return copy;
    }

    /** Users as they are shown (userOut), filtered and ordered. */
    private List<JsonObject> users(Predicate<JsonObject> test, Comparator<JsonObject> order) {
        return sorted(db.where("users", test).stream().map(u -> api.userOut(u, "")).collect(Collectors.toList()), order);
    }

    /** The stored actors that show on the platform (a hidden library card does not). */
    private List<JsonObject> actors(Comparator<JsonObject> order) {
        return users(u -> prof(u) == 2 && i(u, "userConceal") != 2, order);
    }

    private static List<JsonObject> first(int n, List<JsonObject> rows) {
        return rows.subList(0, Math.min(n, rows.size()));
    }

    private List<JsonObject> plays(Predicate<JsonObject> test) {
        return sorted(db.where("plays", test), NEWEST);
    }

    /** The rows of table that belong to the userId param, newest first. */
    private List<JsonObject> ofUser(String table, Api.Params p) {
        return sorted(db.where(table, r -> p.get("userId").equals(s(r, "userId"))), NEWEST);
    }

    /** Stores a row of the userId param's user with the given params; required must not be empty. */
    private JsonObject add(String table, Api.Params p, String required, String emptyMsg, String... fields) {
        JsonObject u = api.user(p.get("userId"), "用户不存在");
        if (p.get(required).isEmpty()) {
            throw failure(emptyMsg);
        }
        JsonObject r = new JsonObject();
        r.addProperty("userId", i(u, "id"));
        if (table.equals("userVideos")) {
            r.addProperty("userVideoType", "2".equals(p.get("userVideoType")) ? 2 : 1);
        }
        for (String f : fields) {
            r.addProperty(f, p.get(f));
        }
        return ok("添加成功", db.insert(table, r));
    }

    private JsonObject delete(String table, Api.Params p, String missingMsg) {
        JsonObject r = row(table, p.get("id"), missingMsg);
        db.removeIf(table, x -> x == r);
        return ok("删除成功", null);
    }

    private JsonObject message(int to, int from, String type, String title, String text, int linkId) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", to);
        m.addProperty("fromUserId", from);
        m.addProperty("type", type);
        m.addProperty("informationTitle", title);
        m.addProperty("informationText", text);
        m.addProperty("linkId", linkId);
        m.addProperty("status", "0");
        return db.insert("messages", m);
    }

    /** "院线电影<<夏日微风>>角色林夏", as the app words its notices. */
    private String roleText(JsonObject play, JsonObject role) {
        return api.className(i(play, "playClass")) + "<<" + s(play, "playName") + ">>角色" + s(role, "playRoleName");
    }

    // ---- sign-up -----------------------------------------------------------------------------

    private JsonObject checkCode(Api.Params p) {
        if (!api.codeMatches(p.get("userPhone"), p.get("codeNumber"))) {
            throw failure("验证码错误");
        }
        return ok("验证成功", null);
    }

    private JsonObject findPassword(Api.Params p) {
        String phone = p.get("userPhone");
        JsonObject u = api.userByPhone(phone);
        if (u == null) {
            throw failure("该手机号未注册");
        }
        if (!api.codeMatches(phone, p.get("codeNumber"))) {
            throw failure("验证码错误");
        }
        if (p.get("password").isEmpty()) {
            throw failure("请输入新密码");
        }
        db.captchas.remove(phone);
        u.addProperty("password", p.get("password"));
        return ok("密码已重置", null);
    }

    /** The agent whose number (his invitation code) is given, or null. */
    private JsonObject agent(String number) {
        return number.isEmpty() ? null : db.first("users", u -> prof(u) == 3 && number.equals(s(u, "userNumber")));
    }

    /** A phone user (after checkCode); a third-party uuid binds to it; an agent's code puts him in that library. */
    private JsonObject registerPhone(Api.Params p) {
        String phone = p.get("userPhone");
        if (phone.isEmpty() || p.get("password").isEmpty()) {
            throw new Api.Failure("-3", "请输入手机号和密码");
        }
        if (api.userByPhone(phone) != null) {
            throw new Api.Failure("-3", "该手机号已注册");
        }
        String uuid = p.get("uuid");
        if (!uuid.isEmpty() && db.first("users", u -> uuid.equals(s(u, "uuid"))) != null) {
            throw new Api.Failure("-3", "该账号已注册");
        }
        JsonObject u = api.newUser(p, p.get("userSex"));
        api.setFields(u, p, "userPhone", "password", "labelAge", "invitationNumber", "uuid");
        u.addProperty("userWay", 1);
        JsonObject agent = agent(p.get("invitationNumber"));
        if (agent != null) {
            u.addProperty("sid", s(agent, "id"));
        }
        return ok("注册成功", api.userOut(u, ""));
    }

    // ---- cards -------------------------------------------------------------------------------

    /** A user's card for the viewer (userId); a visit by someone else adds to the popularity. */
    private JsonObject card(Api.Params p) {
        JsonObject u = api.user(p.get("id"), "用户不存在");
        int id = i(u, "id");
        String viewer = p.get("userId");
        if (!viewer.isEmpty() && !viewer.equals(s(u, "id"))) {
            u.addProperty("popularity", i(u, "popularity") + 1);
        }
        JsonObject o = api.userOut(u, viewer);
        // playRoleId: the role in question, or (from a role's applicant list) the application
        int role = p.num("playRoleId", 0);
        boolean chosen = db.count("applications", a -> i(a, "userId") == id && i(a, "state") == 2
                && (i(a, "playRoleId") == role || i(a, "id") == role)) > 0;
        o.addProperty("playRoleId", role);
        o.addProperty("isDesignate", chosen ? 2 : 0);
        return ok("查询成功", o);
    }

    /** Sets the non-empty fields of userId's user; card names go where the profile keeps them. */
    private JsonObject updateUser(Api.Params p, String... fields) {
        JsonObject u = api.user(p.get("userId"), "用户不存在");
        for (String f : fields) {
            if (!p.get(f).isEmpty()) {
                u.addProperty(Api.storedAs(u, f), p.get(f));
            }
        }
        String prof = p.get("userProfessionalId");
        if (!prof.isEmpty() && db.byId("professions", prof) != null) {
            u.addProperty("userProfessionalId", toInt(prof, 0));
        }
        return ok("修改成功", api.userOut(u, ""));
    }

    private JsonObject userVideos(Api.Params p) {
        JsonObject o = okList(ofUser("userVideos", p).stream().map(Api::withMeta).collect(Collectors.toList()));
        o.add("data1", Store.array(ofUser("videoLinks", p)));
        return o;
    }

    /** experience / award: groups "type,typeName,name,roleName," where "0" stands for empty. */
    private JsonObject addExperience(Api.Params p) {
        JsonObject u = api.user(p.get("userId"), "用户不存在");
        List<String> parts = new ArrayList<>();
        for (String list : new String[] {p.get("experience"), p.get("award")}) {
            if (!list.isEmpty()) {
                parts.addAll(Arrays.asList(list.split(",", -1)));
            }
        }
        if (parts.size() < 4) {
            throw failure("请填写经历");
        }
        String[] keys = {"type", "experienceTypeName", "experienceName", "experienceRoleName"};
        for (int k = 0; k + 3 < parts.size(); k += 4) {
            JsonObject e = new JsonObject();
            e.addProperty("userId", i(u, "id"));
            for (int j = 0; j < 4; j++) {
                String v = parts.get(k + j).trim();
                e.addProperty(keys[j], v.equals("0") ? "" : v);
            }
            e.addProperty("type", toInt(s(e, "type"), 1));
            db.insert("experiences", e);
        }
        return ok("保存成功", null);
    }

    // ---- collections -------------------------------------------------------------------------

    /** The viewer's collect row of a play (collectPlayId) or a user card (collectUserId). */
    private Predicate<JsonObject> collectOf(Api.Params p) {
        String me = p.get("userId"), playId = p.get("collectPlayId"), userId = p.get("collectUserId");
        return c -> me.equals(s(c, "userId")) && (playId.isEmpty()
                ? i(c, "type") == 2 && userId.equals(s(c, "collectUserId"))
                : i(c, "type") == 1 && playId.equals(s(c, "collectPlayId")));
    }

    private JsonObject collect(Api.Params p) {
        JsonObject u = api.user(p.get("userId"), "请先登录");
        boolean isPlay = !p.get("collectPlayId").isEmpty();
        JsonObject target = isPlay ? play(p.get("collectPlayId")) : api.user(p.get("collectUserId"), "用户不存在");
        if (db.count("collects", collectOf(p)) > 0) {
            throw failure("已收藏");
        }
        JsonObject c = new JsonObject();
        c.addProperty("userId", i(u, "id"));
        c.addProperty("type", isPlay ? 1 : 2);
        c.addProperty("collectPlayId", isPlay ? i(target, "id") : 0);
        c.addProperty("collectUserId", isPlay ? 0 : i(target, "id"));
        return ok("收藏成功", db.insert("collects", c));
    }

    private JsonObject uncollect(Api.Params p) {
        if (db.count("collects", collectOf(p)) == 0) {
            throw failure("未收藏");
        }
        db.removeIf("collects", collectOf(p));
        return ok("已取消收藏", null);
    }

    /** type 1: the collected plays (recruitment rows); type 2: the collected user cards. */
    private JsonObject collects(Api.Params p) {
        boolean plays = !"2".equals(p.get("type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : ofUser("collects", p)) {
            JsonObject target = db.byId(plays ? "plays" : "users", i(c, plays ? "collectPlayId" : "collectUserId"));
            if (i(c, "type") == (plays ? 1 : 2) && target != null) {
                JsonObject o = plays ? recruitOut(target) : api.userOut(target, p.get("userId"));
                o.addProperty(plays ? "collectPlayId" : "collectUserId", i(target, "id"));
                rows.add(o);
            }
        }
        return okPage(page(rows, p, 10, "data", o -> o));
    }

    // ---- searches ----------------------------------------------------------------------------

    /** A filter value the user picked; "" and the "any" choices filter nothing. */
    private static boolean picked(String v) {
        return !v.isEmpty() && !v.equals("不限") && !v.equals("全部");
    }

    /** "160-170" (or "1-170") against a number field; a field that is no number never matches. */
    private static boolean inRange(String value, String min, String max) {
        if (!picked(min) && !picked(max)) {
            return true;
        }
        int v = toInt(value.replaceAll("[^0-9]", ""), Integer.MIN_VALUE);
        return v != Integer.MIN_VALUE && v >= toInt(min, Integer.MIN_VALUE) && v <= toInt(max, Integer.MAX_VALUE);
    }

    /** Any of the comma-separated picks is among the comma-separated tags. */
    private static boolean anyTag(String tags, String picks) {
        if (!picked(picks)) {
            return true;
        }
        Set<String> have = Arrays.stream(tags.split(",")).map(String::trim).collect(Collectors.toSet());
        return Arrays.stream(picks.split(",")).map(String::trim).anyMatch(have::contains);
    }

    /**
     * ActorSearchResultActivity's tags reach these params shifted from their names: type = keyword,
     * sex = sex, region = age label, minAge/maxAge = height, minHeight/maxHeight = weight,
     * labelStrong, labelType = tags, sort = city.
     */
    private JsonObject searchActors(Api.Params p) {
        String key = p.get("type"), sex = p.get("sex"), age = p.get("region"), city = p.get("sort");
        List<JsonObject> rows = actors(byInt("popularity"));
        rows.removeIf(o -> !(!picked(key) || s(o, "userName").contains(key) || s(o, "userNumber").equals(key))
                || picked(sex) && !sex.equals(s(o, "userSex")) && !sex.equals(s(o, "labelSex"))
                || picked(age) && !age.equals(s(o, "labelAge"))
                || !inRange(s(o, "userHeight"), p.get("minAge"), p.get("maxAge"))
                || !inRange(s(o, "userWeight"), p.get("minHeight"), p.get("maxHeight"))
                || !anyTag(s(o, "labelStrong"), p.get("labelStrong")) || !anyTag(s(o, "labelType"), p.get("labelType"))
                || picked(city) && !s(o, "userHome").contains(city));
        return okPage(page(rows, p, 10, "data", o -> o));
    }

    /**
     * AnnounceSearchResultActivity's picks (name, site, class, theme: keyword, type) are each looked
     * for in the play's name, site, class, themes and recruit types; a sex or age pick needs a role
     * of the play with that sex and age. A keyword counts towards the hot searches.
     */
    private JsonObject searchPlays(Api.Params p) {
        String key = p.get("keyword");
        if (picked(key)) {
            JsonObject hot = db.first("hotSearches", h -> key.equals(s(h, "searchText")));
            if (hot == null) {
                hot = new JsonObject();
                hot.addProperty("searchText", key);
                db.insert("hotSearches", hot);
            }
            hot.addProperty("count", i(hot, "count") + 1);
        }
        List<String> picks = new ArrayList<>();
        String sex = p.get("sex"), age = p.get("age");
        for (String f : new String[] {"keyword", "type", "playRecruitType"}) {
            if (picked(p.get(f))) {
                picks.add(p.get(f));
            }
        }
        List<JsonObject> rows = plays(pl -> {
            JsonObject o = recruitOut(pl);
            String text = String.join("|", s(o, "playName"), s(o, "periodSite"), s(o, "playClassName"),
                    s(o, "periodText"), s(o, "playRecruitType"));
            return picks.stream().allMatch(text::contains)
                    && (!picked(sex) && !picked(age) || api.rolesOf(i(pl, "id")).stream().anyMatch(r ->
                            (!picked(sex) || sex.equals(s(r, "playRoleSex"))) && (!picked(age) || age.equals(s(r, "playRoleAge")))))
                    && (!picked(p.get("playState")) || p.get("playState").equals(s(o, "playState")));
        });
        return okPage(page(rows, p, 10, "data", this::recruitOut));
    }

    // ---- plays -------------------------------------------------------------------------------

    /** A play as a recruitment (HomeBean / PlayBeanDetail row): the theme as text. */
    private JsonObject recruitOut(JsonObject play) {
        JsonObject o = api.playOut(play);
        for (String f : new String[] {"playProducers", "playLicence", "playRecruitType"}) {
            o.addProperty(f, s(play, f));
        }
        o.addProperty("playTheme", s(o, "periodText"));
        o.addProperty("PLAY_NAME", s(play, "playName"));
        return o;
    }

    private JsonObject roleOut(JsonObject role) {
        JsonObject o = withMeta(new JsonObject());
        o.addProperty("id", i(role, "id"));
        o.addProperty("playId", i(role, "playId"));
        o.addProperty("isFlag", i(role, "isFlag"));
        for (String f : ROLE_TEXT) {
            o.addProperty(f, s(role, f));
        }
        o.addProperty("createTime", s(role, "createTime"));
        return o;
    }

    /** number: 1 when the viewer (userId) has collected the play. */
    private JsonObject playDetail(Api.Params p) {
        JsonObject o = recruitOut(play(p.get("id")));
        o.addProperty("number", db.count("collects", collectOf(p.with("collectPlayId", s(o, "id")))));
        return ok("查询成功", o);
    }

    /** The user's plays with their roles (rolelist rows name the role under playName). */
    private JsonObject myRoles(Api.Params p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject pl : plays(pl -> p.get("userId").equals(s(pl, "userId")))) {
            JsonObject o = recruitOut(pl);
            JsonArray roles = new JsonArray();
            for (JsonObject r : api.rolesOf(i(pl, "id"))) {
                JsonObject ro = roleOut(r);
                ro.addProperty("playName", s(r, "playRoleName"));
                roles.add(ro);
            }
            o.add("rolelist", roles);
            rows.add(o);
        }
        return okList(rows);
    }

    /** RequestClient's addPlay with the recruitment fields, and the roles as a JSON list of RoleBean. */
    private JsonObject publish(Api.Params p) {
        JsonObject play = db.byId("plays", i(api.addPlay(p.with("data", "")).getAsJsonObject("data"), "id"));
        api.setFields(play, p, "playProducers", "playLicence", "playRecruitType");
        addRoles(i(play, "id"), p.get("roles"));
        return ok("发布成功", recruitOut(play));
    }

    private int addRoles(int playId, String json) {
        JsonArray list;
        try {
            list = json.isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw failure("角色数据有误");
        }
        for (JsonElement e : list) {
            JsonObject in = e.getAsJsonObject(), role = new JsonObject();
            role.addProperty("playId", playId);
            role.addProperty("isFlag", i(in, "isFlag"));
            for (String f : ROLE_TEXT) {
                role.addProperty(f, s(in, f));
            }
            db.insert("roles", role);
        }
        return list.size();
    }

    // ---- applications ------------------------------------------------------------------------

    private JsonObject application(int userId, int roleId) {
        return db.first("applications", a -> i(a, "userId") == userId && i(a, "playRoleId") == roleId);
    }

    /**
     * userId: one applicant or an agent's actors ("12,34") for playRoleId. sendMessage goes to the
     * play's director, flowMessage to each of remindFormId (else the applicants).
     */
    private JsonObject apply(Api.Params p) {
        JsonObject role = row("roles", p.get("playRoleId"), "角色不存在");
        JsonObject play = row("plays", s(role, "playId"), "角色不存在");
        int roleId = i(role, "id"), playId = i(play, "id");
        List<JsonObject> applicants = new ArrayList<>();
        for (String id : p.get("userId").split(",")) {
            int uid = i(api.user(id.trim(), "用户不存在"), "id");
            if (db.count("applications", a -> i(a, "userId") == uid && i(a, "playId") == playId
                    && i(a, "playRoleId") == roleId) == 0) {
                applicants.add(db.byId("users", uid));
            }
        }
        if (applicants.isEmpty()) {
            throw failure("已投递过该角色");
        }
        for (JsonObject u : applicants) {
            JsonObject a = new JsonObject();
            a.addProperty("userId", i(u, "id"));
            a.addProperty("playId", playId);
            a.addProperty("playRoleId", roleId);
            a.addProperty("state", 1);
            db.insert("applications", a);
        }
        int from = i(applicants.get(0), "id");
        if (!p.get("sendMessage").isEmpty()) {
            message(i(play, "userId"), from, NOTICE, "投递通知", p.get("sendMessage"), 0);
        }
        String remind = p.get("remindFormId").isEmpty() ? p.get("userId") : p.get("remindFormId");
        for (String id : remind.split(",")) {
            if (!p.get("flowMessage").isEmpty() && db.byId("users", id.trim()) != null) {
                message(toInt(id.trim(), 0), i(play, "userId"), NOTICE, "投递成功", p.get("flowMessage"), 0);
            }
        }
        return ok("投递成功", null);
    }

    /** The applicants for a role: each card with id = the application, userId = the applicant. */
    private JsonObject applicants(Api.Params p) {
        int roleId = p.num("playRoleId", Integer.MIN_VALUE);
        List<JsonObject> rows = sorted(db.where("applications", a -> i(a, "playRoleId") == roleId), NEWEST);
        rows.removeIf(a -> db.byId("users", i(a, "userId")) == null);
        return okPage(page(rows, p, 10, "data", a -> {
            JsonObject o = api.userOut(db.byId("users", i(a, "userId")), "");
            o.addProperty("id", i(a, "id"));
            o.addProperty("playRoleId", roleId);
            o.addProperty("isDesignate", i(a, "state") == 2 ? 2 : 0);
            return o;
        }));
    }

    /** The director picks userId for playRoleId; the actor (and his agent, sid) are told. */
    private JsonObject selectActor(Api.Params p) {
        JsonObject role = row("roles", p.get("playRoleId"), "角色不存在");
        JsonObject actor = api.user(p.get("userId"), "演员不存在");
        JsonObject play = db.byId("plays", i(role, "playId"));
        JsonObject a = application(i(actor, "id"), i(role, "id"));
        if (a != null && i(a, "state") == 2) {
            throw failure("已选定该演员");
        }
        if (a == null) {
            a = new JsonObject();
            a.addProperty("userId", i(actor, "id"));
            a.addProperty("playId", i(play, "id"));
            a.addProperty("playRoleId", i(role, "id"));
            db.insert("applications", a);
        }
        a.addProperty("state", 2);
        String text = "被选定饰演" + roleText(play, role);
        message(i(actor, "id"), p.num("fromUserId", 0), NOTICE, "选定通知", "恭喜你" + text, 0);
        JsonObject agent = db.byId("users", s(actor, "sid"));
        if (agent != null) {
            message(i(agent, "id"), p.num("fromUserId", 0), NOTICE, "选定通知", s(actor, "userName") + text, 0);
        }
        return ok("选定成功", null);
    }

    /** type 1: every play userId applied for; type 2: those where he was picked. */
    private JsonObject myApplications(Api.Params p) {
        boolean picked = "2".equals(p.get("type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : ofUser("applications", p)) {
            JsonObject play = db.byId("plays", i(a, "playId"));
            if (play != null && (!picked || i(a, "state") == 2)) {
                JsonObject o = recruitOut(play);
                o.addProperty("playRoleName", s(db.byId("roles", i(a, "playRoleId")), "playRoleName"));
                rows.add(o);
            }
        }
        return okPage(page(rows, p, 10, "data", o -> o));
    }

    // ---- the agent's actor library -----------------------------------------------------------

    /** A card in the library of the agent whose number is invitationNumber. */
    private JsonObject createActor(Api.Params p) {
        JsonObject agent = agent(p.get("invitationNumber"));
        if (agent == null) {
            throw failure("经纪人不存在");
        }
        JsonObject u = api.newUser(p.with("userProfessionalId", "2"), p.get("userSex"));
        api.setFields(u, p, "labelAge", "invitationNumber");
        u.addProperty("sid", s(agent, "id"));
        u.addProperty("userConceal", 1);
        JsonObject o = ok("创建成功", api.userOut(u, ""));
        o.addProperty("id", i(u, "id"));
        return o;
    }

    /** The agent's number: invitationNumber, else the number of the user userId. */
    private List<JsonObject> libraryOf(Api.Params p) {
        String number = p.get("invitationNumber").isEmpty() ? s(db.byId("users", p.get("userId")), "userNumber")
                : p.get("invitationNumber");
        return users(u -> !number.isEmpty() && number.equals(s(u, "invitationNumber")), NEWEST);
    }

    /** shield (someone else's library): the hidden cards are left out. */
    private JsonObject library(Api.Params p) {
        List<JsonObject> rows = libraryOf(p);
        if ("true".equals(p.get("shield"))) {
            rows.removeIf(o -> i(o, "userConceal") == 2);
        }
        return okPage(page(rows, p, 10, "data", o -> o));
    }

    /** All the agent's actors; IFxgin "已投递" where one has applied for playRoleId. */
    private JsonObject agentActors(Api.Params p) {
        int roleId = p.num("playRoleId", Integer.MIN_VALUE);
        List<JsonObject> rows = libraryOf(p);
        rows.forEach(o -> o.addProperty("IFxgin", application(i(o, "id"), roleId) != null ? "已投递" : ""));
        return okList(rows);
    }

    private JsonObject libraryActor(Api.Params p) {
        JsonObject u = api.user(p.get("userId"), "演员不存在");
        if (s(u, "sid").isEmpty()) {
            throw failure("该演员不在演员库中");
        }
        return u;
    }

    private JsonObject conceal(Api.Params p) {
        JsonObject u = libraryActor(p);
        u.addProperty("userConceal", "2".equals(p.get("userConceal")) ? 2 : 1);
        return ok("设置成功", api.userOut(u, ""));
    }

    private JsonObject deleteActor(Api.Params p) {
        JsonObject u = libraryActor(p);
        int id = i(u, "id");
        db.removeIf("users", x -> x == u);
        for (String table : new String[] {"applications", "invites", "collects", "photos", "userVideos",
                "videoLinks", "experiences", "fans"}) {
            db.removeIf(table, r -> i(r, "userId") == id || i(r, "collectUserId") == id || i(r, "fansId") == id);
        }
        return ok("删除成功", null);
    }

    // ---- invitations and messages ------------------------------------------------------------

    /** fromUserId invites userId to audition for playRoleId; he (and his agent, sid) get a message. */
    private JsonObject invite(Api.Params p) {
        JsonObject from = api.user(p.get("fromUserId"), "请先登录");
        JsonObject to = api.user(p.get("userId"), "用户不存在");
        JsonObject role = row("roles", p.get("playRoleId"), "角色不存在");
        JsonObject play = db.byId("plays", i(role, "playId"));
        int toId = i(to, "id");
        if (db.count("invites", v -> i(v, "userId") == toId && i(v, "playRoleId") == i(role, "id") && i(v, "state") == 0) > 0) {
            throw failure("已邀请过TA");
        }
        JsonObject v = new JsonObject();
        v.addProperty("fromUserId", i(from, "id"));
        v.addProperty("userId", toId);
        v.addProperty("playId", i(play, "id"));
        v.addProperty("playRoleId", i(role, "id"));
        v.addProperty("state", 0);
        db.insert("invites", v);
        String title = p.get("informationTitle").isEmpty() ? "试镜邀请" : p.get("informationTitle");
        String text = api.userOut(from, "").get("userProfessionalName").getAsString() + s(from, "userName")
                + "邀请" + s(to, "userName") + "试镜" + roleText(play, role);
        message(toId, i(from, "id"), INVITE, title, text, i(v, "id"));
        JsonObject agent = db.byId("users", s(to, "sid"));
        if (agent != null) {
            message(i(agent, "id"), i(from, "id"), INVITE, title, text, i(v, "id"));
        }
        return ok("邀请已发送", null);
    }

    private JsonObject inviteDetail(Api.Params p) {
        JsonObject v = row("invites", p.get("id"), "邀请不存在");
        JsonObject play = db.byId("plays", i(v, "playId"));
        JsonObject data = new JsonObject();
        data.addProperty("id", i(play, "id"));
        data.addProperty("playImage", s(play, "playImage"));
        data.addProperty("playName", s(play, "playName"));
        JsonObject o = ok("查询成功", data);
        o.addProperty("playName", s(play, "playName"));
        o.addProperty("playClassName", api.className(i(play, "playClass")));
        o.addProperty("playRoleName", s(db.byId("roles", i(v, "playRoleId")), "playRoleName"));
        o.addProperty("userId", i(v, "fromUserId"));
        o.addProperty("state", i(v, "state"));
        return o;
    }

    /** type 3 accepts (the invitee applies for the role), 2 declines; the inviter is told. */
    private JsonObject inviteReply(Api.Params p) {
        JsonObject v = row("invites", p.get("linkId"), "邀请不存在");
        JsonObject to = db.byId("users", i(v, "userId"));
        if (!p.get("userId").equals(s(to, "id")) && !p.get("userId").equals(s(to, "sid"))) {
            throw failure("这不是发给您的邀请");
        }
        if (i(v, "state") != 0) {
            throw failure("该邀请已处理");
        }
        boolean accept = "3".equals(p.get("type"));
        v.addProperty("state", accept ? 3 : 2);
        JsonObject role = db.byId("roles", i(v, "playRoleId"));
        if (accept && application(i(to, "id"), i(role, "id")) == null) {
            JsonObject a = new JsonObject();
            a.addProperty("userId", i(to, "id"));
            a.addProperty("playId", i(v, "playId"));
            a.addProperty("playRoleId", i(role, "id"));
            a.addProperty("state", 1);
            db.insert("applications", a);
        }
        String text = s(to, "userName") + (accept ? "接受了" : "拒绝了") + "您的试镜邀请："
                + roleText(db.byId("plays", i(v, "playId")), role);
        message(i(v, "fromUserId"), i(to, "id"), NOTICE, "邀请回复", text, 0);
        return ok(accept ? "已接受邀请" : "已拒绝邀请", null);
    }

    /** userId's messages, newest first; type "" = all. */
    private JsonObject messages(Api.Params p) {
        String type = p.get("type");
        List<JsonObject> rows = ofUser("messages", p);
        rows.removeIf(m -> !type.isEmpty() && !type.equals(s(m, "type")));
        return okPage(page(rows, p, 10, "data", Api::withMeta));
    }

    /** ids: "5,9". */
    private JsonObject deleteMessages(Api.Params p) {
        Set<String> ids = Arrays.stream(p.get("ids").split(",")).map(String::trim).collect(Collectors.toSet());
        if (db.count("messages", m -> ids.contains(s(m, "id"))) == 0) {
            throw failure("请选择要删除的消息");
        }
        db.removeIf("messages", m -> ids.contains(s(m, "id")));
        return ok("删除成功", null);
    }
}
