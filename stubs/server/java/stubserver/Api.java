// Stand-in for the app's backend server (the real server can't be had): the endpoints that
// api.RequestClient calls (ApiV2 adds ApiClient's).
// Every answer is built from what the Store holds (seeded or posted).
package stubserver;

import static stubserver.Store.NEWEST;
import static stubserver.Store.array;
import static stubserver.Store.i;
import static stubserver.Store.isInt;
import static stubserver.Store.s;
import static stubserver.Store.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

final class Api {
    static final String OK = "0";
    static final String FAIL = "-1";
    private static final long CAPTCHA_TTL_MILLIS = 10 * 60 * 1000L;

    /** Request parameters; a missing one reads as "". */
    static final class Params {
        private final Map<String, String> values;

        Params(Map<String, String> values) {
            this.values = values;
        }

        String get(String key) {
            String v = values.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int fallback) {
            return toInt(get(key), fallback);
        }

        /** These params with one value set. */
        Params with(String key, String value) {
            Map<String, String> copy = new HashMap<>(values);
            copy.put(key, value);
            return new Params(copy);
        }
    }

    interface Endpoint {
        JsonObject call(Params p);
    }

    /** Thrown by a handler to answer a failure envelope. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Store db;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Api(Store db) {
        this.db = db;
        // Play
        routes.put("Play/selectPlay", this::selectPlay);
        routes.put("Play/selectPlayByid", this::selectPlayById);
        routes.put("Play/countPlay", this::countPlay);
        routes.put("Play/showPlay", this::showPlay);
        routes.put("Play/addPlay", this::addPlay);
        routes.put("Character/addPlayRole", this::addPlayRole);
        routes.put("Character/selectRoleIdVideo", this::selectRoleIdVideo);
        // User and login
        routes.put("User/captcha", this::captcha);
        routes.put("User/login", this::login);
        routes.put("User/addUserInfo", this::addUserInfo);
        routes.put("User/register", this::register);
        routes.put("User/thirdLogin", this::thirdLogin);
        routes.put("User/selectUserInfo", this::selectUserInfo);
        routes.put("User/UserInfoCode", this::userInfoCode);
        routes.put("Director/selectDirector", this::selectUser);
        routes.put("Data/selectData", this::selectUser);
        routes.put("Director/updateDirector", this::updateDirector);
        routes.put("Data/updateData", this::updateData);
        routes.put("DirectorAttestation/addDirectorAttestation", this::addDirectorAttestation);
        // Videos
        routes.put("Video/addVideo", this::addVideo);
        routes.put("Video/VideoById", this::videoById);
        routes.put("Video/selectVideo", this::selectVideo);
        routes.put("Video/countVideo", this::countVideo);
        routes.put("Video/showVideo", this::showVideo);
        routes.put("Video/updateVideo", this::updateVideo);
        routes.put("Video/deleteVideo", this::deleteVideo);
        routes.put("VideoShow/addVideoShow", this::addVideoShow);
        routes.put("VideoLove/addVideoLove", this::addVideoLove);
        routes.put("VideoDiscuss/selectVideoDiscuss", this::selectVideoDiscuss);
        routes.put("VideoDiscuss/addVideoDiscuss", this::addVideoDiscuss);
        // Follows
        routes.put("Fans/addFans", this::addFans);
        routes.put("Fans/deleteFans", this::deleteFans);
        routes.put("Fans/selectFans", this::selectFans);
        routes.put("Fans/showFans", this::showFans);
        // Fixed lists and the rest
        routes.put("Professional/selectProfessional", p -> list("professions"));
        routes.put("Class/selectClass", p -> list("classes"));
        routes.put("Perlod/selectPerlod", p -> list("themes"));
        routes.put("Image/selectImage", this::selectImage);
        routes.put("Crew/selectCrew", this::selectCrew);
        routes.put("Report/selectReport", this::addReport);
        routes.put("Advise/addAdvise", this::addAdvise);
        // ApiClient's paths: those of a RequestClient feature answer as above, the rest in ApiV2
        routes.put("Play/hot", this::countPlay);
        routes.put("Crew/msgList", this::selectCrew);
        new ApiV2(this, db).addRoutes(routes);
    }

    Set<String> paths() {
        return routes.keySet();
    }

    /** Answers one call; route is "Ctl/action". */
    JsonObject call(String route, Map<String, String> params) {
        Endpoint e = routes.get(route);
        if (e == null) {
            return fail("404", "接口不存在: " + route);
        }
        try {
            return e.call(new Params(params));
        } catch (Failure f) {
            return fail(f.code, f.getMessage());
        }
    }

    // ---- envelopes ---------------------------------------------------------------------------

    static JsonObject ok(String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", OK);
        o.addProperty("outMsg", msg);
        o.addProperty("errorMsg", "");
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("outMsg", msg);
        o.addProperty("errorMsg", msg);
        o.add("data", new JsonObject());
        return o;
    }

    static Failure failure(String msg) {
        return new Failure(FAIL, msg);
    }

