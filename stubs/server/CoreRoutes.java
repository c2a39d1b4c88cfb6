package server;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * Accounts and sessions of the replacement server: verify codes, log in by phone code or by
 * account and password, log out, the user's profile, the company's parameters and app version.
 *
 * Store: "companies" (enName, code and the parameters the app reads), "users" (companyId, phone
 * as the app sends it, "+86 13800000000", username, password = md5 hex as the app sends it, name
 * and profile fields), "verifyCodes" (phone, type, code: what was "sent by SMS"), "sessions"
 * (ReplacementServer.openSession), "appVersions".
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
                .put("avatar", "").put("level", 1).put("status", 1));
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
