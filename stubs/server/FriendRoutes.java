package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the replacement server for friends, user chats, profile and home page, resume,
 * overtime, account binding, settings and picture upload; see ReplacementServer's top comment.
 * Tables: friends (userId, friendId, updateTime), friendDeletions (userId, friendId, time),
 * friendRequests (fromId, toId, info, status 0 pending, 2 agreed, 3 refused), chats, chatMessages
 * (times in ms), friendMessages, reports, photos, visitors, resumes (by user id), experiences,
 * overtime, accounts (ownerId: the person; userId: the account's own user), uploads.
 */
public class FriendRoutes {

    static void register(ReplacementServer s) {
        // ---- friends
        s.on("friend/friend/list", r -> {
            // the friends made and removed since updateTime (seconds; 0 for all), and how many there are
            int me = r.user().getInt("id");
            long since = r.intParam("updateTime", 0);
            JSONArray list = new JSONArray(), deleted = new JSONArray();
            int count = 0;
            for (JSONObject f : rows(s, "friends")) {
                if (f.getInt("userId") != me) continue;
                count++;
                if (f.optLong("updateTime") >= since) list.put(person(s, f.getInt("friendId"), "realName"));
            }
            for (JSONObject d : rows(s, "friendDeletions")) {
                if (d.getInt("userId") == me && d.getLong("time") >= since) deleted.put(String.valueOf(d.getInt("friendId")));
            }
            return new JSONObject().put("friendList", list).put("deletedUids", deleted).put("friendNum", count);
        });
        s.on("friend/friend/search", r -> {
            int me = r.user().getInt("id");
            String keyword = r.need("keyword");
            JSONArray list = new JSONArray();
            for (JSONObject u : rows(s, "users")) {
                int id = u.getInt("id");
                if (id == me || !(u.optString("name").contains(keyword) || u.optString("username").equals(keyword))) continue;
                // FriendAddEntity.STATUS: 0 not a friend, 1 already a friend, 2 request waiting
                int status = isFriend(s, me, id) ? 1 : request(s, me, id) != null ? 2 : 0;
                list.put(person(s, id, "realName").put("status", String.valueOf(status)));
            }
            return new JSONObject().put("userList", list);
        });
        s.on("friend/friend/add", r -> {
            int me = r.user().getInt("id");
            int to = r.intParam("userId", 0);
            if (!s.users().containsKey(to) || to == me) throw new ReplacementServer.Fail(400, "no such user");
            if (isFriend(s, me, to)) throw new ReplacementServer.Fail(400, "already friends");
            if (request(s, me, to) == null) {
                s.insert("friendRequests", new JSONObject().put("fromId", me).put("toId", to)
                        .put("info", r.param("extraInfo", "")).put("status", 0).put("requestTime", now()));
            }
            return null;
        });
        s.on("friend/friend/request-friend-list", r -> {
            int me = r.user().getInt("id");
            JSONArray list = new JSONArray();
            for (JSONObject q : rows(s, "friendRequests")) {
                boolean toMe = q.getInt("toId") == me;
                if (!toMe && q.getInt("fromId") != me) continue;
                int other = toMe ? q.getInt("fromId") : q.getInt("toId");
                // as the app shows it: 0 to answer, 1 waiting for the other, 2 agreed, 3 refused
                int status = q.getInt("status") == 0 && !toMe ? 1 : q.getInt("status");
                list.put(person(s, other, "realName").put("status", String.valueOf(status))
                        .put("info", q.optString("info")).put("requestTime", String.valueOf(q.getLong("requestTime"))));
            }
            return list;
        });
        s.on("friend/friend/request-accept", r -> answerRequest(s, r, 2));
        s.on("friend/friend/request-refuse", r -> answerRequest(s, r, 3));
        s.on("friend/friend/delete", r -> {
            int me = r.user().getInt("id");
            int other = r.intParam("userId", 0);
            s.table("friends").values().removeIf(f -> pair(f, "userId", "friendId", me, other));
            s.insert("friendDeletions", new JSONObject().put("userId", me).put("friendId", other).put("time", now()));
            s.insert("friendDeletions", new JSONObject().put("userId", other).put("friendId", me).put("time", now()));
            return null;
        });
        s.on("friend/recommend/list", r -> {
            int me = r.user().getInt("id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : rows(s, "users")) {
                int id = u.getInt("id");
                if (id != me && !isFriend(s, me, id)) {
                    list.add(person(s, id, "realname").put("desc", u.optString("companyName")));
                }
            }
            return page(list, r);
        });
        s.on("friend/friend/near-person", r -> {
            int me = r.user().getInt("id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : rows(s, "users")) {
                if (u.getInt("id") == me || !u.has("lat")) continue;
                double d = distance(r.param("lat", "0"), r.param("lng", "0"), u);
                list.add(person(s, u.getInt("id"), "realName").put("gender", u.optInt("gender")).put("distance", Math.round(d)));
            }
            list.sort((a, b) -> Long.compare(a.optLong("distance"), b.optLong("distance")));
            return page(list, r);
        });

        // ---- user chats (IM service paths)
        s.on("api/chat/list", r -> {
            int me = r.user().getInt("id");
            JSONArray list = new JSONArray();
            List<JSONObject> chats = rows(s, "chats");
            chats.sort((a, b) -> Long.compare(b.optLong("updateTime"), a.optLong("updateTime")));
            for (JSONObject c : chats) {
                if (c.getInt("userA") != me && c.getInt("userB") != me) continue;
                int other = c.getInt("userA") == me ? c.getInt("userB") : c.getInt("userA");
                JSONObject last = null;
                int unread = 0;
                for (JSONObject m : rows(s, "chatMessages")) {
                    if (m.getInt("chatId") != c.getInt("id")) continue;
                    last = m;
                    if (m.getInt("senderId") != me && !m.optBoolean("read")) unread++;
                }
                JSONObject u = s.users().get(other);
                list.put(new JSONObject().put("chatId", c.getInt("id")).put("chatType", c.optInt("chatType", 1))
                        .put("userId", other).put("username", u == null ? "" : u.optString("name"))
                        .put("avatar", u == null ? "" : u.optString("avatar"))
                        .put("message", last == null ? "" : last.getJSONObject("message").optString("content", last.getJSONObject("message").optString("fileName")))
                        .put("updateTime", c.optLong("updateTime")).put("messageCount", unread));
            }
            return list;
        });
        s.on("api/chat/chat-detail", r -> messages(s, r, chat(s, r.user().getInt("id"), r.intParam("chatId", 0), 0)));
        s.on("api/chat/chat-user-detail", r -> messages(s, r, chat(s, r.user().getInt("id"), 0, r.intParam("receiverId", 0))));
        s.on("api/chat/send-message", r -> {
            JSONObject msg = new JSONObject().put("type", "text").put("content", r.need("message"));
            return send(s, r, msg);
        });
        s.on("api/chat/send-file-msg", r -> {
            JSONObject msg = new JSONObject().put("type", r.need("type")).put("url", r.need("url"))
                    .put("fileName", r.param("fileName", "")).put("width", r.param("width", ""))
                    .put("height", r.param("height", "")).put("size", r.param("size", ""));
            return send(s, r, msg);
        });
        // ---- friend messages (FriendsMsgApi): each message is kept once for each of the two users
        // (ownerId), so that either deletes it, or the conversation with the other, on their side only
        s.on("user/user/send-message", r -> {
            int me = r.user().getInt("id");
            int other = r.intParam("userId", 0);
            String text = r.need("message");
            if (!s.users().containsKey(other) || other == me) throw new ReplacementServer.Fail(400, "no such user");
            long time = System.currentTimeMillis();
            s.insert("friendMessages", new JSONObject().put("ownerId", other).put("otherId", me).put("senderId", me)
                    .put("message", text).put("sendTime", time).put("read", false));
            JSONObject mine = s.insert("friendMessages", new JSONObject().put("ownerId", me).put("otherId", other)
                    .put("senderId", me).put("message", text).put("sendTime", time).put("read", true));
            return new JSONObject().put("messageId", String.valueOf(mine.getInt("id"))).put("sendTime", String.valueOf(time));
        });
        s.on("user/user/conversation-list", r -> {
            int me = r.user().getInt("id");
            Map<Integer, JSONObject> conversations = new java.util.HashMap<>();
            for (JSONObject m : rows(s, "friendMessages")) {
                if (m.getInt("ownerId") != me) continue;
                int other = m.getInt("otherId");
                JSONObject c = conversations.get(other);
                if (c == null) conversations.put(other, c = person(s, other, "realName").put("conversationId", String.valueOf(other)).put("status", 0));
                c.put("message", m.getString("message")).put("updateTime", m.getLong("sendTime"));
                if (!m.getBoolean("read")) c.put("status", 1);
            }
            List<JSONObject> list = new ArrayList<>(conversations.values());
            list.sort((a, b) -> Long.compare(b.optLong("updateTime"), a.optLong("updateTime")));
            return page(list, r);
        });
        // The pageSize messages before timestamp (ms; none: the newest), oldest first; they are read now.
        s.on("user/user/message-list", r -> {
            int me = r.user().getInt("id");
            int other = r.intParam("userId", 0);
            String timestamp = r.param("timestamp", "");
            long before = timestamp.matches("\\d+") ? Long.parseLong(timestamp) : Long.MAX_VALUE;
            List<JSONObject> older = new ArrayList<>();
            for (JSONObject m : rows(s, "friendMessages")) {
                if (m.getInt("ownerId") == me && m.getInt("otherId") == other && m.getLong("sendTime") < before) older.add(m);
            }
            JSONArray list = new JSONArray();
            for (JSONObject m : older.subList(Math.max(0, older.size() - r.intParam("pageSize", 15)), older.size())) {
                m.put("read", true);
                list.put(person(s, m.getInt("senderId"), "realName").put("messageId", String.valueOf(m.getInt("id")))
                        .put("message", m.getString("message")).put("sendTime", String.valueOf(m.getLong("sendTime"))));
            }
            return list;
        });
        s.on("user/user/delete-message", r -> {
            int me = r.user().getInt("id");
            int id = r.intParam("messageId", 0);
            if (!s.table("friendMessages").values().removeIf(m -> m.optInt("id") == id && m.optInt("ownerId") == me)) {
                throw new ReplacementServer.Fail(400, "no such message");
            }
            return null;
        });
        s.on("user/user/delete-conversation", r -> {
            int me = r.user().getInt("id");
            int other = r.intParam("conversationId", 0);
            if (!s.table("friendMessages").values().removeIf(m -> m.optInt("ownerId") == me && m.optInt("otherId") == other)) {
                throw new ReplacementServer.Fail(400, "no such conversation");
            }
            return null;
        });
        s.on("api/report/add", r -> {
            r.user();
            r.need("beReportedUserId");
            r.need("reportReason");
            return s.insert("reports", new JSONObject(r.params));
        });

        // ---- profile, home page, albums
        profileField(s, "user/profile/update-gender", "gender", "gender");
        profileField(s, "user/profile/update-birthday", "birthday", "birthday");
        s.on("user/profile/update-signature", r -> {
            // an empty signature clears it
            r.user().put("signature", r.param("signature", ""));
            return null;
        });
        profileField(s, "user/profile/update-id-number", "idNumber", "mbIdNumber");
        profileField(s, "user/profile/update-cover", "cover", "cover");
        profileField(s, "user/profile/edit-avatar", "avatar", "avatar");
        s.on("user/profile/update-email", r -> {
            String email = r.need("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ReplacementServer.Fail(400, "invalid e-mail");
            r.user().put("email", email);
            return null;
        });
        s.on("user/profile/update-address", r -> {
            r.user().put("address", r.need("address")).put("cityId", r.intParam("city_id", 0));
            return null;
        });
        s.on("user/safe/update-password", r -> {
            JSONObject u = r.user();
            if (!u.optString("password").equals(r.param("password"))) throw new ReplacementServer.Fail(400, "wrong password");
            u.put("password", r.need("new_password"));
            return null;
        });
        s.on("user/profile/homepage", r -> {
            int me = r.user().getInt("id");
            int uid = r.intParam("userId", me);
            JSONObject u = s.users().get(uid);
            if (u == null) throw new ReplacementServer.Fail(400, "no such user");
            if (uid != me) {
                s.insert("visitors", new JSONObject().put("userId", uid).put("visitorId", me).put("time", now()));
            }
            JSONArray albums = new JSONArray();
            for (JSONObject p : rows(s, "photos")) if (p.getInt("userId") == uid) albums.put(p);
            JSONArray visitors = new JSONArray();
            for (JSONObject v : rows(s, "visitors")) {
                if (v.getInt("userId") == uid) visitors.put(person(s, v.getInt("visitorId"), "realName"));
            }
            JSONObject profile = new JSONObject().put("userId", uid).put("realName", u.optString("name"))
                    .put("avatar", u.optString("avatar")).put("homeBj", u.optString("cover")).put("gender", u.optInt("gender"))
                    .put("level", String.valueOf(u.optInt("level"))).put("golds", u.optInt("golds")).put("birthday", u.optString("birthday"))
                    .put("province", u.optString("province")).put("city", u.optString("address"))
                    .put("isFriend", isFriend(s, me, uid) ? 1 : 0);
            return new JSONObject().put("profile", profile).put("albums", albums).put("recentVisitors", visitors);
        });
        s.on("user/profile/add-photo", r -> s.insert("photos", new JSONObject().put("userId", r.user().getInt("id"))
                .put("photo", r.need("photo")).put("liked", 0).put("likedNum", 0).put("createTime", now())));
        s.on("user/profile/del-photos", r -> {
            int me = r.user().getInt("id");
            JSONArray ids = new JSONArray(r.need("ids"));
            for (int i = 0; i < ids.length(); i++) {
                JSONObject p = s.table("photos").get(ids.getInt(i));
                if (p != null && p.getInt("userId") == me) s.table("photos").remove(ids.getInt(i));
            }
            return null;
        });

        // ---- resume
        s.on("user/resume/user-resume", r -> resume(s, r.intParam("userId", r.user().getInt("id"))));
        s.on("user/resume/save-resume", r -> {
            JSONObject resume = resume(s, r.user().getInt("id"));
            resume.put("username", r.param("name")).put("gender", r.intParam("gender", 0)).put("avatar", r.param("avatar"))
                    .put("birthday", r.param("birthday")).put("phone", r.param("mobile"))
                    .put("comeFrom", place(r, "from")).put("workPlace", place(r, "work"));
            JSONArray industry = new JSONArray();
            for (String id : r.param("industry", "").split("\\|")) {
                for (int i = 0; i < INDUSTRIES.length(); i++) if (INDUSTRIES.getJSONObject(i).optString("id").equals(id)) industry.put(INDUSTRIES.get(i));
            }
            resume.put("industryType", industry);
            return null;
        });
        s.on("user/resume/update-avatar", r -> {
            resume(s, r.user().getInt("id")).put("avatar", r.need("avatar"));
            return null;
        });
        s.on("user/resume/update-introduce", r -> {
            resume(s, r.user().getInt("id")).put("introduce", r.param("introduce", ""));
            return null;
        });
        s.on("user/resume/update-experience", r -> {
            JSONArray exps = resume(s, r.user().getInt("id")).getJSONArray("workExp");
            String id = r.param("id", "");
            JSONObject exp = null;
            for (int i = 0; i < exps.length(); i++) if (exps.getJSONObject(i).getString("id").equals(id)) exp = exps.getJSONObject(i);
            if (exp == null) {
                exp = new JSONObject().put("id", String.valueOf(s.nextId()));
                exps.put(exp);
            }
            exp.put("companyName", r.need("companyName")).put("position", r.need("position"))
                    .put("entryDate", r.intParam("entryDate", 0)).put("leaveDate", r.intParam("leaveDate", 0));
            return new JSONObject().put("expId", exp.getString("id"));
        });
        s.on("user/resume/delete-experience", r -> {
            JSONArray exps = resume(s, r.user().getInt("id")).getJSONArray("workExp");
            for (int i = exps.length() - 1; i >= 0; i--) if (exps.getJSONObject(i).getString("id").equals(r.param("expId"))) exps.remove(i);
            return null;
        });
        s.on("user/resume/hobby-list", r -> HOBBIES);
        s.on("user/resume/update-hobby", r -> {
            JSONArray chosen = new JSONArray();
            for (String id : r.param("hobby", "").split("\\|")) {
                for (int c = 0; c < HOBBIES.length(); c++) {
                    JSONArray list = HOBBIES.getJSONObject(c).getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).optString("id").equals(id)) chosen.put(list.get(i));
                }
            }
            resume(s, r.user().getInt("id")).put("hobby", chosen);
            return null;
        });
        s.on("user/resume/industry-list", r -> INDUSTRIES);

        // ---- overtime
        s.on("user/overtime/save", r -> {
            int me = r.user().getInt("id");
            String day = r.need("day");
            s.table("overtime").values().removeIf(o -> o.optInt("userId") == me && o.optString("day").equals(day));
            s.insert("overtime", new JSONObject().put("userId", me).put("day", day).put("minutes", r.intParam("minutes", 0)));
            // answers the month of the day, as month-data does
            String[] ymd = day.split("-");
            return monthData(s, me, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]));
        });
        s.on("user/overtime/month-data", r -> monthData(s, r.user().getInt("id"), r.intParam("year", 0), r.intParam("month", 0)));

        // ---- account management and binding
        // The accounts of the person (owner) that the user is, each with its own user id.
        s.on("openUser/safe/account-list", r -> {
            int owner = owner(s, r.user().getInt("id"));
            JSONArray list = new JSONArray();
            for (JSONObject a : rows(s, "accounts")) if (a.getInt("ownerId") == owner) list.put(a);
            return list;
        });
        s.on("openUser/safe/bind-phone", r -> {
            String phone = r.need("phone");
            JSONObject a = bind(s, r, 1, phone, phone, 0);
            s.users().get(a.getInt("userId")).put("phone", phone); // the phone login's phone, as the app keeps it
            return new JSONObject().put("nickname", a.getString("nickName")).put("phone", phone);
        });
        s.on("openUser/safe/unbind-phone", r -> {
            // BindPhoneActivity sends the bound number without its spaces
            String phone = r.need("phone");
            for (JSONObject a : rows(s, "accounts")) if (a.optInt("type") == 1 && a.getString("key").replace(" ", "").equals(phone)) phone = a.getString("key");
            unbind(s, r, 1, phone);
            s.users().get(owner(s, r.user().getInt("id"))).put("phone", "");
            return null;
        });
        s.on("openUser/safe/bind-employee", r -> {
            String username = r.need("username");
            JSONObject employee = null;
            for (JSONObject u : rows(s, "users")) if (username.equals(u.optString("username"))) employee = u;
            if (employee == null || !employee.optString("password").equals(r.param("password"))) {
                throw new ReplacementServer.Fail(400, "wrong username or password");
            }
            JSONObject a = bind(s, r, 0, username, employee.optString("name"), employee.getInt("id"));
            return new JSONObject().put("nickname", a.getString("nickName"));
        });
        s.on("openUser/safe/unbind-employee", r -> {
            JSONObject employee = null;
            for (JSONObject u : rows(s, "users")) if (r.need("username").equals(u.optString("username"))) employee = u;
            if (employee == null || !employee.optString("password").equals(r.param("password"))) {
                throw new ReplacementServer.Fail(400, "wrong username or password");
            }
            return unbind(s, r, 0, r.need("username"));
        });

        // ---- hide settings
        s.on("system/system/get-device-limited-status", r -> new JSONObject().put("status", r.user().optInt("unlimitedDevice", 0)));
        s.on("system/system/switch-unlimited-device", r -> {
            r.user().put("unlimitedDevice", r.intParam("status", 0));
            return null;
        });
        s.on("system/sys-config/trapdoor-check", r -> {
            if (!TRAPDOOR_PASSWORD.equals(r.param("password"))) throw new ReplacementServer.Fail(400, "wrong password");
            return null;
        });

        // ---- picture and file upload: a token, then the upload host (Qiniu's form upload: POST /)
        s.on("qiniuUpload/app/get-token", r -> {
            r.user();
            return new JSONObject().put("qiniuToken", uploadToken("app:" + r.param("type", "common"), null));
        });
        s.on("", r -> {
            Map<String, byte[]> parts = multipart(r);
            String token = new String(parts.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8);
            String[] t = token.split(":");
            // The token is split into three colon-separated parts and the middle one is never
            // checked, unlike Qiniu, which verifies that part as an HMAC-SHA1 signature of the
            // encoded policy made with the account's secret key. Here the first part only has to
            // equal "replacement" and the third has to decode to a policy whose deadline has not
            // passed.
            if (t.length != 3 || !t[0].equals("replacement")) throw new ReplacementServer.Fail(401, "bad token");
            JSONObject policy = new JSONObject(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8));
            if (policy.getLong("deadline") < now()) throw new ReplacementServer.Fail(401, "token expired");
            byte[] file = parts.get("file");
            if (file == null || file.length == 0) throw new ReplacementServer.Fail(400, "no file");
            int id = s.nextId();
            String url = "http://" + s.host() + "/upload/" + id;
            s.on("upload/" + id, q -> file);
            JSONObject info = new JSONObject().put("id", id).put("url", url).put("thumbUrl", url).put("size", file.length);
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file));
            if (image != null) info.put("width", image.getWidth()).put("height", image.getHeight());
            // the token's returnBody adds fields: "$(name)" takes the upload's value of that name
            JSONObject extra = policy.has("returnBody") ? policy.getJSONObject("returnBody") : new JSONObject();
            for (java.util.Iterator<String> k = extra.keys(); k.hasNext(); ) {
                String key = k.next(), v = extra.getString(key);
                info.put(key, v.startsWith("$(") ? info.get(v.substring(2, v.length() - 1)) : v);
            }
            s.table("uploads").put(id, new JSONObject(info.toString()).put("scope", policy.getString("scope")));
            return info;
        });

        // ---- QQ and WeChat binding: the openId that the sign-in SDK gave the app is the key (QQ profiles are not had: the nickname is the user's)
        s.on("openUser/safe/bind-qq", r -> {
            JSONObject a = bind(s, r, 2, r.need("openId"), r.user().optString("name"), 0);
            return new JSONObject().put("nickname", a.getString("nickName"));
        });
        s.on("openUser/safe/unbind-qq", r -> unbind(s, r, 2, r.need("openId")));
        s.on("openUser/safe/bind-weixin", r -> {
            JSONObject a = bind(s, r, 3, r.need("openId"), r.param("nickName", ""), 0);
            return new JSONObject().put("nickname", a.getString("nickName"));
        });
        s.on("openUser/safe/unbind-weixin", r -> unbind(s, r, 3, r.need("openId")));
    }

    /** The parts of a multipart/form-data body, by name. */
    static Map<String, byte[]> multipart(ReplacementServer.Request r) {
        Map<String, byte[]> parts = new java.util.HashMap<>();
        String type = r.header("Content-Type");
        if (type == null || !type.contains("boundary=")) return parts;
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String b = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(b))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!m.find()) continue;
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** A month's overtime: its days, its total and the previous month's total, in minutes. */
    static JSONObject monthData(ReplacementServer s, int me, int year, int month) throws Exception {
        String prefix = String.format("%04d-%02d", year, month);
        String lastPrefix = month == 1 ? String.format("%04d-12", year - 1) : String.format("%04d-%02d", year, month - 1);
        int total = 0, lastTotal = 0;
        JSONArray days = new JSONArray();
        for (JSONObject o : rows(s, "overtime")) {
            if (o.getInt("userId") != me) continue;
            if (o.getString("day").startsWith(prefix)) {
                total += o.getInt("minutes");
                days.put(new JSONObject().put("day", o.getString("day")).put("minutes", o.getInt("minutes")));
            } else if (o.getString("day").startsWith(lastPrefix)) {
                lastTotal += o.getInt("minutes");
            }
        }
        return new JSONObject().put("totalMinutes", total).put("lastMonthTotalMinutes", lastTotal).put("daysList", days);
    }

    /** Hide settings' trapdoor password of this server. */
    public static final String TRAPDOOR_PASSWORD = "hidden";

    static final JSONArray INDUSTRIES = array("[{\"id\":1,\"name\":\"Internet\"},{\"id\":2,\"name\":\"Finance\"},{\"id\":3,\"name\":\"Education\"}]");
    static final JSONArray HOBBIES = array("[{\"name\":\"Sports\",\"list\":[{\"id\":11,\"name\":\"Football\"},{\"id\":12,\"name\":\"Running\"}]},"
            + "{\"name\":\"Arts\",\"list\":[{\"id\":21,\"name\":\"Music\"},{\"id\":22,\"name\":\"Painting\"}]}]");

    static JSONArray array(String json) {
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A token that the upload route ("") accepts for an hour: scope, deadline and the fields that returnBody adds to the upload's answer. */
    static String uploadToken(String scope, JSONObject returnBody) throws Exception {
        String policy = new JSONObject().put("scope", scope).put("deadline", now() + 3600).put("returnBody", returnBody).toString();
        return "replacement:sign:" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static List<JSONObject> rows(ReplacementServer s, String table) {
        synchronized (s.table(table)) {
            return new ArrayList<>(s.table(table).values());
        }
    }

    static boolean pair(JSONObject row, String a, String b, int x, int y) {
        return (row.optInt(a) == x && row.optInt(b) == y) || (row.optInt(a) == y && row.optInt(b) == x);
    }

    static boolean isFriend(ReplacementServer s, int a, int b) {
        for (JSONObject f : rows(s, "friends")) if (f.optInt("userId") == a && f.optInt("friendId") == b) return true;
        return false;
    }

    /** The open request between the two users, either way. */
    static JSONObject request(ReplacementServer s, int a, int b) {
        for (JSONObject q : rows(s, "friendRequests")) {
            if (q.optInt("status") == 0 && pair(q, "fromId", "toId", a, b)) return q;
        }
        return null;
    }

    static Object answerRequest(ReplacementServer s, ReplacementServer.Request r, int status) throws Exception {
        int me = r.user().getInt("id");
        int from = r.intParam("userId", 0);
        JSONObject q = request(s, me, from);
        if (q == null || q.getInt("toId") != me) throw new ReplacementServer.Fail(400, "no such request");
        q.put("status", status);
        if (status == 2) {
            s.table("friendDeletions").values().removeIf(d -> pair(d, "userId", "friendId", me, from));
            s.insert("friends", new JSONObject().put("userId", me).put("friendId", from).put("updateTime", now()));
            s.insert("friends", new JSONObject().put("userId", from).put("friendId", me).put("updateTime", now()));
        }
        return null;
    }

    /** userId, name (under the given key) and avatar of a user, ids as strings as the parsers read them. */
    static JSONObject person(ReplacementServer s, int id, String nameKey) throws Exception {
        JSONObject u = s.users().get(id);
        return new JSONObject().put("userId", String.valueOf(id)).put(nameKey, u == null ? "" : u.optString("name"))
                .put("avatar", u == null ? "" : u.optString("avatar"));
    }

    static JSONArray page(List<JSONObject> list, ReplacementServer.Request r) {
        int size = r.intParam("pageSize", 15), page = r.intParam("page", 0);
        JSONArray a = new JSONArray();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) a.put(list.get(i));
        return a;
    }

    static double distance(String lat, String lng, JSONObject u) {
        double dLat = Math.toRadians(u.optDouble("lat") - Double.parseDouble(lat));
        double dLng = Math.toRadians(u.optDouble("lng") - Double.parseDouble(lng));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(Double.parseDouble(lat)))
                * Math.cos(Math.toRadians(u.optDouble("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The chat by id, or the one with the receiver (made on first use); 400 when it isn't the user's. */
    static JSONObject chat(ReplacementServer s, int me, int chatId, int receiverId) throws Exception {
        if (chatId != 0) {
            JSONObject c = s.table("chats").get(chatId);
            if (c == null || (c.getInt("userA") != me && c.getInt("userB") != me)) throw new ReplacementServer.Fail(400, "no such chat");
            return c;
        }
        if (!s.users().containsKey(receiverId)) throw new ReplacementServer.Fail(400, "no such user");
        for (JSONObject c : rows(s, "chats")) {
            if (c.optInt("chatType", 1) == 1 && pair(c, "userA", "userB", me, receiverId)) return c;
        }
        return s.insert("chats", new JSONObject().put("userA", me).put("userB", receiverId).put("chatType", 1).put("updateTime", System.currentTimeMillis()));
    }

    /** A page of the chat's messages, newest first (page 0 the newest); reading marks them read. */
    static JSONArray messages(ReplacementServer s, ReplacementServer.Request r, JSONObject chat) throws Exception {
        int me = r.user().getInt("id");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject m : rows(s, "chatMessages")) if (m.getInt("chatId") == chat.getInt("id")) all.add(m);
        int size = r.intParam("size", 20), page = r.intParam("page", 0);
        int end = Math.max(0, all.size() - page * size), start = Math.max(0, end - size);
        JSONArray a = new JSONArray();
        List<JSONObject> pageRows = new ArrayList<>(all.subList(start, end));
        java.util.Collections.reverse(pageRows);
        for (JSONObject m : pageRows) {
            if (m.getInt("senderId") != me) m.put("read", true);
            JSONObject u = s.users().get(m.getInt("senderId"));
            a.put(new JSONObject().put("chatDetailId", m.getInt("id")).put("senderId", m.getInt("senderId"))
                    .put("senderName", u.optString("name")).put("senderAvatar", u.optString("avatar"))
                    .put("createTime", m.getLong("createTime")).put("message", m.getJSONObject("message")));
        }
        return a;
    }

    static Object send(ReplacementServer s, ReplacementServer.Request r, JSONObject msg) throws Exception {
        int me = r.user().getInt("id");
        JSONObject chat = chat(s, me, r.intParam("chatId", 0), r.intParam("receiverId", 0));
        long time = System.currentTimeMillis();
        chat.put("updateTime", time);
        JSONObject m = s.insert("chatMessages", new JSONObject().put("chatId", chat.getInt("id")).put("senderId", me)
                .put("createTime", time).put("message", msg));
        return new JSONObject().put("chatId", chat.getInt("id")).put("chatDetailId", m.getInt("id"));
    }

    /** An edit of one field of the user's profile: a missing value answers 400. */
    static void profileField(ReplacementServer s, String path, String param, String field) {
        s.on(path, r -> {
            r.user().put(field, r.need(param));
            return null;
        });
    }

    static JSONObject resume(ReplacementServer s, int userId) throws Exception {
        JSONObject resume = s.table("resumes").get(userId);
        if (resume == null) {
            JSONObject u = s.users().get(userId);
            if (u == null) throw new ReplacementServer.Fail(400, "no such user");
            JSONObject empty = new JSONObject().put("country", "").put("province", "").put("city", "").put("address", "");
            resume = new JSONObject().put("userId", userId).put("username", u.optString("name")).put("avatar", u.optString("avatar"))
                    .put("birthday", u.optString("birthday")).put("gender", u.optInt("gender")).put("phone", u.optString("phone"))
                    .put("introduce", "").put("comeFrom", empty).put("workPlace", new JSONObject(empty.toString()))
                    .put("industryType", new JSONArray()).put("workExp", new JSONArray()).put("hobby", new JSONArray());
            s.table("resumes").put(userId, resume);
        }
        return resume;
    }

    static JSONObject place(ReplacementServer.Request r, String prefix) throws Exception {
        return new JSONObject().put("country", r.param(prefix + "Country", "")).put("province", r.param(prefix + "Province", ""))
                .put("city", r.param(prefix + "City", "")).put("address", r.param(prefix + "Address", ""));
    }

    /** The person that a user is: the owner of the employee account that is this user's, else the user. */
    static int owner(ReplacementServer s, int userId) {
        for (JSONObject a : rows(s, "accounts")) if (a.optInt("type") == 0 && a.optInt("userId") == userId) return a.optInt("ownerId");
        return userId;
    }

    /**
     * Binds the key to the user's person; userId is the account's own user (0: the person's). A
     * person's first employee binding also lists the person's own account, to switch back to.
     */
    static JSONObject bind(ReplacementServer s, ReplacementServer.Request r, int type, String key, String nickName, int userId) throws Exception {
        int owner = owner(s, r.user().getInt("id"));
        for (JSONObject a : rows(s, "accounts")) {
            if (a.getInt("type") == type && a.getString("key").equals(key)) throw new ReplacementServer.Fail(400, "already bound");
        }
        if (type == 0 && rows(s, "accounts").stream().noneMatch(a -> a.optInt("type") == 0 && a.optInt("userId") == owner)) {
            JSONObject self = s.users().get(owner);
            s.insert("accounts", new JSONObject().put("ownerId", owner).put("userId", owner).put("type", 0)
                    .put("key", self.optString("username")).put("nickName", self.optString("name")).put("bindTime", now()));
        }
        return s.insert("accounts", new JSONObject().put("ownerId", owner).put("userId", userId == 0 ? owner : userId)
                .put("type", type).put("key", key).put("nickName", nickName).put("bindTime", now()));
    }

    static Object unbind(ReplacementServer s, ReplacementServer.Request r, int type, String key) {
        int owner = owner(s, r.user().optInt("id"));
        Map<Integer, JSONObject> accounts = s.table("accounts");
        if (!accounts.values().removeIf(a -> a.optInt("ownerId") == owner && a.optInt("type") == type && a.optString("key").equals(key))) {
            throw new ReplacementServer.Fail(400, "not bound");
        }
        return null;
    }
}