    /** A page of rows: curPageNum, pageSize, totalRowNum, totalPageNum and the list under listKey. */
    static JsonObject page(List<JsonObject> rows, Params p, int defaultSize, String listKey,
                                   Function<JsonObject, JsonObject> out) {
        int index = Math.max(1, p.num("pageIndex", 1));
        int size = p.num("pageSize", defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        int total = rows.size();
        JsonObject pg = new JsonObject();
        pg.addProperty("curPageNum", index);
        pg.addProperty("pageSize", size);
        pg.addProperty("totalRowNum", total);
        pg.addProperty("totalPageNum", (total + size - 1) / size);
        JsonArray data = new JsonArray();
        for (int k = (index - 1) * size; k < Math.min(total, index * size); k++) {
            data.add(out.apply(rows.get(k)));
        }
        pg.add(listKey, data);
        return pg;
    }

    /** Envelope whose page keys sit at the top level (the usual list answer). */
    static JsonObject okPage(JsonObject page) {
        JsonObject o = ok("查询成功", null);
        for (Map.Entry<String, com.google.gson.JsonElement> e : page.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    private JsonObject list(String table) {
        return okList(db.table(table).stream().map(Api::withMeta).collect(Collectors.toList()));
    }

    /** All the rows as one page. */
    static JsonObject okList(List<JsonObject> rows) {
        JsonObject pg = new JsonObject();
        pg.addProperty("curPageNum", 1);
        pg.addProperty("pageSize", rows.size());
        pg.addProperty("totalRowNum", rows.size());
        pg.addProperty("totalPageNum", rows.isEmpty() ? 0 : 1);
        pg.add("data", array(rows));
        return okPage(pg);
    }

    /** The bookkeeping strings every bean of the app declares, as "" (never null). */
    static JsonObject withMeta(JsonObject row) {
        JsonObject o = row.deepCopy();
        for (String f : new String[] {"createBy", "updateBy", "createTime", "updateTime", "optTime"}) {
            if (!o.has(f)) {
                o.addProperty(f, "");
            }
        }
        return o;
    }

    // ---- lookups and computed fields ---------------------------------------------------------

    JsonObject user(String id, String missingMsg) {
        JsonObject u = db.byId("users", id);
        if (u == null) {
            throw failure(missingMsg);
        }
        return u;
    }

    JsonObject userByPhone(String phone) {
        return phone.isEmpty() ? null : db.first("users", u -> phone.equals(s(u, "userPhone")));
    }

    private String professionName(int id) {
        return s(db.byId("professions", id), "professionalName");
    }

    String className(int id) {
        return s(db.byId("classes", id), "classText");
    }

    private String themeText(String themeIds) {
        // A play's theme is a theme id; several ids separated by commas are joined as text.
        StringBuilder sb = new StringBuilder();
        for (String part : themeIds.split(",")) {
            JsonObject t = db.byId("themes", part.trim());
            String text = t == null ? part.trim() : s(t, "periodText");
            if (!text.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : ",").append(text);
            }
        }
        return sb.toString();
    }

    private boolean follows(String followerId, int followedId) {
        int me = toInt(followerId, Integer.MIN_VALUE);
        return db.count("fans", f -> i(f, "userId") == me && i(f, "fansId") == followedId) > 0;
    }

    List<JsonObject> rolesOf(int playId) {
        return db.where("roles", r -> i(r, "playId") == playId);
    }

    /** Distinct users with an audition video on one of the play's roles. */
    private int participants(int playId) {
        Set<Integer> roleIds = rolesOf(playId).stream().map(r -> i(r, "id")).collect(Collectors.toSet());
        Set<Integer> users = new HashSet<>();
        for (JsonObject v : db.table("videos")) {
            if (roleIds.contains(i(v, "tdrafRoleId"))) {
                users.add(i(v, "userId"));
            }
        }
        return users.size();
    }

    /** Days from today to the play's audition deadline (yyyy-MM-dd), never below 0. */
    static int daysLeft(JsonObject play) {
        String deadline = s(play, "playAuditionsPeriod");
        try {
            LocalDate end = LocalDate.parse(deadline.length() >= 10 ? deadline.substring(0, 10) : deadline);
            return (int) Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), end));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private int loves(int videoId) {
        return db.count("loves", l -> i(l, "videoId") == videoId);
    }

    private int comments(int videoId) {
        return db.count("comments", c -> i(c, "videoId") == videoId);
    }

    // ---- output rows -------------------------------------------------------------------------

    private static final String[] USER_TEXT = {"userPhone", "userName", "userSex", "userImage", "createTime",
            "userNumber", "invitationNumber", "labelAge", "labelSex", "dataAge", "dataHeight", "dataWeight",
            "dataSpecialty", "dataCollege", "dataTheSignature", "dataHome", "dataNativePlace", "directorAge",
            "directorCollege", "directorProduction", "directorNativePlace", "directorAchievement",
            "directorSignature", "userCover", "userMajor", "labelType", "labelStrong", "company", "sid", "userKey",
            "IFxgin"};

    /** ApiClient's card fields, stored under the profile field of the same meaning. */
    private static final String[] CARD_TEXT = {"userHeight", "userWeight", "userHome", "userCollege", "userTheSignature"};

    static String storedAs(JsonObject u, String field) {
        boolean director = i(u, "userProfessionalId") == 1;
        switch (field) {
            case "userHeight": return "dataHeight";
            case "userWeight": return "dataWeight";
            case "userHome": return "dataHome";
            case "userCollege": return director ? "directorCollege" : "dataCollege";
            case "userTheSignature": return director ? "directorSignature" : "dataTheSignature";
            default: return field;
        }
    }

    /** The user as every screen reads it; id and userId carry the same value. */
    JsonObject userOut(JsonObject u, String viewerId) {
        JsonObject o = new JsonObject();
        int id = i(u, "id");
        o.addProperty("id", id);
        o.addProperty("userId", id);
        for (String f : USER_TEXT) {
            o.addProperty(f, s(u, f));
        }
        for (String f : CARD_TEXT) {
            o.addProperty(f, s(u, storedAs(u, f)));
        }
        int prof = i(u, "userProfessionalId");
        o.addProperty("userProfessionalId", prof);
        o.addProperty("userProfessionalName", professionName(prof));
        o.addProperty("professionalName", professionName(prof));
        o.addProperty("userCertificationId", Math.max(1, i(u, "userCertificationId")));
        o.addProperty("userWay", Math.max(1, i(u, "userWay")));
        o.addProperty("userState", Math.max(1, i(u, "userState")));
        o.addProperty("userConceal", Math.max(1, i(u, "userConceal")));
        o.addProperty("userAuction", Math.max(1, i(u, "userAuction")));
        o.addProperty("baidubaike", Math.max(1, i(u, "baidubaike")));
        o.addProperty("popularity", i(u, "popularity"));
        int viewer = toInt(viewerId, Integer.MIN_VALUE);
        o.addProperty("scNumber", db.count("collects", c -> i(c, "userId") == viewer && i(c, "collectUserId") == id));
        int fans = db.count("fans", f -> i(f, "fansId") == id);
        int following = db.count("fans", f -> i(f, "userId") == id);
        int plays = db.count("plays", pl -> i(pl, "userId") == id);
        int videos = db.count("videos", v -> i(v, "userId") == id);
        o.addProperty("fansNumber", fans);
        o.addProperty("fsNumber", fans);
        o.addProperty("guanzhuNumber", following);
        o.addProperty("gzNumber", following);
        o.addProperty("playNumber", plays);
        o.addProperty("zuopinNumber", videos);
        o.addProperty("number", prof == 1 ? plays : videos);
        o.addProperty("isFlag", follows(viewerId, id) ? 1 : 0);
        return o;
    }

    private static final String[] PLAY_TEXT = {"playName", "playImage", "playActionTime", "playActionPeriod",
            "playAuditionsPeriod", "periodDirectorName", "periodSite", "periodElse", "periodOutline", "createTime"};

    /** A play with its class and theme texts and publisher; number and sid = participants. */
    JsonObject playOut(JsonObject play) {
        JsonObject o = withMeta(new JsonObject());
        int id = i(play, "id");
        o.addProperty("id", id);
        o.addProperty("playId", id);
        for (String f : PLAY_TEXT) {
            o.addProperty(f, s(play, f));
        }
        o.addProperty("creatiTime", s(play, "createTime"));
        o.addProperty("playClass", i(play, "playClass"));
        o.addProperty("playClassName", className(i(play, "playClass")));
        String theme = s(play, "playTheme");
        if (isInt(theme)) {
            o.addProperty("playTheme", toInt(theme, 0));
        }
        o.addProperty("periodText", themeText(theme));
        o.addProperty("playState", Math.max(1, i(play, "playState")));
        JsonObject owner = db.byId("users", i(play, "userId"));
        o.addProperty("userId", i(play, "userId"));
        o.addProperty("userName", s(owner, "userName"));
        o.addProperty("userImage", s(owner, "userImage"));
        o.addProperty("userSex", s(owner, "userSex"));
        o.addProperty("userCertificationId", Math.max(1, i(owner, "userCertificationId")));
        int n = participants(id);
        o.addProperty("number", n);
        o.addProperty("sid", n);
        return o;
    }

    private JsonObject roleOut(JsonObject role, String viewerId) {
        JsonObject o = withMeta(new JsonObject());
        int id = i(role, "id");
        int viewer = toInt(viewerId, Integer.MIN_VALUE);
        o.addProperty("id", id);
        o.addProperty("playId", i(role, "playId"));
        o.addProperty("playRoleName", s(role, "playRoleName"));
        o.addProperty("playRoleText", s(role, "playRoleText"));
        o.addProperty("createTime", s(role, "createTime"));
        boolean done = db.count("videos", v -> i(v, "tdrafRoleId") == id && i(v, "userId") == viewer) > 0;
        o.addProperty("isFlag", done ? "1" : "0");
        return o;
    }

    private static final String[] VIDEO_TEXT = {"videoText", "videoNews", "domian", "videoAccessToken", "createTime"};

    /** An audition video with its role, play, uploader and counters. */
    private JsonObject videoOut(JsonObject v, String viewerId) {
        JsonObject o = withMeta(new JsonObject());
        int id = i(v, "id");
        o.addProperty("id", id);
        for (String f : VIDEO_TEXT) {
            o.addProperty(f, s(v, f));
        }
        o.addProperty("sid", "");
        o.addProperty("uuid", "");
        o.addProperty("videoState", Math.max(1, i(v, "videoState")));
        o.addProperty("promoteState", Math.max(1, i(v, "promoteState")));
        o.addProperty("showNumber", i(v, "showNumber"));
        o.addProperty("loveNumber", loves(id));
        o.addProperty("discussNumber", comments(id));
        JsonObject role = db.byId("roles", i(v, "tdrafRoleId"));
        JsonObject play = role == null ? null : db.byId("plays", i(role, "playId"));
        o.addProperty("tdrafRoleId", i(v, "tdrafRoleId"));
        o.addProperty("playRoleName", s(role, "playRoleName"));
        o.addProperty("playId", i(play, "id"));
        o.addProperty("playName", s(play, "playName"));
        o.addProperty("playImage", s(play, "playImage"));
        o.addProperty("userIda", s(play, "userId"));
        JsonObject owner = db.byId("users", i(v, "userId"));
        o.addProperty("userId", i(v, "userId"));
        o.addProperty("userName", s(owner, "userName"));
        o.addProperty("userImage", s(owner, "userImage"));
        o.addProperty("userProfessionalId", i(owner, "userProfessionalId"));
        o.addProperty("isFlag", follows(viewerId, i(v, "userId")) ? 1 : 0);
        return o;
    }

    /** A row of the follow lists (UserGzBean): the other user, keyed by userId. */
    private JsonObject followRow(JsonObject u, String ownerId) {
        JsonObject o = new JsonObject();
        int id = i(u, "id");
        o.addProperty("id", id);
        o.addProperty("userId", id);
        o.addProperty("userName", s(u, "userName"));
        o.addProperty("userImage", s(u, "userImage"));
        o.addProperty("userProfessionalId", s(u, "userProfessionalId"));
        o.addProperty("DirectorSignature", s(u, "directorSignature"));
        o.addProperty("DataTheSignature", s(u, "dataTheSignature"));
        o.addProperty("isFlag", follows(ownerId, id) ? 1 : 0);
        return o;
    }

    // ---- plays and roles ---------------------------------------------------------------------

    private JsonObject selectPlay(Params p) {
        String cls = p.get("playClass");
        List<JsonObject> rows = db.where("plays", pl -> cls.isEmpty() || cls.equals(s(pl, "playClass")));
        rows.sort(NEWEST);
        JsonObject pg = page(rows, p, 10, "sum", pl -> {
            JsonObject o = playOut(pl);
            o.addProperty("number", daysLeft(pl));
            return o;
        });
        return ok("查询成功", pg);
    }

    private JsonObject selectPlayById(Params p) {
        JsonObject play = db.byId("plays", p.get("id"));
        if (play == null) {
            throw failure("剧本不存在");
        }
        List<JsonObject> roles = rolesOf(i(play, "id"));
        JsonObject rolePage = new JsonObject();
        rolePage.addProperty("pageSize", roles.size());
        rolePage.addProperty("curPageNum", 1);
        rolePage.addProperty("totalPageNum", roles.isEmpty() ? 0 : 1);
        rolePage.addProperty("totalRowNum", roles.size());
        rolePage.add("data", array(roles.stream().map(r -> roleOut(r, p.get("userId"))).collect(Collectors.toList())));
        JsonObject o = ok("查询成功", playOut(play));
        o.add("Roledata", rolePage);
        return o;
    }

    private JsonObject countPlay(Params p) {
        List<JsonObject> rows = db.table("plays").stream().map(this::playOut)
                .sorted(Comparator.comparingInt((JsonObject o) -> i(o, "number")).reversed().thenComparing(NEWEST))
                .collect(Collectors.toList());
        return okPage(page(rows, p, 10, "data", o -> {
            // The ranking shows playAuditionsPeriod as the days left to audition.
            o.addProperty("playAuditionsPeriod", String.valueOf(daysLeft(o)));
            return o;
        }));
    }

    private JsonObject showPlay(Params p) {
        int owner = p.num("userId", Integer.MIN_VALUE);
        List<JsonObject> rows = db.where("plays", pl -> i(pl, "userId") == owner);
        rows.sort(NEWEST);
        return okPage(page(rows, p, 10, "data", this::playOut));
    }

    JsonObject addPlay(Params p) {
        JsonObject owner = user(p.get("userId"), "请先登录");
        if (p.get("playName").isEmpty()) {
            throw failure("请输入剧本名称");
        }
        if (db.byId("classes", p.get("playClass")) == null) {
            throw failure("请选择剧本类别");
        }
        if (p.get("playTheme").isEmpty()) {
            throw failure("请选择题材");
        }
        JsonObject play = new JsonObject();
        play.addProperty("userId", i(owner, "id"));
        play.addProperty("playClass", p.num("playClass", 0));
        if (isInt(p.get("playTheme"))) {
            play.addProperty("playTheme", p.num("playTheme", 0));
        } else {
            play.addProperty("playTheme", p.get("playTheme"));
        }
        for (String f : new String[] {"playImage", "playName", "playActionTime", "playActionPeriod",
                "playAuditionsPeriod", "periodDirectorName", "periodSite", "periodElse", "periodOutline"}) {
            play.addProperty(f, p.get(f));
        }
        play.addProperty("playState", 1);
        db.insert("plays", play);
        addRoles(i(play, "id"), p.get("data"));
        return ok("发布成功", playOut(play));
    }

    private JsonObject addPlayRole(Params p) {
        JsonObject play = db.byId("plays", p.get("playId"));
        if (play == null) {
            throw failure("剧本不存在");
        }
        if (addRoles(i(play, "id"), p.get("data")) == 0) {
            throw failure("请添加角色");
        }
        return ok("添加成功", playOut(play));
    }

    /** Roles as the app sends them: "name,desc;name,desc;". */
    private int addRoles(int playId, String data) {
        int n = 0;
        for (String item : data.split(";")) {
            if (item.trim().isEmpty()) {
                continue;
            }
            int comma = item.indexOf(',');
            JsonObject role = new JsonObject();
            role.addProperty("playId", playId);
            role.addProperty("playRoleName", (comma < 0 ? item : item.substring(0, comma)).trim());
            role.addProperty("playRoleText", comma < 0 ? "" : item.substring(comma + 1).trim());
            db.insert("roles", role);
            n++;
        }
        return n;
    }

    private JsonObject selectRoleIdVideo(Params p) {
        int roleId = p.num("tdrafRoleId", Integer.MIN_VALUE);
        List<JsonObject> rows = db.where("videos", v -> i(v, "tdrafRoleId") == roleId).stream()
                .map(v -> videoOut(v, "")).collect(Collectors.toList());
        if ("1".equals(p.get("type"))) {
            // type 1: most liked first; type 2 (the default tab): newest first.
            rows.sort(Comparator.comparingInt((JsonObject o) -> i(o, "loveNumber")).reversed().thenComparing(NEWEST));
        } else {
            rows.sort(NEWEST);
        }
        return okPage(page(rows, p, 10, "data", o -> o));
    }

    // ---- login and users ---------------------------------------------------------------------

    private JsonObject captcha(Params p) {
        String phone = p.get("userPhone");
        if (!phone.matches("\\d{5,20}")) {
            throw failure("请输入正确的手机号");
        }
        // ApiClient's type: 1 register, 3 bind (the phone must be free), 2 reset the password
        String type = p.get("type");
        if ((type.equals("1") || type.equals("3")) && userByPhone(phone) != null) {
            throw failure("该手机号已注册");
        }
        if (type.equals("2") && userByPhone(phone) == null) {
            throw failure("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        db.captchas.put(phone, new String[] {code, Long.toString(System.currentTimeMillis() + CAPTCHA_TTL_MILLIS)});
        // The code is only printed to standard output here, whereas the app's server has to get it
        // to the phone's owner, who must type it in.
        System.out.println("captcha " + phone + " " + code);
        System.out.flush();
        return ok("验证码已发送", null);
    }

    boolean codeMatches(String phone, String code) {
        String[] sent = db.captchas.get(phone);
        return sent != null && !code.isEmpty() && sent[0].equals(code)
                && System.currentTimeMillis() < Long.parseLong(sent[1]);
    }

    private JsonObject login(Params p) {
        String phone = p.get("userPhone");
        if (phone.isEmpty()) {
            throw failure("请输入手机号");
        }
        if (!codeMatches(phone, p.get("codeNumber"))) {
            throw failure("验证码错误");
        }
        JsonObject u = userByPhone(phone);
        if (u == null) {
            // The app opens registration and then calls User/addUserInfo.
            throw new Failure("1", "该手机号未注册");
        }
        db.captchas.remove(phone);
        return ok("登录成功", userOut(u, ""));
    }

    JsonObject newUser(Params p, String sex) {
        int prof = p.num("userProfessionalId", 0);
        if (db.byId("professions", prof) == null) {
            throw new Failure("-3", "请选择您的职业");
        }
        if (p.get("userName").isEmpty()) {
            throw new Failure("-3", "请输入昵称");
        }
        JsonObject u = new JsonObject();
        u.addProperty("userName", p.get("userName"));
        u.addProperty("userSex", sex);
        u.addProperty("userImage", p.get("userImage"));
        u.addProperty("userProfessionalId", prof);
        u.addProperty("userCertificationId", 1);
        u.addProperty("userState", 1);
        db.insert("users", u);
        u.addProperty("userNumber", String.valueOf(100000 + i(u, "id")));
        return u;
    }

    private JsonObject addUserInfo(Params p) {
        String phone = p.get("userPhone");
        if (phone.isEmpty()) {
            throw new Failure("-3", "请输入手机号");
        }
        if (userByPhone(phone) != null) {
            throw new Failure("-3", "该手机号已注册");
        }
        JsonObject u = newUser(p, p.get("userSex"));
        u.addProperty("userPhone", phone);
        u.addProperty("userWay", 1);
        return ok("注册成功", userOut(u, ""));
    }

    private JsonObject register(Params p) {
        String uuid = p.get("uuid");
        if (uuid.isEmpty()) {
            throw new Failure("-3", "缺少第三方账号");
        }
        if (db.first("users", u -> uuid.equals(s(u, "uuid"))) != null) {
            throw new Failure("-3", "该账号已注册");
        }
        String sex = p.get("userSex");
        sex = "m".equalsIgnoreCase(sex) ? "男" : "f".equalsIgnoreCase(sex) ? "女" : sex;
        JsonObject u = newUser(p, sex);
        u.addProperty("uuid", uuid);
        u.addProperty("userWay", Math.max(1, p.num("userWay", 1)));
        return ok("注册成功", userOut(u, ""));
    }

    private JsonObject thirdLogin(Params p) {
        String uuid = p.get("uuid");
        JsonObject u = uuid.isEmpty() ? null : db.first("users", x -> uuid.equals(s(x, "uuid")));
        if (u == null) {
            throw new Failure("1", "该账号未注册");
        }
        return ok("登录成功", userOut(u, ""));
    }

    private JsonObject userInfoCode(Params p) {
        JsonObject u = user(p.get("id"), "用户不存在");
        String phone = p.get("userPhone");
        if (phone.isEmpty()) {
            throw failure("请输入手机号");
        }
        if (!codeMatches(phone, p.get("codeNumber"))) {
            throw failure("验证码错误");
        }
        JsonObject other = userByPhone(phone);
        if (other != null && other != u) {
            throw failure("该手机号已被绑定");
        }
        db.captchas.remove(phone);
        u.addProperty("userPhone", phone);
        return ok("绑定成功", userOut(u, ""));
    }

    /** Director/selectDirector and Data/selectData: id = whose profile, userId = viewer. */
    private JsonObject selectUser(Params p) {
        JsonObject u = user(p.get("id"), "用户不存在");
        return ok("查询成功", userOut(u, p.get("userId")));
    }

    /** Copies the non-empty params onto the user ("" leaves a field unchanged). */
    void setFields(JsonObject u, Params p, String... fields) {
        for (String f : fields) {
            if (!p.get(f).isEmpty()) {
                u.addProperty(f, p.get(f));
            }
        }
    }

    private void setPhone(JsonObject u, String phone) {
        if (phone.isEmpty()) {
            return;
        }
        JsonObject other = userByPhone(phone);
        if (other != null && other != u) {
            throw failure("该手机号已被使用");
        }
        u.addProperty("userPhone", phone);
    }

    private JsonObject updateDirector(Params p) {
        JsonObject u = user(p.get("userId"), "用户不存在");
        setPhone(u, p.get("userPhone"));
        String prof = p.get("userProfessionalId");
        if (!prof.isEmpty() && db.byId("professions", prof) != null) {
            u.addProperty("userProfessionalId", toInt(prof, 0));
        }
        setFields(u, p, "userImage", "userName", "userSex", "directorAge", "directorNativePlace", "directorCollege",
                "directorProduction", "directorAchievement", "directorSignature");
        return ok("修改成功", userOut(u, ""));
    }

    private JsonObject updateData(Params p) {
        JsonObject u = user(p.get("userId"), "用户不存在");
        setPhone(u, p.get("userPhone"));
        String work = p.get("work");
        if (!work.isEmpty()) {
            // The actor form sends the profession's name, not its id.
            JsonObject prof = db.first("professions", x -> work.equals(s(x, "professionalName")) || work.equals(s(x, "id")));
            if (prof != null) {
                u.addProperty("userProfessionalId", i(prof, "id"));
            }
        }
        setFields(u, p, "userImage", "userName", "userSex", "dataAge", "dataHeight", "dataWeight", "dataSpecialty",
                "dataHome", "dataCollege", "dataTheSignature", "dataNativePlace");
        return ok("修改成功", userOut(u, ""));
    }

    private JsonObject addDirectorAttestation(Params p) {
        JsonObject u = user(p.get("userId"), "请先登录");
        if (i(u, "userCertificationId") == 2) {
            throw failure("您已通过认证");
        }
        if (p.get("directorName").isEmpty() || p.get("idCareNumber").isEmpty()) {
            throw failure("请填写姓名和身份证号");
        }
        JsonObject a = new JsonObject();
        a.addProperty("userId", i(u, "id"));
        for (String f : new String[] {"directorImage", "directorImageJoin", "directorName", "idCareNumber", "directorPhone"}) {
            a.addProperty(f, p.get(f));
        }
        a.addProperty("state", 3);
        db.insert("attestations", a);
        u.addProperty("userCertificationId", 3);
        return ok("提交成功，等待审核", a);
    }

    private JsonObject selectUserInfo(Params p) {
        boolean byFans = "2".equals(p.get("type"));
        List<JsonObject> rows = db.where("users", u -> i(u, "userProfessionalId") == 1 || i(u, "userProfessionalId") == 2)
                .stream().map(u -> userOut(u, "")).collect(Collectors.toList());
        String key = byFans ? "fansNumber" : "number";
        rows.sort(Comparator.comparingInt((JsonObject o) -> i(o, key)).reversed().thenComparing(NEWEST));
        return okPage(page(rows, p, 10, "data", o -> o));
    }

    // ---- videos ------------------------------------------------------------------------------

    private JsonObject video(String id) {
        JsonObject v = db.byId("videos", id);
        if (v == null) {
            throw failure("视频不存在");
        }
        return v;
    }

    private JsonObject addVideo(Params p) {
        JsonObject u = user(p.get("userId"), "请先登录");
        if (db.byId("roles", p.get("tdrafRoleId")) == null) {
            throw failure("角色不存在");
        }
        if (p.get("domian").isEmpty()) {
            throw failure("视频地址为空");
        }
        JsonObject v = new JsonObject();
        v.addProperty("userId", i(u, "id"));
        v.addProperty("tdrafRoleId", p.num("tdrafRoleId", 0));
        v.addProperty("domian", p.get("domian"));
        v.addProperty("videoAccessToken", p.get("videoAccessToken"));
        v.addProperty("videoText", p.get("videoText"));
        v.addProperty("videoNews", p.get("videoNews"));
        v.addProperty("videoState", Math.max(1, p.num("VideoState", 1)));
        v.addProperty("promoteState", 1);
        v.addProperty("showNumber", 0);
        db.insert("videos", v);
        return ok("发布成功", videoOut(v, ""));
    }

    private JsonObject videoById(Params p) {
        return ok("查询成功", videoOut(video(p.get("videoId")), p.get("userId")));
    }

    List<JsonObject> videoRows(String viewer) {
        return db.table("videos").stream().map(v -> videoOut(v, viewer)).collect(Collectors.toList());
    }

    private JsonObject selectVideo(Params p) {
        List<JsonObject> rows = videoRows("");
        String promote = p.get("promoteState");
        if (!promote.isEmpty()) {
            // Promoted videos (promoteState=2), newest first.
            rows.removeIf(o -> !promote.equals(s(o, "promoteState")));
            rows.sort(NEWEST);
        } else {
            // Featured (type=1): promoted ones first, then the most viewed.
            rows.sort(Comparator.comparingInt((JsonObject o) -> i(o, "promoteState")).reversed()
                    .thenComparing(Comparator.comparingInt((JsonObject o) -> i(o, "showNumber")).reversed())
                    .thenComparing(NEWEST));
        }
        return okPage(page(rows, p, 10, "data", o -> o));
    }

    private JsonObject countVideo(Params p) {
        List<JsonObject> rows = videoRows("");
        rows.sort(Comparator.comparingInt((JsonObject o) -> i(o, "loveNumber")).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject o) -> i(o, "showNumber")).reversed())
                .thenComparing(NEWEST));
        return okPage(page(rows, p, 10, "data", o -> o));
    }

