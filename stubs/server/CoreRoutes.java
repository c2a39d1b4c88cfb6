package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * Accounts and sessions of the replacement server: verify codes, log in by phone code, by
 * account and password or by a QQ / WeChat openId, switch accounts, log out, the user's profile
 * and totals, the company's parameters, app version, event tracking and web pages' JS-SDK
 * configs.
 *
 * Store: "companies" (enName, code and the parameters the app reads), "users" (companyId, phone
 * as the app sends it, "+86 13800000000", username, password = md5 hex as the app sends it, name,
 * profile fields and totals: golds, diamonds, experience, ...), "verifyCodes" (phone, type, code:
 * what was "sent by SMS"), "sessions" (ReplacementServer.openSession),
 * "appVersions", "wxCodes", "behaviors", "jssdkApps".
 * A test makes its users with addUser and reads a sent code with sentCode.
 */
public class CoreRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ReplacementServer s) {
        s.on("openUser/verify-code/send", CoreRoutes::sendCode);
        s.on("openUser/verify-code/send-voice", CoreRoutes::sendCode);
        s.on("openUser/verify-code/validate", r -> {
            checkCode(r, r.need("phone"), r.param("type", ""), r.need("verify_code"), false);
            return null;
        });
        s.on("openUser/user/phone-login", r -> {
            String phone = r.need("phone");
            // The code of the phone login is sent with type 5 (PhoneLoginStep1Activity).
            checkCode(r, phone, "5", r.need("verify_code"), true);
            JSONObject user = find(r.server, "phone", phone);
            if (user == null) throw new ReplacementServer.Fail(420, "this phone is not bound to a company account");
            return login(r, user, 1);
        });
        s.on("openUser/user/username-login", r -> {
            String account = r.need("username");
            JSONObject user = find(r.server, "username", account);
            if (user == null) user = find(r.server, "phone", account);
            if (user == null || !user.optString("password").equals(r.need("password"))) {
                throw new ReplacementServer.Fail(401, "wrong account or password");
            }
            return login(r, user, 0);
        });
        // Switching to another account of the same person (FriendRoutes.owner): the session that
        // asks ends, and the chosen employee account logs in.
        s.on("openUser/user/change-account", r -> {
            int owner = FriendRoutes.owner(r.server, r.user().getInt("id"));
            String key = r.need("key");
            for (JSONObject a : FriendRoutes.rows(r.server, "accounts")) {
                if (a.getInt("ownerId") == owner && a.getInt("type") == 0 && a.getString("key").equals(key)) {
                    r.server.table("sessions").values().removeIf(x -> x.optString("sessionId").equals(r.header("sessionId")));
                    return login(r, r.server.users().get(a.getInt("userId")), 0);
                }
            }
            throw new ReplacementServer.Fail(400, "no such account");
        });
        // WeChat's answer to the code that its sign-in handed the app: the store's "wxCodes" rows
        // (code, openId, unionId, nickName) stand for WeChat's server; a code is good once.
        s.on("openUser/user/get-wx-token", r -> {
            String code = r.need("code");
            for (JSONObject c : FriendRoutes.rows(r.server, "wxCodes")) {
                if (c.getString("code").equals(code) && r.server.table("wxCodes").remove(c.getInt("id")) != null) {
                    return new JSONObject().put("errCode", "").put("openId", c.getString("openId"))
                            .put("unionId", c.optString("unionId")).put("nickName", c.optString("nickName"));
                }
            }
            return new JSONObject().put("errCode", "40029").put("errMsg", "invalid code");
        });
        // QQ (type 2) or WeChat (3) login by the openId bound to an account (by the company bind or
        // the account screen's binding); 420 when none is, so that the app binds one.
        s.on("openUser/user/third-party-login", r -> {
            int type = r.intParam("type", 0);
            String openId = r.need("openId");
            JSONObject user = find(r.server, type == 2 ? "qqOpenId" : "wxOpenId", openId);
            for (JSONObject a : FriendRoutes.rows(r.server, "accounts")) {
                if (user == null && a.getInt("type") == type && a.getString("key").equals(openId)) user = r.server.users().get(a.getInt("userId"));
            }
            if (user == null) throw new ReplacementServer.Fail(420, "this account is not bound to a company account");
            return login(r, user, type);
        });
        s.on("user/user/logout", r -> {
            r.user();
            r.server.table("sessions").values().removeIf(x -> x.optString("sessionId").equals(r.header("sessionId")));
            return null;
        });
        s.on("user/user/user-info", r -> {
            JSONObject user = r.user();
            JSONObject info = new JSONObject(user.toString());
            info.remove("password");
            JSONObject company = r.server.table("companies").get(user.optInt("companyId"));
            if (company != null) {
                info.put("companyEnName", company.optString("enName")).put("companyCode", company.optString("code"));
            }
            return info;
        });
        s.on("system/system/company-parameters", r -> {
            JSONObject user = r.user();
            int companyId = r.intParam("companyId", user.optInt("companyId"));
            if (companyId != user.optInt("companyId")) throw new ReplacementServer.Fail(403, "not your company");
            JSONObject company = r.server.table("companies").get(companyId);
            if (company == null) throw new ReplacementServer.Fail(404, "no such company");
            return company.optJSONObject("parameters");
        });
        s.on("system/system/check-version", r -> {
            JSONObject latest = null;
            for (JSONObject v : r.server.table("appVersions").values()) {
                if (latest == null || v.optInt("versionCode") > latest.optInt("versionCode")) latest = v;
            }
            return latest;
        });
        // The app's event tracking: each event of "properties" is kept with the device and user fields.
        s.on("api/behavior/add", r -> {
            JSONArray events = new JSONArray(r.need("properties"));
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = new JSONObject(r.params).put("properties", events.getJSONObject(i));
                r.server.insert("behaviors", event);
            }
            return null;
        });
        // A web page's JS-SDK config: its signature is the md5 of its other fields, sorted as
        // k=v&..., followed by the secret of its appId in the store's "jssdkApps" (appId, secret).
        s.on("api/jssdk/validconfig", r -> {
            String appId = r.need("appId");
            JSONObject app = FriendRoutes.rows(r.server, "jssdkApps").stream().filter(a -> a.optString("appId").equals(appId)).findFirst().orElse(null);
            java.util.TreeMap<String, String> fields = new java.util.TreeMap<>(r.params);
            fields.remove("signature");
            StringBuilder text = new StringBuilder();
            for (java.util.Map.Entry<String, String> f : fields.entrySet()) text.append(f.getKey()).append('=').append(f.getValue()).append('&');
            if (app == null || !md5(text + app.optString("secret")).equals(r.param("signature"))) {
                throw new ReplacementServer.Fail(403, "invalid signature");
            }
            return new JSONObject().put("status", 1).put("message", "ok");
        });
    }

    /** Adds the amounts to the user's totals: add(user, "golds", 5, "experience", 10, ...). */
    static void add(JSONObject user, Object... keysAndAmounts) throws Exception {
        for (int i = 0; i < keysAndAmounts.length; i += 2) {
            String key = (String) keysAndAmounts[i];
            user.put(key, user.optInt(key) + (Integer) keysAndAmounts[i + 1]);
        }
    }

    /** A saved course quiz ("courseQuiz") or gate ("quizMap") adds its golds, stars, score (as experience) and right answers. */
    static void addScore(JSONObject user, JSONObject score, String kind) throws Exception {
        int right = 0;
        JSONArray answers = score.optJSONArray("quesAnswer");
        for (int i = 0; answers != null && i < answers.length(); i++) right += answers.getJSONObject(i).optInt("isRight");
        add(user, "golds", score.optInt("golds"), "stars", score.optInt("stars"), "experience", score.optInt("score"),
                kind + "RightNum", right, kind + "Experience", score.optInt("score"));
    }

    /** A submitted PK adds one game, a win when it won golds, its golds and its experience; answers the result. */
    static JSONObject addPk(JSONObject user, JSONObject result) throws Exception {
        int golds = result.optInt("golds");
        add(user, "pkNum", 1, "pkWinNum", golds > 0 ? 1 : 0, "golds", golds, "experience", result.optInt("exps"));
        return result;
    }

    /** Adds a user (and its company when new) to the store; password is the plain one. */
    public static JSONObject addUser(ReplacementServer s, int companyId, String phone, String username, String password, String name) throws Exception {
        if (!s.table("companies").containsKey(companyId)) {
            JSONObject parameters = new JSONObject().put("allowComment", 1).put("questionGolds", 10)
                    .put("coursePageTime", 5).put("questionPageTime", 30).put("studyPageExps", 1)
                    .put("commentAudit", 0).put("popupTodoDialog", 0).put("enableThemes", 0).put("disableAlbum", 0)
                    .put("toNextGateScore", 80);
            s.table("companies").put(companyId, new JSONObject().put("id", companyId).put("enName", "company" + companyId)
                    .put("code", "C" + companyId).put("parameters", parameters));
        }
        return s.insert("users", new JSONObject().put("companyId", companyId).put("phone", phone)
                .put("username", username).put("password", md5(password)).put("name", name)
                .put("avatar", "").put("level", 1).put("status", 1).put("employeeId", "").put("wechat", "")
                .put("secretQuestion", 0).put("isAllowStrangerMsg", 0).put("lifePoint", 0).put("golds", 0).put("diamonds", 0)
                .put("stars", 0).put("experience", 0).put("studyTime", 0).put("studyExperience", 0).put("pkNum", 0)
                .put("pkWinNum", 0).put("courseQuizRightNum", 0).put("courseQuizExperience", 0).put("quizMapRightNum", 0)
                .put("quizMapExperience", 0).put("taskAwardNum", 0).put("achievementPoint", 0));
    }

    /** The last code "sent" to the phone, or null. */
    public static String sentCode(ReplacementServer s, String phone) {
        JSONObject last = null;
        for (JSONObject c : s.table("verifyCodes").values()) {
            if (c.optString("phone").equals(phone)) last = c;
        }
        return last == null ? null : last.optString("code");
    }

    private static Object sendCode(ReplacementServer.Request r) throws Exception {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.server.insert("verifyCodes", new JSONObject().put("phone", r.need("phone"))
                .put("type", r.param("type", "")).put("code", code).put("time", System.currentTimeMillis()));
        return null;
    }

    /** The code must be the last one sent to the phone for the type; a used one is spent. */
    private static void checkCode(ReplacementServer.Request r, String phone, String type, String code, boolean spend) {
        JSONObject last = null;
        for (JSONObject c : r.server.table("verifyCodes").values()) {
            if (c.optString("phone").equals(phone) && c.optString("type").equals(type)) last = c;
        }
        if (last == null || last.optBoolean("used") || !last.optString("code").equals(code)) {
            throw new ReplacementServer.Fail(400, "wrong verification code");
        }
        if (spend) {
            try {
                last.put("used", true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static JSONObject login(ReplacementServer.Request r, JSONObject user, int type) throws Exception {
        String sessionId = r.server.openSession(user.optInt("id"), r.header("deviceId"));
        JSONObject company = r.server.table("companies").get(user.optInt("companyId"));
        return new JSONObject().put("userId", user.optInt("id")).put("companyId", user.optInt("companyId"))
                .put("sessionId", sessionId).put("companyEnName", company == null ? "" : company.optString("enName"))
                .put("secretKey", UUID.randomUUID().toString()).put("name", user.optString("username"))
                .put("type", type);
    }

    private static JSONObject find(ReplacementServer s, String field, String value) {
        for (JSONObject u : s.users().values()) {
            if (u.optString(field).equals(value) && !value.isEmpty()) return u;
        }
        return null;
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