    private JsonObject showVideo(Params p) {
        String owner = p.get("userId");
        List<JsonObject> rows = videoRows("");
        if (!owner.isEmpty()) {
            rows.removeIf(o -> !owner.equals(s(o, "userId")));
        }
        rows.sort(NEWEST);
        return okPage(page(rows, p, 10, "data", o -> o));
    }

    private JsonObject updateVideo(Params p) {
        JsonObject v = video(p.get("id"));
        if (i(v, "promoteState") == 2) {
            throw failure("该视频已晋级");
        }
        v.addProperty("promoteState", 2);
        return ok("晋级成功", videoOut(v, ""));
    }

    private JsonObject deleteVideo(Params p) {
        JsonObject v = video(p.get("videoId"));
        if (!s(v, "userId").equals(p.get("userId"))) {
            throw failure("只能删除自己的视频");
        }
        int id = i(v, "id");
        db.removeIf("videos", x -> x == v);
        db.removeIf("comments", c -> i(c, "videoId") == id);
        db.removeIf("loves", l -> i(l, "videoId") == id);
        db.removeIf("shows", sh -> i(sh, "videoId") == id);
        return ok("删除成功", null);
    }

    private JsonObject addVideoShow(Params p) {
        JsonObject v = video(p.get("videoId"));
        v.addProperty("showNumber", i(v, "showNumber") + 1);
        JsonObject show = new JsonObject();
        show.addProperty("videoId", i(v, "id"));
        show.addProperty("userId", p.get("userId"));
        db.insert("shows", show);
        return ok("操作成功", videoOut(v, p.get("userId")));
    }

    private JsonObject addVideoLove(Params p) {
        JsonObject v = video(p.get("videoId"));
        JsonObject u = user(p.get("userId"), "请先登录");
        int vid = i(v, "id");
        int uid = i(u, "id");
        if (db.count("loves", l -> i(l, "videoId") == vid && i(l, "userId") == uid) > 0) {
            throw failure("您已经点过赞了");
        }
        JsonObject love = new JsonObject();
        love.addProperty("videoId", vid);
        love.addProperty("userId", uid);
        db.insert("loves", love);
        return ok("点赞成功", videoOut(v, p.get("userId")));
    }

    private JsonObject selectVideoDiscuss(Params p) {
        int vid = p.num("videoId", Integer.MIN_VALUE);
        List<JsonObject> rows = db.where("comments", c -> i(c, "videoId") == vid);
        rows.sort(NEWEST);
        return okPage(page(rows, p, 10, "data", c -> {
            JsonObject o = withMeta(new JsonObject());
            JsonObject u = db.byId("users", i(c, "userId"));
            o.addProperty("id", i(c, "id"));
            o.addProperty("videoId", i(c, "videoId"));
            o.addProperty("userId", i(c, "userId"));
            o.addProperty("userName", s(u, "userName"));
            o.addProperty("userImage", s(u, "userImage"));
            o.addProperty("userProfessionalId", i(u, "userProfessionalId"));
            o.addProperty("content", s(c, "content"));
            o.addProperty("createTime", s(c, "createTime"));
            o.addProperty("creatiTime", s(c, "createTime"));
            o.addProperty("parentId", "");
            o.addProperty("anonymity", "");
            return o;
        }));
    }

    private JsonObject addVideoDiscuss(Params p) {
        JsonObject v = video(p.get("videoId"));
        JsonObject u = user(p.get("userId"), "请先登录");
        if (p.get("content").isEmpty()) {
            throw failure("评论内容不能为空");
        }
        JsonObject c = new JsonObject();
        c.addProperty("videoId", i(v, "id"));
        c.addProperty("userId", i(u, "id"));
        c.addProperty("content", p.get("content"));
        db.insert("comments", c);
        return ok("评论成功", null);
    }

    // ---- follows -----------------------------------------------------------------------------

    /** fansId = the user being followed, userId = the follower. */
    private JsonObject addFans(Params p) {
        JsonObject me = user(p.get("userId"), "请先登录");
        JsonObject target = user(p.get("fansId"), "用户不存在");
        if (me == target) {
            throw failure("不能关注自己");
        }
        if (follows(s(me, "id"), i(target, "id"))) {
            throw failure("已关注");
        }
        JsonObject f = new JsonObject();
        f.addProperty("userId", i(me, "id"));
        f.addProperty("fansId", i(target, "id"));
        db.insert("fans", f);
        return ok("关注成功", null);
    }

    private JsonObject deleteFans(Params p) {
        int me = p.num("userId", Integer.MIN_VALUE);
        int target = p.num("fansId", Integer.MIN_VALUE);
        if (!follows(p.get("userId"), target)) {
            throw failure("未关注该用户");
        }
        db.removeIf("fans", f -> i(f, "userId") == me && i(f, "fansId") == target);
        return ok("已取消关注", null);
    }

    /** The users that userId follows. */
    private JsonObject selectFans(Params p) {
        return fansPage(p, "userId", "fansId");
    }

    /** The followers of userId; isFlag 1 = userId follows them back. */
    private JsonObject showFans(Params p) {
        return fansPage(p, "fansId", "userId");
    }

    /** The users on the other side of userId's follow rows, where userId stands in the column mine. */
    private JsonObject fansPage(Params p, String mine, String other) {
        int me = p.num("userId", Integer.MIN_VALUE);
        List<JsonObject> rows = db.where("fans", f -> i(f, mine) == me);
        rows.sort(NEWEST);
        List<JsonObject> users = rows.stream().map(f -> db.byId("users", i(f, other)))
                .filter(u -> u != null).collect(Collectors.toList());
        return okPage(page(users, p, 10, "data", u -> followRow(u, p.get("userId"))));
    }

    // ---- lists and the rest ------------------------------------------------------------------

    JsonObject selectImage(Params p) {
        String cls = p.get("imageClass");
        List<JsonObject> rows = db.where("images", im -> cls.isEmpty() || cls.equals(s(im, "imageClass")));
        JsonObject pg = new JsonObject();
        pg.add("data", array(rows.stream().map(Api::withMeta).collect(Collectors.toList())));
        pg.addProperty("totalRowNum", rows.size());
        return okPage(pg);
    }

    private JsonObject selectCrew(Params p) {
        String cls = p.get("crewClass");
        List<JsonObject> rows = db.where("crews", c -> cls.isEmpty() || cls.equals(s(c, "crewClass")));
        rows.sort(NEWEST);
        return okPage(page(rows, p, 10, "data", this::crewOut));
    }

    JsonObject crewOut(JsonObject c) {
        JsonObject o = withMeta(c);
        for (String f : new String[] {"crewName", "crewImage", "crewDirectorName", "crewIphone", "crewEmail",
                "crewPlace", "crewActionTime", "crewText", "crewProducers", "crewSite", "crewPosition",
                "crewActionPeriod", "crewOutline", "crewRecruitType"}) {
            o.addProperty(f, s(c, f));
        }
        o.addProperty("crewClass", i(c, "crewClass"));
        o.addProperty("crewTheme", i(c, "crewTheme"));
        o.addProperty("className", className(i(c, "crewClass")));
        o.addProperty("periodText", themeText(s(c, "crewTheme")));
        return o;
    }

    private JsonObject addReport(Params p) {
        JsonObject u = user(p.get("userId"), "请先登录");
        if (p.get("reportName").isEmpty()) {
            throw failure("请选择举报原因");
        }
        JsonObject r = new JsonObject();
        r.addProperty("userId", i(u, "id"));
        r.addProperty("reportName", p.get("reportName"));
        r.addProperty("videoId", p.get("videoId"));
        db.insert("reports", r);
        return ok("举报成功", r);
    }

    private JsonObject addAdvise(Params p) {
        if (p.get("adviseContact").isEmpty() && p.get("adviseName").isEmpty()) {
            throw failure("请填写反馈内容");
        }
        JsonObject a = new JsonObject();
        a.addProperty("userId", p.get("userId"));
        a.addProperty("adviseName", p.get("adviseName"));
        a.addProperty("adviseContact", p.get("adviseContact"));
        db.insert("advice", a);
        return ok("感谢您的反馈", a);
    }
}
